/*
 * Shows one earned-points transaction, passed in as a JSON string under the argument "object".
 * onViewCreated first sets the localized labels, then init hides the card and requests the
 * transaction's detail, or shows a no-internet layout with a retry action. When a
 * REQ_CODE_GET_TRANSACTION_DETAIL response has a body, its earned data fills the card and the card
 * is shown. Errors and empty results appear only as toasts. The request always goes through the
 * single getTransactionDetail endpoint, with no choice by role.
 */
package com.quateto.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.api.RestClient;
import com.quateto.models.TransactionDetailModel;
import com.quateto.models.TransactionListModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class TransactionDetailFragment extends BaseFragment {

    private View mainView;
    /**
     * getTransactionDetail reads the id and content type with no null check, so this fragment
     * needs a non-empty "object" argument.
     */
    private TransactionListModel.Transaction transaction;
    /**
     * Stays hidden until a response with a body arrives, so the labels are never shown without
     * values.
     */
    private CardView cardViewMain;

    public TransactionDetailFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // containsKey guards the length() call, because getString returns null for a missing
            // key.
            if (arguments.containsKey("object") && arguments.getString("object").length() > 0) {
                transaction = TransactionListModel.toModelClass(arguments.getString("object"),
                        TransactionListModel.Transaction.class);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view itself.
        mainView = inflater.inflate(R.layout.fragment_traansaction_details, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Labels are set before init so the title is in place before the request starts.
        initStaticLabels();
        init();
    }

    private void init() {
        dashBoardActivity.imgBack.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.GONE);
        cardViewMain = (CardView) mainView.findViewById(R.id.frag_cv_track_gift);
        // Hidden before the request so an offline start or a failed call shows no half-filled
        // card.
        cardViewMain.setVisibility(View.GONE);
        if (Utils.getInstance().isNetworkAvailable(getActivity())) {
            getTransactionDetail();
        } else {
            checkInternet();
        }
    }

    private void checkInternet() {
        // Looked up once and held final so the retry listener can toggle the overlay itself.
        final View layoutNointernet = mainView.findViewById(R.id.layout_nointernet);
        Utils.getInstance().checkInternetToShowLayout(mainView, getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On retry, the overlay is hidden and the request sent again only when the network
                // is back; otherwise the overlay stays.
                if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                    layoutNointernet.setVisibility(View.GONE);
                    getTransactionDetail();
                } else {
                    layoutNointernet.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestId) {
        switch (requestId) {
            case Constants.REQ_CODE_GET_TRANSACTION_DETAIL:
                TransactionDetailModel transactionDetailResponse = (TransactionDetailModel) response.body();
                // A null body leaves the card hidden, and no message is shown.
                if (transactionDetailResponse != null) {
                    // Only the earned part of the detail response is used on this screen.
                    setTransactionData(transactionDetailResponse.getEarnedData());
                    cardViewMain.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onApiError(Call<Object> call, Object error, int requestId) {
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object result, int requestId) {
        ToastHelper.getInstance().showToast(getActivity(), result.toString());
    }

    private void setTransactionData(TransactionDetailModel.EarnedData earnedData) {
        TextView txtTransDate = (TextView) mainView.findViewById(R.id.frag_trackgift_txt_trans_date);
        TextView txtName = (TextView) mainView.findViewById(R.id.frag_row_trandetail_name);
        TextView txtBillNo = (TextView) mainView.findViewById(R.id.frag_row_trandetail_txt_bilno);
        TextView txtCategory = (TextView) mainView.findViewById(R.id.frag_row_trandetail_txt_category);
        TextView txtNetSales = (TextView) mainView.findViewById(R.id.frag_row_trandetail_txt_netsales);
        TextView txtSalesGross = (TextView) mainView.findViewById(R.id.frag_row_trandetail_txt_salesgross);
        TextView txtPointsEarned = (TextView) mainView.findViewById(R.id.frag_row_trackgift_txt_points_earned);

        // createdAt is read as a GMT "yyyy-MM-dd HH:mm:ss" string and shown as a local
        // "dd-MM-yyyy" date.
        txtTransDate.setText(Utils.getInstance().getDateGMTtoLocal(earnedData.getCreatedAt(), "yyyy-MM-dd HH:mm:ss",
                "dd-MM-yyyy"));
        txtName.setText(earnedData.getName());
        txtBillNo.setText(earnedData.getBillNumber());
        txtCategory.setText(earnedData.getType());
        // String.valueOf is needed so setText does not read the numbers as string resource ids.
        txtNetSales.setText(String.valueOf(earnedData.getNetQty()));
        txtSalesGross.setText(String.valueOf(earnedData.getGrossValue()));
        txtPointsEarned.setText(String.valueOf(earnedData.getPoint()));
    }

    private void getTransactionDetail() {
        Call<TransactionDetailModel> call = RestClient.getApiClient().getTransactionDetail(transaction.getId(), transaction.getContentType());
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_GET_TRANSACTION_DETAIL, true);
    }

    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }

    @SuppressLint("SetTextI18n")
    private void initStaticLabels() {
        TextView txtLblTransDate = (TextView) mainView.findViewById(R.id.frag_trackgift_txt_lbl_orderid);
        TextView txtLblBillNo = (TextView) mainView.findViewById(R.id.txt_billno);
        TextView txtLblCategory = (TextView) mainView.findViewById(R.id.txt_category);
        TextView txtLblNetSales = (TextView) mainView.findViewById(R.id.txt_netsales);
        TextView txtLblSalesGross = (TextView) mainView.findViewById(R.id.txt_salesgross);
        TextView txtLblPointsEarned = (TextView) mainView.findViewById(R.id.frag_row_trackgift_lbl_points_earned);

        // Localized strings come from one JSON object in preferences, keyed by label name.
        String jsonData = PrefHelper.getJSONDataLanGuage("jsonData");
        // A missing key throws and is caught, so labels after it keep their layout text.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            dashBoardActivity.txtTopBar.setText(jsonObject.getString("title-transaction-details"));
            // Every label here except points-earned gets ": " appended.
            txtLblTransDate.setText(jsonObject.getString("transaction-date") + ": ");
            txtLblBillNo.setText(jsonObject.getString("bill-no") + ": ");
            txtLblCategory.setText(jsonObject.getString("category") + ": ");
            txtLblNetSales.setText(jsonObject.getString("net-sales-qty") + ": ");
            txtLblSalesGross.setText(jsonObject.getString("sales-gross") + ": ");
            txtLblPointsEarned.setText(jsonObject.getString("points-earned"));
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }
}
