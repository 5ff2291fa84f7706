/*
 * Reimbursement screen where the user enters a cash amount and submits it as one of two server
 * requests. When the view is created, it restores two cached models from PrefHelper: the
 * reimbursement totals and the dashboard balances. It also sets a title that depends on the stored
 * "on_click_ld" flag. On submit, the amount is checked against those models; if it is covered,
 * either the LD cash-reimburse request (code 102) or the transfer request (code 101) goes out
 * through the activity's RestClient, with this fragment as listener. onApiResponse then uses the
 * code to cast the body, moving to PaytmDoneFragment on success or showing the server's message.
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
import com.quateto.models.CashTransactionModel;
import com.quateto.models.MechanicTransactionListModel;
import com.quateto.models.NewPaytmModel;
import com.quateto.models.RetailerCashRequestDl;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class CashSuccessFragment extends BaseFragment implements View.OnClickListener {
    private CardView submit;
    private TextView amount;
    /**
     * Reimbursement totals; the string from getTotalGivenRs is the amount this path may pay out.
     */
    private CashTransactionModel transactionModel;
    /**
     * Dashboard balances; which balance limits the amount depends on the logged-in user's role.
     */
    MechanicTransactionListModel mechanicTransactionListModel;
    /**
     * Read once, when the fragment object is constructed; the handlers below read the language
     * JSON afresh each time.
     */
    private String jsondata = PrefHelper.getJSONDataLanGuage("jsonData");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cash_success, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        amount = view.findViewById(R.id.amount);
        submit = view.findViewById(R.id.submit);
        submit.setOnClickListener(this);

        // this id is used for only reimbursement case
        transactionModel = CashTransactionModel.toModelClass(PrefHelper.getDashBoardJson(getString(R.string.str_reimburse)), CashTransactionModel.class);
        // this id is used for dashboard response
        mechanicTransactionListModel = MechanicTransactionListModel.toModelClass(PrefHelper.getDashBoardJson(getString(R.string.str_dashboardkey)), MechanicTransactionListModel.class);
        try {
            String lang = PrefHelper.getJSONDataLanGuage("jsonData");
            JSONObject json = new JSONObject(lang);
            // When the LD flag is "yes", a fixed English title is shown; otherwise the localized
            // text comes from the language JSON.
            if (PrefHelper.getString("on_click_ld")!=null && PrefHelper.getString("on_click_ld").equals("yes")) {
                ((TextView) view.findViewById(R.id.tv_title)).setText("Enter the amount to reimburse from your LD. LD will contact you to give you cash.");
            } else {
                ((TextView) view.findViewById(R.id.tv_title)).setText(json.getString("reimburse-cash-transfer"));
            }
        } catch (Exception e) {
            // A missing or malformed language JSON, or a missing key, leaves the layout's own
            // title in place.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.submit:
                try {
                    // The language JSON supplies the toast texts. A parse failure in the
                    // "enter-amount" branches falls through to the outer JSONException catch and
                    // shows no toast.
                    String lang = PrefHelper.getJSONDataLanGuage("jsonData");

                    // When dashboard balances exist they set the limit, with the reimbursement
                    // total as a second source.
                    if (mechanicTransactionListModel != null) {
                        // There is nothing to pay out when points are zero and the reimbursement
                        // total is absent or "0". This check is skipped when the reimbursement
                        // model itself is null.
                        if (mechanicTransactionListModel.getPointBalance() == 0 && transactionModel != null && (transactionModel.getTotalGivenRs() == null || Integer.parseInt(transactionModel.getTotalGivenRs()) == 0)) {
                            try {
                                JSONObject json = new JSONObject(lang);
                                Toast.makeText(baseActivity, json.getString("val-no-cash-redeemption"), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (Integer.parseInt(amount.getText().toString()) == 0) {
                            // Reached for an amount of 0. An empty field never gets here, because
                            // parseInt("") throws and the outer catch shows the numeric-values
                            // toast.
                            JSONObject json = new JSONObject(lang);
                            Toast.makeText(baseActivity, json.getString("enter-amount"), Toast.LENGTH_SHORT).show();
                        } else if ((mechanicTransactionListModel != null && (VerifyOtpModel.toModelClass(PrefHelper.getString("loginData"), VerifyOtpModel.class).getRole() == 10 ? mechanicTransactionListModel.getECashBalance() : mechanicTransactionListModel.getPointBalance()) >= Integer.parseInt(amount.getText().toString())) || (transactionModel != null && transactionModel.getTotalGivenRs() != null && Integer.parseInt(transactionModel.getTotalGivenRs()) >= Integer.parseInt(amount.getText().toString()))) {
                            // Either source may cover the amount: e-cash balance for role 10,
                            // points for other roles, or else the reimbursement total. For
                            // example, role 10 with e-cash 500 and amount 200 passes; another role
                            // with 100 points, a total of "300" and amount 200 also passes,
                            // through the total. The LD flag then picks the request.
                            if (PrefHelper.getString("on_click_ld") != null && PrefHelper.getString("on_click_ld").equals("yes")) {
                                Call<RetailerCashRequestDl> mCrashApiCall = RestClient.getApiClient().cashReimburseRequest(amount.getText().toString());
                                // Code 102 makes onApiResponse cast the body to
                                // RetailerCashRequestDl, so each code must stay paired with its
                                // Call type.
                                baseActivity.restClient.makeApiRequest(getActivity(), mCrashApiCall, this, 102, true);

                            } else {
                                Call<NewPaytmModel> mPaytmApiCall = RestClient.getApiClient().newpaytmSendData(amount.getText().toString());
                                // Code 101 pairs with NewPaytmModel in onApiResponse.
                                baseActivity.restClient.makeApiRequest(getActivity(), mPaytmApiCall, this, 101, true);

                            }
                        } else {
                            // The amount exceeds every available balance.
                            try {
                                JSONObject json = new JSONObject(lang);
                                Toast.makeText(baseActivity, json.getString("retailer-insufficient-balance"), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (transactionModel != null && transactionModel.getTotalGivenRs() == null) {
                        // With no dashboard model and no reimbursement total there is nothing to
                        // redeem.
                        try {
                            JSONObject json = new JSONObject(lang);
                            Toast.makeText(baseActivity, json.getString("val-no-cash-redeemption"), Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Without dashboard balances, only the reimbursement total can cover the
                        // amount.
                        if (Integer.parseInt(amount.getText().toString()) == 0) {
                            JSONObject json = new JSONObject(lang);
                            Toast.makeText(baseActivity, json.getString("enter-amount"), Toast.LENGTH_SHORT).show();
                        } else if (transactionModel != null && Integer.parseInt(transactionModel.getTotalGivenRs()) >= Integer.parseInt(amount.getText().toString())) {
                            // Same request choice as in the dashboard-balance branch above.
                            if (PrefHelper.getString("on_click_ld") != null && PrefHelper.getString("on_click_ld").equals("yes")) {
                                Call<RetailerCashRequestDl> mCrashApiCall = RestClient.getApiClient().cashReimburseRequest(amount.getText().toString());
                                baseActivity.restClient.makeApiRequest(getActivity(), mCrashApiCall, this, 102, true);

                            } else {
                                Call<NewPaytmModel> mPaytmApiCall = RestClient.getApiClient().newpaytmSendData(amount.getText().toString());
                                baseActivity.restClient.makeApiRequest(getActivity(), mPaytmApiCall, this, 101, true);
                            }
                        } else {
                            try {
                                JSONObject json = new JSONObject(lang);
                                Toast.makeText(baseActivity, json.getString("retailer-insufficient-balance"), Toast.LENGTH_SHORT).show();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } catch (NumberFormatException e) {
                    // Covers an empty or non-numeric amount, and also a non-numeric reimbursement
                    // total, since every value passes through parseInt.
                    Toast.makeText(baseActivity, "Please enter numberic values", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onApiResponse(Call<Object> request, Response<Object> response, int apiUrl) {
        super.onApiResponse(request, response, apiUrl);
        // The request code chosen in onClick decides which model the body is cast to.
        if (apiUrl == 101) {
            NewPaytmModel model = (NewPaytmModel) response.body();
            // A transfer succeeds when its status text is "SUCCESS", compared without regard to
            // case.
            if (model != null && model.getStatusText() != null && model.getStatusText().equalsIgnoreCase("SUCCESS")) {
                Utils.hideKeyBoardwithinput(dashBoardActivity);
                // Moves on to PaytmDoneFragment in the dashboard container.
                baseActivity.pushFragments(new PaytmDoneFragment(), R.id.act_dashboard_container, true, false);
            } else if (model != null) {
                // A null body shows nothing; any other failure shows the server's status message.
                ToastHelper.getInstance().showToast(getActivity(), model.getStatusMessage(), Toast.LENGTH_LONG);
            }
        } else if (apiUrl == 102) {
            RetailerCashRequestDl model = (RetailerCashRequestDl) response.body();
            // The LD request succeeds when its status code is 0.
            if (model != null && model.getStatusCode() != null && model.getStatusCode() == 0) {
                Utils.hideKeyBoardwithinput(dashBoardActivity);
                baseActivity.pushFragments(new PaytmDoneFragment(), R.id.act_dashboard_container, true, false);
            } else if (model != null) {
                // Same fallback as the transfer branch, using the status description.
                ToastHelper.getInstance().showToast(getActivity(), model.getStatusDesc(), Toast.LENGTH_LONG);
            }
        }
    }

    @Override
    public void onApiError(Call<Object> request, Object response, int apiUrl) {
        // BaseFragment's onApiError does nothing, so a failed request shows nothing from this
        // screen.
        super.onApiError(request, response, apiUrl);
    }

    @Override
    public void onBackPressed() {
        // Back closes this screen by popping it from the activity's fragment stack.
        baseActivity.popFragment();
    }
}
