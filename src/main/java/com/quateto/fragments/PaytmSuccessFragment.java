/*
 * Lets the user enter a points amount, submit it as a redemption request, and move to
 * PaytmDoneFragment once the server reports success. onViewCreated wires the submit card and loads
 * the point balance from the cached dashboard JSON. onClick checks the entered amount against that
 * balance before calling newpaytmSendData with request code 101, and onApiResponse handles the
 * reply for that code. User-facing messages come from the language JSON stored in preferences.
 */
package com.quateto.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quateto.R;
import com.quateto.api.RestClient;
import com.quateto.models.MechanicTransactionListModel;
import com.quateto.models.NewPaytmModel;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class PaytmSuccessFragment extends BaseFragment implements View.OnClickListener {

    private TextView amount;
    private String jsondata;
    private CardView submit;
    /**
     * Built from the cached dashboard JSON when the view is created. onClick checks amounts
     * against the balance cached at that moment.
     */
    private MechanicTransactionListModel transactionModel;



    public PaytmSuccessFragment() {
        jsondata = PrefHelper.getJSONDataLanGuage("jsonData");
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paytm_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        amount = view.findViewById(R.id.amount);
        submit = view.findViewById(R.id.submit);
        submit.setOnClickListener(this);
        transactionModel= MechanicTransactionListModel.toModelClass(PrefHelper.getDashBoardJson(getString(R.string.str_dashboardkey)),
                MechanicTransactionListModel.class);


        try {
        //----[start]--- for setting language ---------
            String jsondata = PrefHelper.getJSONDataLanGuage("jsonData");
            JSONObject jsonObjectStatic = new JSONObject(jsondata);
            TextView tv_title = view.findViewById(R.id.tv_title);
            tv_title.setText(jsonObjectStatic.getString("mechanic-transfer-points"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            try {
                String jsondata = PrefHelper.getJSONDataLanGuage("jsonData");
                // Checks run in this order: a zero cached balance, then an amount of 0, then a
                // balance at least as large as the amount. With a balance of 500, an amount of 200
                // sends the request and 600 shows the insufficient-balance toast. A non-numeric
                // amount such as "abc" makes parseInt throw into the NumberFormatException
                // handler. A null model skips the first and third checks, so any non-zero amount
                // ends in the insufficient-balance toast.
                if (transactionModel != null && transactionModel.getPointBalance() == 0) {
                    try {
                        JSONObject jsonObjectStatic = new JSONObject(jsondata);
                        Toast.makeText(baseActivity, jsonObjectStatic.getString("mechanic-zero-balance"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (Integer.parseInt(amount.getText().toString()) == 0) {
                    // This branch has no inner try, so a JSONException here reaches the outer
                    // handler and no toast is shown.
                    JSONObject jsonObjectStatic = new JSONObject(jsondata);
                    Toast.makeText(baseActivity, jsonObjectStatic.getString("enter-amount"), Toast.LENGTH_SHORT).show();
                } else if (transactionModel != null
                        && transactionModel.getPointBalance() >= Integer.parseInt(amount.getText().toString())) {
                    Call<NewPaytmModel> call = RestClient.getApiClient().newpaytmSendData(amount.getText().toString());
                    // Request code 101 ties this call to the matching branch in onApiResponse.
                    baseActivity.restClient.makeApiRequest(getActivity(), call, this,101, true);
                } else {
                    try {
                        JSONObject jsonObjectStatic = new JSONObject(jsondata);
                        Toast.makeText(baseActivity, jsonObjectStatic.getString("mechanic-insufficient-balance"), Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (NumberFormatException ne) {
                Toast.makeText(baseActivity, "Please enter numberic values", Toast.LENGTH_SHORT).show();
            } catch (JSONException je) {
                je.printStackTrace();
            }
        }
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {
        super.onApiResponse(call, response, requestCode);
        // Only replies to the code 101 call are handled. The status text must equal "SUCCESS",
        // ignoring case, before the keyboard is hidden and the done screen is pushed.
        if (requestCode == 101){
            NewPaytmModel newPaytmModel=(NewPaytmModel)response.body();
            if (newPaytmModel!=null&& newPaytmModel.getStatusText()!=null&&newPaytmModel.getStatusText().equalsIgnoreCase("SUCCESS")){
                Utils.hideKeyBoardwithinput(dashBoardActivity);
                baseActivity.pushFragments(new PaytmDoneFragment(), R.id.act_dashboard_container, true, false);

            }else{
                // On any other status, the server's status message is shown as a long toast.
                ToastHelper.getInstance().showToast(getActivity(),newPaytmModel.getStatusMessage(), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onApiError(Call<Object> call, Object response, int requestCode) {
        super.onApiError(call, response, requestCode);
    }

    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }
}
