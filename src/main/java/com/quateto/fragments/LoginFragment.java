/*
 * Drives phone-number login through three panels in one inflated layout: number entry, OTP entry
 * with a terms checkbox, and a user-type picker. Generate and verify requests go through the host
 * activity's rest client with this fragment as callback. The request code then decides, in
 * onApiResponse, onApiError or onDataNotFound, which panel to show next. A verified OTP stores the
 * login data and JWT in PrefHelper, sets up the rest client again with that token and moves on to
 * language choice. A verify with no data opens the type picker instead, where the chosen role id
 * is kept in SharedPreferencesClass before Proceed opens MechRegistrationFragment.
 */
package com.quateto.fragments;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.quateto.R;
import com.quateto.activities.DashBoardActivity;
import com.quateto.api.RestClient;
import com.quateto.fragmentsmechanic.MechRegistrationFragment;
import com.quateto.models.GenerateOtpModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.SharedPreferencesClass;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import retrofit2.Call;
import retrofit2.Response;

/**
 * this class is to provide Ui for user login using mobile no,generate otp and verify otp
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Generate, Submit and Proceed buttons; each starts grey and not clickable, and a text
     * watcher, the checkbox or a tile tap turns it blue and clickable once its condition holds.
     */
    private CardView cvGenerateotp, cvSubmit, cvProceed;
    private EditText etMobileNumber, etOtp;
    private View convertView;
    private CheckBox checkboxTnc;
    /**
     * The three panels of the layout; which one is visible tells what step the user is on and what
     * the back key does.
     */
    private View viewMobileNumber, viewOtp, viewUsertype;
    private TextView txtMobileNumber;
    /**
     * Type tile icons, swapped between normal and selected images so that only the last tapped
     * tile looks selected.
     */
    private ImageView imgMechanic, imgTransport, imgCustomer, imgRetailer;
    /**
     * Set only by the resend link and cleared on every REQ_CODE_GENERATE_OTP response and error path, so a resend
     * answer shows its toast without resetting the OTP view.
     */
    private boolean isResendOTP;
    /**
     * Holds logout state, role id, saved mobile number and badge count for this screen.
     */
    private SharedPreferencesClass preference;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_login, container, false);
        // The preference object must exist before init runs, because init reads hasLoggedOut from
        // it.
        preference = new SharedPreferencesClass(getActivity());
        init();
        return convertView;
    }

    /**
     * Looks up the three panels and wires the number and OTP panels; the type picker is wired only
     * later, by initUserTypeFrag.
     */
    private void init() {
        viewMobileNumber = convertView.findViewById(R.id.view_mobilenumber);
        viewOtp = convertView.findViewById(R.id.view_otp);
        viewUsertype = convertView.findViewById(R.id.view_usertype);
        initMobileNumberFrag();
        initOTPFrag();

        // The number panel is made visible here only after a logout; otherwise its visibility is
        // whatever the layout gives it.
        if (preference.hasLoggedOut()) {
            viewMobileNumber.setVisibility(View.VISIBLE);
        }

        // The root view has to be focusable and hold focus, or its key listener would not receive
        // the back key.
        convertView.setFocusableInTouchMode(true);
        convertView.requestFocus();
        convertView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
                Log.i("tag", "keyCode: " + keyCode);
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Log.i("tag", "onKey Back listener is working!!!");

                        // Back from the OTP panel returns to number entry; from any other panel it
                        // finishes the host activity, but only while the fragment is still
                        // attached.
                        if (viewOtp.getVisibility() == View.VISIBLE) {
                            viewOtp.setVisibility(View.GONE);
                            viewMobileNumber.setVisibility(View.VISIBLE);
                        } else {
                            if (isAdded()) {
                                getActivity().finish();
                            }
                        }
                        // Consuming the back ACTION_DOWN stops default back handling; the
                        // ACTION_UP that follows falls through and returns false.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Wires the number panel so that Generate OTP can be tapped only at 10 or more characters, and
     * the keyboard's Done action runs the same validation and request as the button.
     */
    private void initMobileNumberFrag() {
        cvGenerateotp = (CardView) convertView.findViewById(R.id.cv_generateotp);
        etMobileNumber = (EditText) convertView.findViewById(R.id.et_mobilenumber);
        cvGenerateotp.setOnClickListener(this);
        cvGenerateotp.setEnabled(false);
        cvGenerateotp.setClickable(false);

        etMobileNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The length is taken from the raw text, before trimming. For example, 9 digits
                // plus a space give length 10 and enable the button, but validateMobileNumber then
                // sees 9 trimmed digits and shows the validate-number toast.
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
                        // reqType 0 marks a fresh request, so the REQ_CODE_GENERATE_OTP response moves on to the OTP
                        // view.
                        callApiToGenerateOtp(0);
                    }
                }
                // Returning false lets the keyboard go on with its own Done handling after the
                // request is sent.
                return false;
            }
        });

    }

    /**
     * Wires the OTP panel. Submit is enabled only while the OTP has 6 or more characters and the
     * terms box is ticked, and this is checked both in the text watcher and in the checkbox
     * listener, since either one may change last.
     */
    private void initOTPFrag() {
        txtMobileNumber = (TextView) convertView.findViewById(R.id.txt_mobilenumber);
        etOtp = (EditText) convertView.findViewById(R.id.et_otp);
        checkboxTnc = (CheckBox) convertView.findViewById(R.id.checkboc_tnc);

        TextView txtCheckbox = (TextView) convertView.findViewById(R.id.txt_checkbox);
        // From Android N, fromHtml takes the legacy mode flag; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            txtCheckbox.setText(Html.fromHtml(getResources().getString(R.string.i_agree_to_the_terms_and_conditions), Html.FROM_HTML_MODE_LEGACY), TextView.BufferType.SPANNABLE);
        } else {
            txtCheckbox.setText(Html.fromHtml(getResources().getString(R.string.i_agree_to_the_terms_and_conditions)), TextView.BufferType.SPANNABLE);
        }
        // Tapping the terms text opens DashBoardActivity through the txt_checkbox case of onClick.
        txtCheckbox.setOnClickListener(this);

        TextView txtResendOtp = (TextView) convertView.findViewById(R.id.txt_resendotp);

        cvSubmit = (CardView) convertView.findViewById(R.id.cv_submit);
        cvSubmit.setOnClickListener(this);

        txtResendOtp.setOnClickListener(this);

        cvSubmit.setEnabled(false);
        cvSubmit.setClickable(false);

        etOtp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, 6 digits typed with the box unticked leave Submit grey; ticking the
                // box afterwards is handled by the checkbox listener below.
                if (s.length() < 6 || !checkboxTnc.isChecked()) {
                    cvSubmit.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.lightgreystroke));
                    cvSubmit.setEnabled(false);
                    cvSubmit.setClickable(false);
                } else {
                    cvSubmit.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.btn_blue));
                    cvSubmit.setEnabled(true);
                    cvSubmit.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etOtp.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Done on the OTP keyboard acts as a Submit tap, handled by the cv_submit case
                    // of onClick.
                    cvSubmit.performClick();
                }
                return false;
            }
        });

        checkboxTnc.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                final String strOtp = etOtp.getText().toString().trim();

                // Mirror of the text watcher's test, run when the box changes: unticking greys
                // Submit even with a full OTP.
                if (!isChecked || strOtp.length() < 6) {
                    cvSubmit.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.lightgreystroke));
                    cvSubmit.setEnabled(false);
                    cvSubmit.setClickable(false);
                } else {
                    cvSubmit.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.btn_blue));
                    cvSubmit.setEnabled(true);
                    cvSubmit.setClickable(true);
                }
            }
        });
    }

    /**
     * Called only when verify reports no data for REQ_CODE_VERIFY_OTP. The role resets to "none" and
     * Proceed stays grey until a type tile is tapped.
     */
    private void initUserTypeFrag() {
        cvProceed = (CardView) convertView.findViewById(R.id.cv_proceed);

        LinearLayout llMechanic = (LinearLayout) convertView.findViewById(R.id.ll_mechanics);
        imgMechanic = (ImageView) convertView.findViewById(R.id.img_mechanic);

        LinearLayout llTransporter = (LinearLayout) convertView.findViewById(R.id.ll_transporters);
        imgTransport = (ImageView) convertView.findViewById(R.id.img_transport);

        LinearLayout llCustomer = (LinearLayout) convertView.findViewById(R.id.ll_customers);
        imgCustomer = (ImageView) convertView.findViewById(R.id.img_customer);

        LinearLayout llRetailer = (LinearLayout) convertView.findViewById(R.id.ll_retailers);
        imgRetailer = (ImageView) convertView.findViewById(R.id.img_retailer);

        // All four tiles and Proceed report to onClick, where each tile sets its role id.
        llMechanic.setOnClickListener(this);
        llTransporter.setOnClickListener(this);
        llCustomer.setOnClickListener(this);
        llRetailer.setOnClickListener(this);
        cvProceed.setOnClickListener(this);

        cvProceed.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.lightgreystroke));
        cvProceed.setClickable(false);
        preference.setRoleId("none");
    }

    /**
     * Dispatches every click by view id. Generate, resend and submit drive the API calls; the four
     * type tiles store a role id and highlight their icon; Proceed opens registration; the terms
     * text opens the dashboard.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.cv_generateotp:
                String strMobileNumber = etMobileNumber.getText().toString().trim();
                if (validateMobileNumber(strMobileNumber)) {
                    callApiToGenerateOtp(0);
                }
                break;

            case R.id.txt_resendotp:
                // The flag must be set before the request so the REQ_CODE_GENERATE_OTP response keeps the user on
                // the OTP view.
                isResendOTP = true;
                callApiToGenerateOtp(1);
                break;
            case R.id.cv_submit:
                // Submit validates again here because it is also reached from the OTP keyboard's
                // Done action.
                String strOtp = etOtp.getText().toString().trim();
                if (validateOTP(strOtp)) {
                    // The trimmed number is saved before the verify call, so it is stored whatever
                    // the verify outcome.
                    preference.saveMobileNm(etMobileNumber.getText().toString().trim());
                    callApiToVerifyOtp();
                }
                break;
            case R.id.ll_mechanics:
                // Each tile stores its own role id string (mechanics 9, transporters 8, customers
                // 10, retailers 7), shows its own icon as selected and the other three as normal,
                // and enables Proceed.
                preference.setRoleId("9");
                imgMechanic.setImageResource(R.mipmap.mechanic_selected);
                imgTransport.setImageResource(R.mipmap.transporters);
                imgCustomer.setImageResource(R.mipmap.customers);
                imgRetailer.setImageResource(R.mipmap.retailers);
                cvProceed.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.btn_blue));
                cvProceed.setEnabled(true);
                cvProceed.setClickable(true);
                break;
            case R.id.ll_transporters:
                preference.setRoleId("8");
                imgMechanic.setImageResource(R.mipmap.mechanic);
                imgTransport.setImageResource(R.mipmap.transporters_selected);
                imgCustomer.setImageResource(R.mipmap.customers);
                imgRetailer.setImageResource(R.mipmap.retailers);
                cvProceed.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.btn_blue));
                cvProceed.setEnabled(true);
                cvProceed.setClickable(true);
                break;

            case R.id.ll_customers:
                preference.setRoleId("10");
                imgMechanic.setImageResource(R.mipmap.mechanic);
                imgTransport.setImageResource(R.mipmap.transporters);
                imgCustomer.setImageResource(R.mipmap.customers_selected);
                imgRetailer.setImageResource(R.mipmap.retailers);
                cvProceed.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.btn_blue));
                cvProceed.setEnabled(true);
                cvProceed.setClickable(true);
                break;

            case R.id.ll_retailers:
                preference.setRoleId("7");
                imgMechanic.setImageResource(R.mipmap.mechanic);
                imgTransport.setImageResource(R.mipmap.transporters);
                imgCustomer.setImageResource(R.mipmap.customers);
                imgRetailer.setImageResource(R.mipmap.retailers_selected);
                cvProceed.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.btn_blue));
                cvProceed.setEnabled(true);
                cvProceed.setClickable(true);
                break;

            case R.id.cv_proceed:
                // The role is still none when no tile has been tapped since initUserTypeFrag reset
                // it; then a toast asks the user to pick a type.
                if (!preference.getRoleId().equalsIgnoreCase("none")) {
                    baseActivity.pushFragments(new MechRegistrationFragment(), R.id.act_startup_container, false, false);
                } else {
                    ToastHelper.getInstance().showToast(getActivity(), getResources().getString(R.string.mstr_selecttype), Toast.LENGTH_LONG);
                }

                break;
            case R.id.txt_checkbox:
                // Opens DashBoardActivity with the opentnc extra set to 1.
                Intent intent = new Intent(getActivity(), DashBoardActivity.class);
                intent.putExtra("opentnc", 1);
                startActivity(intent);
                break;
        }

    }


    /**
     * Handles successful replies by request code, casting the body to the model of the request
     * that matches that code.
     */
    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {
        switch (requestCode) {
            case Constants.REQ_CODE_VERIFY_OTP: {
                VerifyOtpModel model = (VerifyOtpModel) response.body();
                // The whole model is kept as JSON under loginData, and its JWT under authKey.
                PrefHelper.setString("loginData", model.toJson());
                PrefHelper.setString("authKey", model.getAuthTokenJWT());
                preference.saveBadgeCount(model.getBadge());
                // The rest client is set up again from the key just stored, so it must follow the
                // setString above; later requests then use the new token.
                baseActivity.restClient.setupRestClient(PrefHelper.getString("authKey"));
                // Language choice is shown next, in the startup container.
                baseActivity.pushFragments(new ChooseLanguageFragment(), R.id.act_startup_container, false, false);
            }
            break;

            case Constants.REQ_CODE_GENERATE_OTP: {
                GenerateOtpModel generateOtpModel = (GenerateOtpModel) response.body();
                ToastHelper.getInstance().showToast(getActivity(), generateOtpModel.getMessage(), Toast.LENGTH_LONG);
                // A resend only shows its toast; a fresh request goes on to showOtpView, which
                // switches panels and clears the OTP field.
                if (isResendOTP) {
                    isResendOTP = false;
                    return;
                }
                showOtpView();
            }
            break;
        }
    }

    /**
     * Shows the error text for any request code and leaves the visible panel as it is.
     */
    @Override
    public void onApiError(Call<Object> call, Object error, int requestCode) {
        // Cleared first so that a failed resend cannot make a later fresh request skip the OTP
        // panel.
        isResendOTP = false;
        try {
            // The server's message, whether it comes as a Response or as plain text.
            if (error != null && !error.toString().equalsIgnoreCase("")) {
                String err = error instanceof Response ? ((Response) error).message() : error.toString();
                ToastHelper.getInstance().showToast(getActivity(), err);
            }
        } catch (Exception e) {
            // An exception while reading or showing the message is only printed, and the screen
            // stays as it is.
            e.printStackTrace();
        }

    }

    /**
     * Handles replies that carry no data, again chosen by request code.
     */
    @Override
    public void onDataNotFound(Call<Object> call, Object error, int requestCode) {
        switch (requestCode) {
            case Constants.REQ_CODE_VERIFY_OTP: {
                // The picker is wired only here, just before it is shown, and wiring it also
                // resets the role id.
                initUserTypeFrag();
                showUserTypeView();
            }
            break;

            case Constants.REQ_CODE_GENERATE_OTP: {
                String errormsg = "";
                isResendOTP = false;
                if (error instanceof Response) {
                    Response response = (Response) error;
                    errormsg = response.message();
                } else {
                    // When the error is not a Response, its toString text is shown instead.
                    errormsg = error.toString();
                }
                ToastHelper.getInstance().showToast(getActivity(), errormsg);
            }
            break;
        }
    }

    /**
     * Shows the OTP panel with the country code string, a space and the trimmed number. Clearing
     * the OTP field fires the text watcher, which greys out Submit again.
     */
    private void showOtpView() {
        viewOtp.setVisibility(View.VISIBLE);
        viewMobileNumber.setVisibility(View.GONE);
        viewUsertype.setVisibility(View.GONE);
        Utils.getInstance().hideKeyboard(etMobileNumber, getActivity());
        txtMobileNumber.setText(getResources().getString(R.string.str_countrycode) + " " + etMobileNumber.getText().toString().trim());
        etOtp.setText("");
    }

    /**
     * Shows only the type picker and hides the keyboard opened from the OTP field.
     */
    private void showUserTypeView() {
        viewOtp.setVisibility(View.GONE);
        viewMobileNumber.setVisibility(View.GONE);
        viewUsertype.setVisibility(View.VISIBLE);
        Utils.getInstance().hideKeyboard(etOtp, getActivity());
    }


    /**
     * call api to generate otp for the entered mobile number (reqType 0 = fresh request, 1 = resend)
     */
    private void callApiToGenerateOtp(int reqType) {
        // The raw field text is sent, and the reply comes back to this fragment's callbacks under
        // REQ_CODE_GENERATE_OTP.
        Call<GenerateOtpModel> call = RestClient.getApiClient().generateOtp(etMobileNumber.getText().toString(), reqType);
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_GENERATE_OTP, true);
    }

    /**
     * call api to verify otp and get jwt auth token for futher network call
     */
    private void callApiToVerifyOtp() {
        // The Firebase instance token goes with the number and the OTP in the verify request, and
        // the reply comes back under REQ_CODE_VERIFY_OTP.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        Call<VerifyOtpModel> call = RestClient.getApiClient().verifyOtp(etMobileNumber.getText().toString(), etOtp.getText().toString(), "3", refreshedToken);
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_VERIFY_OTP, true);
    }

    /**
     * Returns true only for a non-empty string of 10 or more characters that Utils also accepts.
     * Empty input gets the enter-number toast, and anything else the validate-number toast; for
     * example, "98765" is rejected with the validate-number toast.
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

    /**
     * Checks for an OTP of at least 6 characters, the same minimum that enables Submit, and the
     * ticked box. Fewer characters get the enter-OTP message.
     */
    private boolean validateOTP(String strOtp) {
        if (strOtp.length() < 6) {
            ToastHelper.getInstance().showToast(getActivity(), getString(R.string.msg_enter_otp));
            return false;
        } else if (!checkboxTnc.isChecked()) {
            ToastHelper.getInstance().showToast(getActivity(), getString(R.string.msg_agree_tc));
            return false;
        }
        return true;
    }

    /**
     * Same panel logic as the root view's back-key listener: from the OTP panel it returns to
     * number entry, otherwise it finishes the activity while the fragment is attached.
     */
    @Override
    public void onBackPressed() {
        if (viewOtp.getVisibility() == View.VISIBLE) {
            viewOtp.setVisibility(View.GONE);
            viewMobileNumber.setVisibility(View.VISIBLE);
        } else {
            if (isAdded()) {
                getActivity().finish();
            }
        }
    }

}
