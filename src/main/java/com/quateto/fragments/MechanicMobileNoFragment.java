/*
 * Collects a mobile number and requests an OTP for it together with a QR code taken from the
 * fragment arguments. onCreateView sets up the dashboard toolbar for this screen, reads the qrcode
 * argument and wires the number field. Both the Generate button and the keyboard's Done action
 * validate the trimmed number before sending the request with REQ_CODE_GENERATE_OTP_MECH. Success
 * and error each only show a toast, so the screen stays as it is, and back pops this fragment from
 * the host.
 */
package com.quateto.fragments;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.quateto.R;
import com.quateto.api.RestClient;
import com.quateto.models.GenerateOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import retrofit2.Call;
import retrofit2.Response;

public class MechanicMobileNoFragment extends BaseFragment implements View.OnClickListener {
    private View convertView;
    private CardView cvGenerateotp;
    private EditText etMobileNumber;
    /**
     * Arguments as received, read once in onCreateView for the qrcode value.
     */
    protected Bundle bundle;
    private String qrCode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_mechanic_mobile_no, container, false);
        // The dashboard toolbar shows the back icon and the title for this screen, and hides the
        // logo and the notification area.
        dashBoardActivity.toolbar.setVisibility(View.VISIBLE);
        dashBoardActivity.imgBack.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.GONE);
        dashBoardActivity.rl_notification.setVisibility(View.GONE);
        dashBoardActivity.txtTopBar.setText(R.string.str_tittle_enter_mobile);

        // Arguments are optional. Without them qrCode stays null and is sent as null in the
        // OTP request.
        bundle = getArguments();
        if (bundle != null) {
            qrCode = bundle.getString("qrcode");
        }
        initMobileNumberFrag();
        return convertView;
    }

    /**
     * Generate OTP starts disabled and is enabled by the text watcher only at 10 or more
     * characters; Done on the keyboard runs the same validation and request as the button.
     */
    private void initMobileNumberFrag() {
        cvGenerateotp = (CardView) convertView.findViewById(R.id.cv_generateotp_mech);
        etMobileNumber = (EditText) convertView.findViewById(R.id.et_mobilenumber_mech);
        cvGenerateotp.setOnClickListener(this);
        cvGenerateotp.setEnabled(false);
        cvGenerateotp.setClickable(false);

        etMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, typing a tenth character turns the card blue and clickable, and
                // deleting one greys it again; the length includes any spaces, since it is not
                // trimmed here.
                if (s.length() < 10) {
                    cvGenerateotp.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.lightgreystroke));
                    cvGenerateotp.setEnabled(false);
                    cvGenerateotp.setClickable(false);
                } else {
                    cvGenerateotp.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.btn_blue));
                    cvGenerateotp.setEnabled(true);
                    cvGenerateotp.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etMobileNumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    String strMobileNumber = etMobileNumber.getText().toString().trim();
                    if (validateMobileNumber(strMobileNumber)) {
                        callApiToGenerateOtp();
                    }
                }
                // Returning false lets the keyboard go on with its own Done handling.
                return false;
            }
        });

    }

    /**
     * Returns true only for a trimmed number of 10 or more characters that Utils.isMobileNoValid
     * accepts; empty input gets the enter-number toast and any other failure the validate-number
     * toast.
     */
    private boolean validateMobileNumber(String strMobileNo) {
        if (strMobileNo.length() == 0) {
            ToastHelper.getInstance().showToast(getActivity(), getString(R.string.msg_enter_mobile_no));
            return false;
        } else if (strMobileNo.length() >= 10 && Utils.getInstance().isMobileNoValid(strMobileNo)) {
            return true;
        } else {
            ToastHelper.getInstance().showToast(getActivity(), getString(R.string.msg_validate_mobile_no));
            return false;
        }
    }

    private void callApiToGenerateOtp() {

        // The raw field text and qrCode go in the request, and replies arrive in this fragment's
        // callbacks under REQ_CODE_GENERATE_OTP_MECH.
        Call<GenerateOtpModel> call = RestClient.getApiClient().generateOtpForMech(etMobileNumber.getText().toString(), qrCode, 1);
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_GENERATE_OTP_MECH, true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cv_generateotp_mech:
                String strMobileNumber = etMobileNumber.getText().toString().trim();
                if (validateMobileNumber(strMobileNumber)) {
                    callApiToGenerateOtp();
                }
                break;
        }
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {
        switch (requestCode) {
            case Constants.REQ_CODE_GENERATE_OTP_MECH: {
                // Only the server's message is shown; a successful request does not change the
                // screen.
                GenerateOtpModel otpModel = (GenerateOtpModel) response.body();
                ToastHelper.getInstance().showToast(getActivity(), otpModel.getMessage(), Toast.LENGTH_LONG);

            }
            break;
        }
    }

    @Override
    public void onApiError(Call<Object> call, Object error, int requestCode) {
        // The server's message, whether it comes as a Response or as plain text.
        try {
            if (error != null && !error.toString().equalsIgnoreCase("")) {
                String err = error instanceof Response ? ((Response) error).message() : error.toString();
                ToastHelper.getInstance().showToast(getActivity(), err);
            }
        } catch (Exception e) {
            // An exception while reading or showing the error is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The base back handling runs first, then this fragment is popped from the host's stack.
        super.onBackPressed();
        baseActivity.popFragment();
    }

    /**
     * Replies with no data are ignored, so no toast or screen change follows them.
     */
    @Override
    public void onDataNotFound(Call<Object> call, Object error, int requestCode) {

    }
}
