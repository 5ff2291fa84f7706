/*
 * Builds the reimburse screen: it fills the labels from the stored language JSON, then lets the
 * user pick a bank-account or driving-licence transfer. onViewCreated runs initStaticLabels before
 * init, so the logged-in user model and the KYC message are loaded before any card can be clicked.
 * Both transfer cards run the same check on the stored user's PAN, beneficiary, account and IFSC
 * fields. When all four are filled, the card writes which path was chosen to the "on_click_ld"
 * preference and pushes CashSuccessFragment. Otherwise it shows the KYC toast.
 */
package com.quateto.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.ToastHelper;

import org.json.JSONObject;

/**
 * Reimburse screen offering transfer to bank account, transfer for driving licence and order gifts.
 */
public class CashTransFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These cards get this fragment as their click listener in init(), and onClick tells them
     * apart by view id.
     */
    private CardView cv_transfer_in_bankAccount,cv_order_gifts,cv_dl;
    private View mainView;
    private TextView txt_dl;
    /**
     * Parsed from the "loginData" preference in initStaticLabels; onClick reads its four bank and
     * KYC fields.
     */
    private VerifyOtpModel verifyOtpModel;
    /**
     * Read from the language JSON; strCompleteKycReimburse is the toast onClick shows when any
     * bank detail is missing, and it stays null if an earlier key lookup throws.
     */
    private String comingSoon, strCompleteKycReimburse;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager attaches the view; the
        // reference is kept for the findViewById calls made later.
        mainView = inflater.inflate(R.layout.fragment_cash_trans, container, false);

        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        /**
         * Call initStaticLabels() to set labels from the stored language JSON.
         */
        initStaticLabels();
        // init() runs after initStaticLabels() and replaces its top bar title with the fixed text
        // "Reimburse".
        init();
    }

    /**
     * On this method, initializing Card View and adding click listener.
     */
    private void init() {
        // The top bar belongs to the hosting dashboard activity, so these changes hold until
        // another screen resets them.
        dashBoardActivity.imgBack.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.GONE);
        dashBoardActivity.txtTopBar.setText("Reimburse");
        txt_dl= (TextView) mainView.findViewById(R.id.txt_transfer_in_ld);
        cv_dl= (CardView) mainView.findViewById(R.id.cv_transfer_in_ld);
        cv_transfer_in_bankAccount = (CardView) mainView.findViewById(R.id.cv_transfer_in_bankAccount);
        cv_order_gifts = (CardView) mainView.findViewById(R.id.cv_order_gifts);
        cv_transfer_in_bankAccount.setOnClickListener(this);
        cv_order_gifts.setOnClickListener(this);
        cv_dl.setOnClickListener(this);
    }

    /**
     * On this method, loading the logged-in user and setting all labels from the stored language JSON.
     */
    private void initStaticLabels()
    {
        TextView lblMechOption = (TextView) mainView.findViewById(R.id.txt_lbl_mechOption);
        TextView lblBankAccount = (TextView) mainView.findViewById(R.id.txt_transfer_in_bankAccount);
        TextView lblOr = (TextView) mainView.findViewById(R.id.txt_or);
        TextView lblOrderGifts = (TextView) mainView.findViewById(R.id.txt_order_gifts);

        // Only a non-empty login string is parsed into verifyOtpModel.
        String loginData = PrefHelper.getString("loginData");
        if (loginData.length() >0) {
            verifyOtpModel = VerifyOtpModel.toModelClass(loginData, VerifyOtpModel.class);
        }
        String strJsonArr= PrefHelper.getJSONDataLanGuage("jsonData");
        try {
            // Any missing key throws and is caught below, so labels set before that key keep their
            // new text and later ones keep the layout text.
            JSONObject jsonObject=new JSONObject(strJsonArr);
            dashBoardActivity.txtTopBar.setText(jsonObject.getString("reimburse"));
            lblMechOption.setText(jsonObject.getString("reimburse-cash-transfer"));
            lblBankAccount.setText(jsonObject.getString("transfer-cash"));
            lblOr.setText(jsonObject.getString("or"));
            lblOrderGifts.setText(jsonObject.getString("order-gifts"));
            comingSoon=jsonObject.getString("coming-soon");
            strCompleteKycReimburse=jsonObject.getString("complete-kyc-reimburse");

        }
        catch (Exception e)
        {
            Log.e("CATCH","=EXCPEION="+e);
        }
    }

    @Override
    public void onClick(View v) {

        // The ids are compared one after another without else; a view has only one id, so at most
        // one branch runs.
        if(v.getId()==R.id.cv_transfer_in_bankAccount)
        {
            // All four fields must be non-null and non-empty; for example, an empty IFSC value
            // fails the check and shows the KYC toast instead of navigating.
            if((verifyOtpModel.getPan_card_no()!=null && !verifyOtpModel.getPan_card_no().equalsIgnoreCase("")) &&
                    (verifyOtpModel.getBeneficiary_name()!=null && !verifyOtpModel.getBeneficiary_name().equalsIgnoreCase("")) &&
                    (verifyOtpModel.getAccount_no()!=null && !verifyOtpModel.getAccount_no().equalsIgnoreCase("")) &&
                    (verifyOtpModel.getIfsc_no()!=null && !verifyOtpModel.getIfsc_no().equalsIgnoreCase("")))
            {
                // The bank-account card stores "no" under "on_click_ld" and the licence card
                // stores "yes", recording which card started the flow before the success screen is
                // pushed.
                PrefHelper.setString("on_click_ld","no");
                baseActivity.pushFragments(new CashSuccessFragment(), R.id.act_dashboard_container, true, true);
            }

            else
            {
                ToastHelper.getInstance().showToast(getActivity(), strCompleteKycReimburse);
            }
        }
        if(v.getId()==R.id.cv_order_gifts)
        {
        }
        // This branch uses the same four-field check as the bank-account branch and differs only
        // in the flag value it stores.
        if(v.getId()==R.id.cv_transfer_in_ld)
        {
            if((verifyOtpModel.getPan_card_no()!=null && !verifyOtpModel.getPan_card_no().equalsIgnoreCase("")) &&
                    (verifyOtpModel.getBeneficiary_name()!=null && !verifyOtpModel.getBeneficiary_name().equalsIgnoreCase("")) &&
                    (verifyOtpModel.getAccount_no()!=null && !verifyOtpModel.getAccount_no().equalsIgnoreCase("")) &&
                    (verifyOtpModel.getIfsc_no()!=null && !verifyOtpModel.getIfsc_no().equalsIgnoreCase("")))
            {
                PrefHelper.setString("on_click_ld","yes");
                baseActivity.pushFragments(new CashSuccessFragment(), R.id.act_dashboard_container, true, true);
            }

            else
            {
                ToastHelper.getInstance().showToast(getActivity(), strCompleteKycReimburse);
            }
        }
    }

    /**
     * On this method, it will automatically go
     * previous page on call BaseActivity popFragment.
     */
    @Override
    public void onBackPressed() {
        // Back hands control to the activity's fragment stack.
        baseActivity.popFragment();
    }
}
