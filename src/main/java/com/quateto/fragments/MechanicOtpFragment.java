/*
 * Shows an OTP entry screen for a mechanic and sends the typed code for verification together with
 * the mechanic's mobile, QR code and final amount, all taken from the QR payload passed in the
 * "object" argument. The submit card stays grey and disabled until the field holds at least six
 * characters. The resend link asks the server for a new code. Both requests go through
 * baseActivity.restClient with this fragment as the callback, and each reply is routed by its
 * request code. A verify reply calls removeAllFragment and then opens the cash status screen with
 * the same arguments bundle.
 */
package com.quateto.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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
import com.quateto.fragmentsmechanic.MecheCashStatusFragment;
import com.quateto.models.MechanicOtpResponse;
import com.quateto.models.MechanicResendOtpResponse;
import com.quateto.models.QRCodeModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MechanicOtpFragment extends BaseFragment implements View.OnClickListener
{

    /**
     * Read trimmed for the empty check in onClick and read untrimmed for the verify request.
     */
    private EditText etOtp;
    private CardView cvSubmit;
    private View convertView;
    /**
     * Parsed from the "object" argument and left null when there are no arguments; both API calls
     * read the mobile number from it.
     */
    private QRCodeModel qrCodeModel;
    /**
     * Kept so the arguments received here are handed on unchanged to MecheCashStatusFragment after
     * verification.
     */
    protected Bundle bundle;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        convertView = inflater.inflate(R.layout.fragment_mechanic_otp, container, false);

        // here intialising some views common to all frag
        dashBoardActivity.toolbar.setVisibility(View.VISIBLE);
        dashBoardActivity.imgBack.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.GONE);
        dashBoardActivity.rl_notification.setVisibility(View.GONE);
        // here intialising some views common to all frag

        initStaticLabels();
        bundle = getArguments();

        if (bundle != null)
        {
            qrCodeModel = QRCodeModel.toModelClass(bundle.getString("object"), QRCodeModel.class);
        }

        initOTPFrag();
        return convertView;
    } // end of onCreateViewMethod

    private void initStaticLabels()
    {
        // Labels come from the cached language JSON. A missing key throws inside the try, and
        // every label after it keeps its layout text.
        String languageJSON = PrefHelper.getJSONDataLanGuage("jsonData");
        try
        {
            JSONObject jsonObject = new JSONObject(languageJSON);
            baseActivity.setAppTitle(jsonObject.getString("enter-otp-only"));

            TextView txt_submit = convertView.findViewById(R.id.txt_submit);
            TextView txt_didntget_otp = convertView.findViewById(R.id.txt_didnt_get);
            TextView txt_resendotp = convertView.findViewById(R.id.txt_resendotp);
            TextView txt_enterotp = convertView.findViewById(R.id.txt_enterotp);
            EditText et_otp = convertView.findViewById(R.id.et_otp);

            txt_submit.setText(jsonObject.getString("submit"));
            et_otp.setHint(jsonObject.getString("otp"));
            txt_didntget_otp.setHint(jsonObject.getString("not-get-otp"));
            txt_resendotp.setText(jsonObject.getString("resend"));
            txt_enterotp.setText(jsonObject.getString("otp-mechanic"));

        } catch (Exception e)
        {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }

    private void initOTPFrag()
    {
        etOtp = (EditText) convertView.findViewById(R.id.et_otp);
        TextView tvResendOtp = (TextView) convertView.findViewById(R.id.txt_resendotp);
        cvSubmit = (CardView) convertView.findViewById(R.id.cv_submit);
        cvSubmit.setOnClickListener(this);
        tvResendOtp.setOnClickListener(this);

        // Starts disabled because the field starts empty; the watcher below is the only place that
        // enables it.
        cvSubmit.setEnabled(false);
        cvSubmit.setClickable(false);
        etOtp.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Six characters is the threshold: "12345" keeps the card grey and disabled, while
                // "123456" turns it blue and enables it. The length counts every character, spaces
                // included.
                if (s.length() < 6)
                {
                    cvSubmit.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.lightgreystroke));
                    cvSubmit.setEnabled(false);
                    cvSubmit.setClickable(false);
                } else
                {
                    cvSubmit.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.btn_blue));
                    cvSubmit.setEnabled(true);
                    cvSubmit.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        etOtp.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Pressing Done on the keyboard goes through the same onClick path as tapping
                // Submit. Returning false leaves the default Done handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                {
                    cvSubmit.performClick();
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.cv_submit:
                // Trimming first means input made only of spaces counts as empty, so it shows a
                // toast and sends no request.
                if (validateOTP(etOtp.getText().toString().trim()))
                {
                    callApiToVerifyMechanicOtp();
                }
                // The keyboard is hidden whether or not validation passed.
                Utils.hideKeyBoardwithinput(getActivity());
                break;

            case R.id.txt_resendotp:
                // resending does not need an OTP to be entered
                callApiToResendMechanicOtp();
                Utils.hideKeyBoardwithinput(getActivity());
                break;
        }
    }

    private boolean validateOTP(String otp)
    {
        // Only emptiness is checked here; the six-character minimum comes from the submit card's
        // enabled state.
        if (otp.length() == 0)
        {
            ToastHelper.getInstance().showToast(getActivity(), getString(R.string.msg_enter_otp));
            return false;
        }
        return true;
    }

    private void callApiToVerifyMechanicOtp()
    {
        // Arguments go in this order: mobile, OTP text as typed, QR code converted to a string,
        // final amount.
        Call<MechanicOtpResponse> resp = RestClient.getApiClient()
                .verifyMechanicOtp(qrCodeModel.getMechanicMobile(), etOtp.getText().toString(), String.valueOf(qrCodeModel.getQrcode()), qrCodeModel.getFinalRsMechanic());
        // REQ_CODE_VERIFY_MECHANIC_OTP selects the matching branch of onApiResponse when the reply
        // arrives.
        baseActivity.restClient.makeApiRequest(getActivity(), resp, this, Constants.REQ_CODE_VERIFY_MECHANIC_OTP, true);
    }

    private void callApiToResendMechanicOtp()
    {
        Call<MechanicResendOtpResponse> resp = RestClient.getApiClient()
                .resendMechanicOtp(qrCodeModel.getMechanicMobile(), "1");
        baseActivity.restClient.makeApiRequest(getActivity(), resp, this, Constants.REQ_CODE_RESEND_MECHANIC_OTP, true);
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode)
    {
        switch (requestCode)
        {
            case Constants.REQ_CODE_VERIFY_MECHANIC_OTP:
                // The response body is not read, so any reply delivered under the verify code
                // moves on to the cash status screen.
                MecheCashStatusFragment cashStatusFragment = new MecheCashStatusFragment();
                cashStatusFragment.setArguments(bundle);
                // removeAllFragment is called before pushFragments, so the push happens after the
                // existing fragments are removed.
                baseActivity.removeAllFragment();
                baseActivity.pushFragments(cashStatusFragment, R.id.act_dashboard_container,true,true);
                break;

            case Constants.REQ_CODE_RESEND_MECHANIC_OTP:
                MechanicResendOtpResponse mechanicResendOtpResponse = (MechanicResendOtpResponse) response.body();
                // A null body shows nothing; otherwise the server's message is shown as a long
                // toast.
                if (mechanicResendOtpResponse !=null)
                {
                    ToastHelper.getInstance().showToast(getActivity(), mechanicResendOtpResponse.getMessage(), Toast.LENGTH_LONG);
                }
                break;
        }
    }

    @Override
    public void onApiError(Call<Object> call, Object error, int requestCode)
    {
        // Errors from both requests end here as a toast of error.toString(), with no retry.
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        // The base handler runs first, then this screen is popped.
        baseActivity.popFragment();
    }

}
