/*
 * Offers two ways to redeem points: a bank transfer and ordering gifts. onViewCreated first loads
 * the localized labels and the stored login model, then wires both cards. A tap on the
 * bank-transfer card checks the KYC fields of that login model at click time. It opens
 * PaytmSuccessFragment when they are complete and shows the complete-KYC message otherwise, while
 * the gifts card always opens RedeemPointsFragment.
 */
package com.quateto.fragmentsmechanic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.fragments.BaseFragment;
import com.quateto.fragments.PaytmSuccessFragment;
import com.quateto.fragments.RedeemPointsFragment;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.ToastHelper;

import org.json.JSONObject;

public class MechOptionsFragment extends BaseFragment implements View.OnClickListener{

    private View mainView;
    private CardView cv_transfer_in_bankAccount,cv_order_gifts;
    private VerifyOtpModel verifyOtpModel;
    /**
     * Filled from the language JSON in initStaticLabels. They stay null if that loading fails
     * before their keys are read.
     */
    private String comingSoon,strCompleteKycReimburse;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView=inflater.inflate(R.layout.fragment_mech_options,container,false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before init so that the login model and toast text are loaded before the cards can
        // be clicked.
        initStaticLabels();
        init();
    }

    /**
     * Shows the back arrow and hides the logo for this screen, then routes both card taps to
     * onClick.
     */
    private void init() {
        dashBoardActivity.imgBack.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.GONE);
        cv_transfer_in_bankAccount = (CardView) mainView.findViewById(R.id.cv_transfer_in_bankAccount);
        cv_order_gifts = (CardView) mainView.findViewById(R.id.cv_order_gifts);

        cv_transfer_in_bankAccount.setOnClickListener(this);
        cv_order_gifts.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cv_transfer_in_bankAccount) {

            // Bank transfer opens only when login data is loaded and PAN, beneficiary name, account
            // number and IFSC are all non-null and non-empty; otherwise the complete-KYC message is
            // shown. Only an exactly empty value counts as missing, so a value of spaces passes.
            if (verifyOtpModel != null && (verifyOtpModel.getPan_card_no()!=null && !verifyOtpModel.getPan_card_no().equalsIgnoreCase("")) &&
                    (verifyOtpModel.getBeneficiary_name() != null && !verifyOtpModel.getBeneficiary_name().equalsIgnoreCase("")) &&
                    (verifyOtpModel.getAccount_no() != null && !verifyOtpModel.getAccount_no().equalsIgnoreCase("")) &&
                    (verifyOtpModel.getIfsc_no() != null && !verifyOtpModel.getIfsc_no().equalsIgnoreCase(""))) {
                baseActivity.pushFragments(new PaytmSuccessFragment(), R.id.act_dashboard_container, true, true);
            }
            else
            {
                ToastHelper.getInstance().showToast(getActivity(), strCompleteKycReimburse);
            }
        }

        // A separate if rather than else-if; the ids differ, so at most one branch runs per tap.
        if (v.getId() == R.id.cv_order_gifts) {
            baseActivity.pushFragments(new RedeemPointsFragment(), R.id.act_dashboard_container, true, true);
        }
    }

    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }

    /**
     * Also parses the "loginData" preference. An empty string leaves verifyOtpModel null, and the
     * bank-transfer card then always shows the complete-KYC message. The screen title is written
     * directly to the top bar. A missing key or unparsable language JSON is logged, and the
     * remaining labels keep their layout text.
     */
    private void initStaticLabels() {


        TextView mechanicDedc = (TextView) mainView.findViewById(R.id.txt_lbl_mechOption);

        TextView ptsToBank = (TextView) mainView.findViewById(R.id.txt_transfer_in_bankAccount);
        TextView txtor = (TextView) mainView.findViewById(R.id.txt_or);
        TextView txtGift = (TextView) mainView.findViewById(R.id.txt_order_gifts);

        String loginJson = PrefHelper.getString("loginData");
        if(loginJson.length()>0){
            verifyOtpModel = VerifyOtpModel.toModelClass(loginJson, VerifyOtpModel.class);
        }

        String jsonData = PrefHelper.getJSONDataLanGuage("jsonData");

        try {
            JSONObject object = new JSONObject(jsonData);

            dashBoardActivity.txtTopBar.setText(object.getString("title-redeem-points"));
            mechanicDedc.setText(object.getString("mechanic-transfer-points"));
            ptsToBank.setText(object.getString("transfer-points"));

            txtor.setText(object.getString("or"));

            txtGift.setText(object.getString("order-gifts"));

            comingSoon = object.getString("coming-soon");
            strCompleteKycReimburse=object.getString("complete-kyc-reedemption");

        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }
}
