/*
 * Shows the result of a QR scan as a success message and a new balance. The scan result is read as
 * a QRCodeModel from the "object" argument, and the user's role comes from the saved login data.
 * The role picks the labels, the title, the balance line and the dashboard that both the button
 * and back press open.
 */
package com.quateto.fragmentsmechanic;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.fragments.BaseFragment;
import com.quateto.fragments.DashBoardFragment;
import com.quateto.models.QRCodeModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.Utils;

import org.json.JSONObject;

/**
 * ECash status after QR scanning
 */

public class MecheCashStatusFragment extends BaseFragment {
    private View convertView;
    /**
     * Parsed from the "object" argument; initUI reads it without a null check, so that argument is
     * required.
     */
    private QRCodeModel qrCodeModel;
    private LinearLayout ll_points;
    /**
     * Null when no login data is saved; every role check in this class reads it.
     */
    private VerifyOtpModel verifyOtpModel;
    private TextView txtCashofSuccess, txtEcashRed;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get data from arguments
        Bundle bundle = getArguments();

        if (bundle != null) {
            qrCodeModel = QRCodeModel.toModelClass(bundle.getString("object"), QRCodeModel.class);

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.m_fragment_ecash_status, container, false);

        // The login model is loaded before initStaticLabels, which reads the role.
        // initStaticLabels must run before initUI because it binds txtCashofSuccess and
        // txtEcashRed.
        dashBoardActivity.toolbar.setVisibility(View.VISIBLE);
        String loginData = PrefHelper.getString("loginData");

        if (loginData.length() > 0) {
            verifyOtpModel = VerifyOtpModel.toModelClass(loginData, VerifyOtpModel.class);
        }
        initStaticLabels();

        initUI();
        return convertView;
    }

    private void initUI() {

        dashBoardActivity.imgBack.setVisibility(View.GONE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.VISIBLE);
        CardView cv_backtodasboard = (CardView) convertView.findViewById(R.id.cv_backtodasboard);
        ll_points = (LinearLayout) convertView.findViewById(R.id.ll_points);

        cv_backtodasboard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Roles 7, 12 and 13 open DashBoardFragment and any other role opens
                // MechDashBoardFragment. Unlike onBackPressed, this does not clear the fragment
                // stack first.
                if (verifyOtpModel.getRole() == 7) {

                    baseActivity.pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, true, true);
                } else if (verifyOtpModel.getRole() == 12 || verifyOtpModel.getRole() == 13) {

                    baseActivity.pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, true, true);
                } else {

                    baseActivity.pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container, true, true);
                }
            }
        });

        // With no server message the text is built from the retailer points; for example 50 points
        // gives "Points balance of 50 has been successfully added to your account."
        if (qrCodeModel.getMessage() == null) {


            txtCashofSuccess.setText("Points balance of " + qrCodeModel.getQrRetailerpoints()
                    + " has been successfully added to your account.");

        } else {

            txtCashofSuccess.setText(qrCodeModel.getMessage());
        }
        // The point balance takes priority over the eCash value. When it is present but the role
        // is not 7, 8, 9, 12 or 13, the row stays visible and keeps its layout text.
        if (qrCodeModel.getFinalpointbalanceValue() != null) {

            if (verifyOtpModel.getRole() == 7) {

                txtEcashRed.setText(String.valueOf(qrCodeModel.getFinalpointbalanceValue()));
            } else if (verifyOtpModel.getRole() == 8) {

                txtEcashRed.setText(String.valueOf(qrCodeModel.getFinalpointbalanceValue()));
            } else if (verifyOtpModel.getRole() == 9) {

                txtEcashRed.setText(String.valueOf(qrCodeModel.getFinalpointbalanceValue()));
            } else if (verifyOtpModel.getRole() == 12 || verifyOtpModel.getRole() == 13) {

                txtEcashRed.setText(String.valueOf(qrCodeModel.getFinalpointbalanceValue()));
            }
        } else if (qrCodeModel.getFinaleCashValue() != null) {

            txtEcashRed.setText(String.valueOf(qrCodeModel.getFinaleCashValue()));
        } else {

            // With neither value the whole points row is hidden.
            ll_points.setVisibility(View.GONE);
        }
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            checkInternet();
        }
    }

    private void checkInternet() {

        Utils.getInstance().checkInternetToShowLayout(convertView, getActivity(), null);

    }

    @Override
    public void onBackPressed() {
        // Back clears the whole fragment stack and opens a fresh dashboard. Roles 7, 12 and 13
        // get DashBoardFragment here, as with the button.
        baseActivity.removeAllFragment();
        if (verifyOtpModel.getRole() == 7 || verifyOtpModel.getRole() == 12 || verifyOtpModel.getRole() == 13) {

            baseActivity.pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, true, true);

        } else {
            baseActivity.pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container, true, true);
        }
    }

    private void initStaticLabels() {
        TextView txt_lbl_congrats_success = (TextView) convertView.findViewById(R.id.txt_lbl_congrats_success);
        txtCashofSuccess = (TextView) convertView.findViewById(R.id.txt_cashof_success);
        TextView txt_lbl_ecash_status = (TextView) convertView.findViewById(R.id.txt_lbl_ecash_status);
        txtEcashRed = (TextView) convertView.findViewById(R.id.txt_ecash_red);
        TextView txt_backtodasboard = (TextView) convertView.findViewById(R.id.txt_backtodasboard);

        String mechanistrLanguage = PrefHelper.getJSONDataLanGuage("jsonData");
        try {
            JSONObject jsonObjectStatic = new JSONObject(mechanistrLanguage);

            txt_lbl_congrats_success.setText(jsonObjectStatic.getString("congratulations"));
            txt_backtodasboard.setText(jsonObjectStatic.getString("back-to-dashboard"));//Back to Dashboard


            // Role 10 gets eCash wording and every other role gets points wording. A missing key
            // throws, and the labels after it in this block are left unset.
            if (verifyOtpModel.getRole() == 10) {

                baseActivity.setAppTitle(jsonObjectStatic.getString("add-ecash")); //Add Cash
                txt_lbl_ecash_status.setText(jsonObjectStatic.getString("ecash-balance"));
            } else {
                baseActivity.setAppTitle(jsonObjectStatic.getString("add-points"));
                txt_lbl_ecash_status.setText(jsonObjectStatic.getString("total-available-points"));
            }


        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }

    }

}
