/*
 * Loads the user's cash reimbursement requests into a list and lets the user confirm a row that is
 * eligible. The list request and the confirm request both come back to onApiResponse, which tells
 * them apart by request code. A successful confirm shows the server's status text and requests the
 * list again, so the rows reflect the new state. listReimburseRequests is shared by the response
 * handler, bindTransactions and the item-touch listener.
 */
package com.quateto.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quateto.R;
import com.quateto.adapters.ReimburseRequestAdapter;
import com.quateto.api.RestClient;
import com.quateto.interfaces.RecyclerItemClickListener;
import com.quateto.models.ReimburseResponseModel;
import com.quateto.models.RetailerCashRequestDl;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ReimburseRequest extends BaseFragment {

    private View mainView;
    private TextView txtNoRecords;
    private RecyclerView recyclerViewTransactions;
    /**
     * listReimburseRequests is replaced by every list response, and row taps index into it by
     * position.
     */
    private ArrayList<ReimburseResponseModel.List> listReimburseRequests, listTransactions;
    ReimburseRequestAdapter reimburseRequestAdapter;
    private ReimburseResponseModel transactionModel;
    private JSONObject jsonObjectStatic;
    private CashsummaryFragment cashsummaryFragment;
    private VerifyOtpModel verifyOtpModel;
    private String transType = "all";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_reimburse_request, container, false);
        // The top-bar title is a fixed English string; it is not taken from the language JSON.
        dashBoardActivity.txtTopBar.setText("Reimburse Request");
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    private void init() {
        txtNoRecords = (TextView) mainView.findViewById(R.id.txtNoRecords);


        // Only the no-records text is localized. If the JSON fails to parse or lacks the key, the
        // layout's text stays and the error is only logged.
        String data = PrefHelper.getJSONDataLanGuage("jsonData");
        try {
            jsonObjectStatic = new JSONObject(data);
            txtNoRecords.setText(jsonObjectStatic.getString("no-transactions"));
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
        recyclerViewTransactions = (RecyclerView) mainView.findViewById(R.id.recyclerViewTransactions);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewTransactions.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        recyclerViewTransactions.addItemDecoration(dividerItemDecoration);
/*
call api
 */

        getReimburserequest();
        // Only rows with retailer status "0" and LD status "1" send a confirm request; taps on
        // other rows do nothing. Rows are read from listReimburseRequests, which every list
        // response replaces.
        recyclerViewTransactions.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                        ReimburseResponseModel.List details = listReimburseRequests.get(position);
                        if (details.getRetailerstatus().equals("0") && details.getLdstatus().equals("1")) {
                           String id = listReimburseRequests.get(position).getId();
                            getReimburserequestSuccess(id);
                        }
                    }
                })
        );
    }

    /**
     * An empty list shows the no-records text and empties the rows already shown.
     */
    private void bindTransactions() {
        if (listReimburseRequests != null && !listReimburseRequests.isEmpty()) {
            txtNoRecords.setVisibility(View.GONE);
            // An adapter that already has rows gets the new list. Otherwise a new adapter is
            // created and attached.
            if (reimburseRequestAdapter != null && reimburseRequestAdapter.getItemCount() > 0) {
                reimburseRequestAdapter.setListItems(listReimburseRequests);
            } else {
                reimburseRequestAdapter = new ReimburseRequestAdapter(getActivity(), listReimburseRequests);
                recyclerViewTransactions.setAdapter(reimburseRequestAdapter);
            }
        } else {
            txtNoRecords.setVisibility(View.VISIBLE);
            if (reimburseRequestAdapter != null) {
                reimburseRequestAdapter.setListItems(listReimburseRequests);
            }
        }
    }

    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }

    private void getReimburserequest() {
        Call<ReimburseResponseModel> apicall = RestClient.getApiClient().getListCashReimburseRequest();
        baseActivity.restClient.makeApiRequest(getActivity(), apicall, this, Constants.REQ_CODE_REQUEST_RESPONSE,true);
    }

    /**
     * Sends the confirm request for the tapped row's id. The result arrives as
     * REQ_CODE_REQUEST_RESPONSE_SUCCESS.
     */
    private void getReimburserequestSuccess(String id) {
        Call<RetailerCashRequestDl> apicall = RestClient.getApiClient().confirmCashReimburseReuest(id);
        baseActivity.restClient.makeApiRequest(getActivity(), apicall, this, Constants.REQ_CODE_REQUEST_RESPONSE_SUCCESS,true);
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {
        switch (requestCode) {
            case Constants.REQ_CODE_REQUEST_RESPONSE:
                ReimburseResponseModel reimburseResponseModel = (ReimburseResponseModel) response.body();
                // A fresh list on each response means a reload replaces rows instead of adding to
                // them.
                listReimburseRequests = new ArrayList<>();
                if (reimburseResponseModel != null && reimburseResponseModel.getList() != null) {
                    listReimburseRequests.addAll(reimburseResponseModel.getList());
                }
                bindTransactions();
                break;


            case Constants.REQ_CODE_REQUEST_RESPONSE_SUCCESS:
                RetailerCashRequestDl model = (RetailerCashRequestDl) response.body();
                // Only status code 0 with a non-empty status description shows the toast and
                // reloads the list. Any other code, a null body or an empty description leaves the
                // screen unchanged.
                if(model!=null&&model.getStatusCode()!=null&&model.getStatusCode()==0){
                    if(model.getStatusDesc()!=null&&!model.getStatusDesc().equals("")){
                        Toast.makeText(baseActivity, ""+model.getStatusDesc(), Toast.LENGTH_SHORT).show();
                       getReimburserequest();
                    }
                }
                break;
        }

    }
}
