/*
 * Shows the confirmation screen after a redemption request and lets the user go back to a
 * dashboard. onViewCreated reads the stored login data and the "on_click_ld" preference flag to
 * choose which message and controls to show. onClick later uses the role from that login data to
 * choose the dashboard fragment. The login model is parsed only when the stored string is
 * non-empty, so it can stay null.
 */
package com.quateto.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.PrefHelper;

import org.json.JSONObject;

public class PaytmDoneFragment extends BaseFragment implements View.OnClickListener {

    private TextView txt_redemption_success,txt_youhave_success;
    private CardView cardDashboard;
    /**
     * Parsed from the "loginData" preference in onViewCreated and null when that string is empty;
     * in that case onClick falls back to MechDashBoardFragment.
     */
    private VerifyOtpModel verifyOtpModel;

    public PaytmDoneFragment() {
        // Required empty public constructor
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paytm_done, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String sData = PrefHelper.getString("loginData");
        if(sData.length()>0) {
            verifyOtpModel = VerifyOtpModel.toModelClass(sData,
                    VerifyOtpModel.class);
        }

        dashBoardActivity.imgBack.setVisibility(View.GONE);

        baseActivity.setAppTitle("Reedem Points");
        cardDashboard = view.findViewById(R.id.dash_board);
        txt_redemption_success = view.findViewById(R.id.txt_redemption_success);
        txt_youhave_success = view.findViewById(R.id.txt_youhave_success);

        cardDashboard.setOnClickListener(this);

        // A "yes" flag switches the screen to the reimbursement message and hides the dashboard
        // card, so the only view that triggers onClick is gone.
        if (PrefHelper.getString("on_click_ld")!=null && (PrefHelper.getString("on_click_ld")).equals("yes")){
            txt_youhave_success.setVisibility(View.GONE);
            txt_redemption_success.setText("Cash Reimburse request sent successfully.");
            cardDashboard.setVisibility(View.GONE);
        }else{
            txt_youhave_success.setVisibility(View.VISIBLE);

            // A failure reading the language JSON or its "mechanic-paytm-success" key is only
            // logged. The headline text and the card's visibility then stay as the layout defines
            // them.
            try {
                //----[start]--- for setting language ---------
                String jsondata = PrefHelper.getJSONDataLanGuage("jsonData");
                JSONObject jsonObjectStatic = new JSONObject(jsondata);

                txt_youhave_success.setText(jsonObjectStatic.getString("mechanic-paytm-success"));
                txt_redemption_success.setText("Redemption Successful!");
                //----[end]--- for setting language ---------
                cardDashboard.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.dash_board) {
            // Roles 12, 13 and 7 go to DashBoardFragment. Any other role, or missing login data,
            // goes to MechDashBoardFragment.
            if (verifyOtpModel!=null && (verifyOtpModel.getRole()==12 || verifyOtpModel.getRole()==13 ||verifyOtpModel.getRole()==7)){
                baseActivity.pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, false, true);

            }else{
                baseActivity.pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container, false, true);

            }
        }
    }
}
