/*
 * Shows the contact screen: two phone numbers that can be dialed, an email-and-inquiry form posted
 * to the server, and links to social pages and a website. onCreateView runs initStaticLabels
 * first, which loads the login data and the localized labels and messages, and then initUI, which
 * wires the listeners and fetches the numbers. Both API results come back into onApiResponse, told
 * apart by request code. Dialing stores the tapped number view in txtAskedNumber and then goes
 * through the CALL_PHONE permission flow, whose grant paths end in launchCall.
 */
package com.quateto.fragments;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.api.RestClient;
import com.quateto.barcodescanner.CheckPermission;
import com.quateto.barcodescanner.PermissionResultCallback;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.models.ContactUsModel;
import com.quateto.models.SettingsModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements PermissionResultCallback so that CheckPermission reports back through
 * onUserPermissionGranted, showPermissionDialog, goToSettings or onAlreadyGranted; the onApi*
 * methods receive results because this fragment is passed as the listener to makeApiRequest.
 */
public class ContactUsFragment extends BaseFragment implements View.OnClickListener, PermissionResultCallback {

    private View convertView;
    private static final String EMAIL_PATTERN =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@"
                    + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    /**
     * txtAskedNumber is set on each tap of a number card to the view that was tapped, so
     * launchCall still knows what to dial when the permission grant arrives later.
     */
    private TextView txtCallnumber, txtcallnumber2, txtAskedNumber;
    private EditText etEmailid, etInquiry;
    /**
     * Validation toasts; they are filled from the language JSON in initStaticLabels and read by
     * validateSubmitContactUs.
     */
    private String msgEnterEmail, msgValidEmail, msgEnterInquiry;
    /**
     * Thank-you popup, made visible only after the inquiry post succeeds.
     */
    private RelativeLayout relPopup;
    private TextView txtPopupContactus;
    /**
     * Set in initStaticLabels only when the stored loginData string is non-empty; its role picks
     * which dashboard the logo and the post-submit redirect open.
     */
    private VerifyOtpModel verifyOtpModel;
    /**
     * Request code used by both direct requestPermissions calls and matched in
     * onRequestPermissionsResult.
     */
    private static final int CallPERMISSION = 2;
    public CheckPermission checkPermission;
    /**
     * Permission dialog texts, filled in initStaticLabels; any that come after a missing key in
     * the language JSON stay null.
     */
    private String msgGrantperm, msgAppRequres, msgok, msgcancel, msggotosettings;

    @Nullable
    @Override

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_contact_us, container, false);
        // Must run before initUI and before any click, because it sets verifyOtpModel and the
        // etEmailid and etInquiry fields that onClick reads.
        initStaticLabels();
        initUI();

        return convertView;
    }

    private void initUI() {

        // CheckPermission gets this fragment as its callback, so the outcome of the first card's
        // request lands in one of the four callback methods below.
        checkPermission = new CheckPermission(getActivity(), Manifest.permission.CALL_PHONE, this);

        // The back arrow is hidden and the logo becomes the way home, replacing this screen with a
        // dashboard.
        dashBoardActivity.imgBack.setVisibility(View.GONE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Roles 7, 12 and 13 go to DashBoardFragment; every other role, or no login data,
                // goes to MechDashBoardFragment.
                if (verifyOtpModel != null && (verifyOtpModel.getRole() == 7 || verifyOtpModel.getRole() == 12 || verifyOtpModel.getRole() == 13)) {
                    baseActivity.pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, false, false
                    );
                } else {
                    baseActivity.pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container, false, false
                    );
                }
            }
        });
        CardView cvCallNumber = (CardView) convertView.findViewById(R.id.frag_contactus_cv_callnumber);
        CardView cvCallNumbers = (CardView) convertView.findViewById(R.id.frag_contactus_cv_callnumbers);
        ImageView ivFacebook = (ImageView) convertView.findViewById(R.id.facebook);
        ImageView ivTwitter = (ImageView) convertView.findViewById(R.id.twitter);
        ImageView ivInsta = (ImageView) convertView.findViewById(R.id.insta);
        ImageView ivYoutube = (ImageView) convertView.findViewById(R.id.youtube);
        ImageView ivWeb = (ImageView) convertView.findViewById(R.id.web);

        txtCallnumber = (TextView) convertView.findViewById(R.id.frag_contactus_txt_callnumber);
        txtcallnumber2 = (TextView) convertView.findViewById(R.id.frag_contactus_txt_callnumbers);

        CardView cvSubmit = (CardView) convertView.findViewById(R.id.frag_contactus_cv_submit);

        relPopup = (RelativeLayout) convertView.findViewById(R.id.frag_contactus_mainrel_popup);
        txtPopupContactus = (TextView) convertView.findViewById(R.id.frag_contactus_txt);
        cvCallNumber.setOnClickListener(this);
        cvCallNumbers.setOnClickListener(this);
        cvSubmit.setOnClickListener(this);
        ivFacebook.setOnClickListener(this);
        ivTwitter.setOnClickListener(this);
        ivInsta.setOnClickListener(this);
        ivYoutube.setOnClickListener(this);
        ivWeb.setOnClickListener(this);
        // Online, both numbers come from the settings call (REQ_CODE_GET_SETTINGS). Offline, the JSON
        // cached by that call is used instead.
        if (Utils.getInstance().isNetworkAvailable(getActivity())) {
            getSettingAPi();
        } else {
            // Reads the cached settings JSON under the same string-resource key that the
            // REQ_CODE_GET_SETTINGS response writes it under.
            SettingsModel settingsModel = SettingsModel.toModelClass(PrefHelper.getContactNumber(getString(R.string.str_contactnokey)), SettingsModel.class);
            if (settingsModel != null) {
                // Both numbers must be present in the cache; otherwise the views keep the text
                // from the layout.
                if (settingsModel.getContactnumber() != null && settingsModel.getContact() != null) {
                    txtCallnumber.setText(settingsModel.getContactnumber());
                    txtcallnumber2.setText(settingsModel.getContact());
                }
            } else {
                if (Utils.getInstance().isNetworkAvailable(getActivity())) {

                    getSettingAPi();
                } else {
                    // The tag getSettings makes the retry button fetch the numbers again once a
                    // network is back.
                    checkInternet("getSettings");

                }

            }
        }

    }

    //SHOW INTERNET CHECK LAYOUT
    private void checkInternet(final String whichapi) {
        // Shows the no-internet layout with a retry listener. On retry with a network, the layout
        // hides, and settings are fetched again only for the getSettings tag; a postInquiry retry
        // just hides it and leaves the user to submit again. With no network, the layout stays for
        // getSettings and hides for any other tag.
        final View layoutNointernet = convertView.findViewById(R.id.layout_nointernet);

        Utils.getInstance().checkInternetToShowLayout(convertView, getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                    layoutNointernet.setVisibility(View.GONE);

                    if (whichapi.equalsIgnoreCase("getSettings")) {
                        getSettingAPi();
                    }
                } else {
                    if (whichapi.equalsIgnoreCase("getSettings")) {
                        layoutNointernet.setVisibility(View.VISIBLE);
                    } else {
                        layoutNointernet.setVisibility(View.GONE);
                    }
                }


            }
        });

    }

    //Get Setting API
    private void getSettingAPi() {
        Call<SettingsModel> call = RestClient.getApiClient().getContactNoSettings();
        // Asynchronous call; the result comes back in onApiResponse under REQ_CODE_GET_SETTINGS,
        // or in onApiError or onDataNotFound.
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_GET_SETTINGS, true);
    }

    @Override
    public void onClick(View view) {
        // One listener serves every card and icon; the view id chooses the action.
        switch (view.getId()) {
            case R.id.frag_contactus_cv_callnumber:
                // The first card goes through CheckPermission, which answers through the callback
                // methods; the second card checks the permission inline below.
                txtAskedNumber = txtCallnumber;
                checkPermission.checkAndRequestPermissions();

                break;

            case R.id.frag_contactus_cv_callnumbers:

                txtAskedNumber = txtcallnumber2;
                // If the permission is already granted, it dials at once. Otherwise it requests
                // with CallPERMISSION, and onRequestPermissionsResult dials through launchCall
                // after the grant.
                if (ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.CALL_PHONE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.CALL_PHONE},
                            CallPERMISSION);
                } else {
                    Intent callIntent2 = new Intent(Intent.ACTION_CALL);
                    callIntent2.setData(Uri.parse("tel:" + txtcallnumber2.getText().toString().trim()));
                    startActivity(callIntent2);
                }
                break;

            case R.id.frag_contactus_cv_submit:
                // Both inputs are trimmed, so input made only of spaces counts as empty in
                // validation.
                String etemailid = etEmailid.getText().toString().trim();
                String etInquiries = etInquiry.getText().toString().trim();
                // On failure, validation has already shown its own toast, so nothing else happens
                // here.
                if (validateSubmitContactUs(etemailid, etInquiries)) {
                    Utils.getInstance().hideKeyboard(etInquiry, getActivity());
                    if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                        // The reply comes back under REQ_CODE_CONTACT_US and opens the thank-you
                        // popup.
                        callApiToPostInquiry(etemailid, etInquiries);
                    } else {
                        checkInternet("postInquiry");

                    }
                }
                break;

            case R.id.facebook:

                try {
                    // An ACTION_VIEW with an https link lets the system choose a browser or an app
                    // that handles the link.
                    Intent faceBookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplebrand/"));
                    startActivity(faceBookIntent);

                } catch (Exception e) {
                    Intent faceBookIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplebrand/"));
                    startActivity(faceBookIntent);

                }
                break;
            case R.id.twitter:

                try {
                    Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplebrand"));
                    startActivity(twitterIntent);

                } catch (Exception e) {
                    Intent twitterIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/examplebrand"));
                    startActivity(twitterIntent);

                }
                break;

            case R.id.insta:
                Uri instaUri = Uri.parse("https://www.instagram.com/examplebrand/");
                Intent instIntent = new Intent(Intent.ACTION_VIEW, instaUri);
                // Restricting the intent to the Instagram app package means it resolves only when
                // that app is installed; isIntentAvailable checks this, so the plain browser
                // intent can be used instead.
                instIntent.setPackage("com.instagram.android");
                if (isIntentAvailable(getContext(), instIntent)) {
                    startActivity(instIntent);
                } else {
                    Intent instaBrowIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.instagram.com/examplebrand/"));
                    startActivity(instaBrowIntent);
                }
                break;

            case R.id.youtube:
                Intent youtubeIntent = new Intent(Intent.ACTION_VIEW);
                youtubeIntent.setData(Uri.parse("https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/videos"));
                // Pinned to the YouTube app package, so the channel opens in that app.
                youtubeIntent.setPackage("com.google.android.youtube");
                startActivity(youtubeIntent);

                break;

            case R.id.web:

                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse("https://www.brand.example"));
                startActivity(webIntent);
                break;
        }
    }

    /**
     * Asks PackageManager for activities that match the intent with MATCH_DEFAULT_ONLY; an empty
     * list means no installed activity would handle it through startActivity.
     */
    private boolean isIntentAvailable(Context context, Intent intent) {
        final PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    //POST INQUIRY API
    private void callApiToPostInquiry(final String etemailid, final String etInquiries) {
        // Sends the trimmed email and inquiry; the response comes back in onApiResponse under
        // REQ_CODE_CONTACT_US.
        Call<ContactUsModel> call = RestClient.getApiClient().contactus(etemailid, etInquiries);
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_CONTACT_US, true);

    }

    //VALIDATE FIELDS
    private boolean validateSubmitContactUs(String etemailid, String etInquiries) {
        Pattern pattern = Pattern.compile(EMAIL_PATTERN);

        if (etemailid.length() == 0) {
            ToastHelper.getInstance().showToast(getActivity(), msgEnterEmail);
            return false;
        } else if (!pattern.matcher(etemailid).matches()) {
            ToastHelper.getInstance().showToast(getActivity(), msgValidEmail);
            return false;
        } else if (etInquiries.length() == 0) {
            ToastHelper.getInstance().showToast(getActivity(), msgEnterInquiry);
            return false;
        } else
            return true;
    }

    @Override
    public void onApiError(Call<Object> call, Object error, int requestCode) {
        // Shows whatever the client passed as the error, whichever request code it belongs to.
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object data, int requestCode) {
        ToastHelper.getInstance().showToast(getActivity(), data.toString());
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {
        switch (requestCode) {
            case Constants.REQ_CODE_CONTACT_US:
                // The body is cast to the model type that matches the request code.
                ContactUsModel contactUsModel = (ContactUsModel) response.body();
                // The popup opens even when the body is null; it then keeps the text from the
                // layout.
                relPopup.setVisibility(View.VISIBLE);
                if (contactUsModel != null) {
                    txtPopupContactus.setText(contactUsModel.getMessage());
                }
                // After 3000 ms the dashboard for the user's role replaces this screen, unless it
                // was left by then. If no login data was loaded, the popup stays up.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (verifyOtpModel != null && isAdded()) {
                            if (verifyOtpModel.getRole() == 7 || verifyOtpModel.getRole() == 12 || verifyOtpModel.getRole() == 13) {
                                baseActivity.pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, false, true
                                );
                            } else {
                                baseActivity.pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container, false, true
                                );
                            }
                        }
                    }
                }, 3000);

                break;

            case Constants.REQ_CODE_GET_SETTINGS:
                SettingsModel settingsModel = (SettingsModel) response.body();
                if (settingsModel != null) {
                    // The fallback text appears only when both numbers are null. If either one is
                    // set, the whole model is cached and shown, so one view can end up blank.
                    if (settingsModel.getContactnumber() == null && settingsModel.getContact() == null) {
                        txtCallnumber.setText(getString(R.string.str_textphnno));
                        txtcallnumber2.setText(getString(R.string.str_textphnno));
                    } else {
                        // This cached JSON is what initUI reads when the device is offline.
                        String json = settingsModel.toJson();
                        PrefHelper.setContactNumber(getString(R.string.str_contactnokey), json);
                        txtCallnumber.setText(settingsModel.getContactnumber());
                        txtcallnumber2.setText(settingsModel.getContact());
                    }
                } else {
                    txtCallnumber.setText(getString(R.string.str_textphnno));
                    txtcallnumber2.setText(getString(R.string.str_textphnno));
                }

                break;
        }
    }

    //SET STATIC LABELS
    private void initStaticLabels() {
        // An empty stored value skips parsing, which leaves verifyOtpModel null and sends
        // navigation down the MechDashBoardFragment path.
        String otpData = PrefHelper.getString("loginData");
        if (otpData.length() > 0) {
            verifyOtpModel = VerifyOtpModel.toModelClass(otpData, VerifyOtpModel.class);
        }
        TextView txtOrderid = (TextView) convertView.findViewById(R.id.frag_contactus_txt_orderid);
        TextView txtOrderids = (TextView) convertView.findViewById(R.id.frag_contactus_txt_orderids);
        TextView frag_contactus_lbl_email = (TextView) convertView.findViewById(R.id.frag_contactus_lbl_email);
        TextView frag_contactus_lbl_emailid = (TextView) convertView.findViewById(R.id.frag_contactus_lbl_emailid);
        TextView frag_contactus_lbl_inquiry = (TextView) convertView.findViewById(R.id.frag_contactus_lbl_inquiry);
        TextView frag_contactus_tv_submit = (TextView) convertView.findViewById(R.id.frag_contactus_tv_submit);
        etEmailid = (EditText) convertView.findViewById(R.id.frag_contactus_et_emailid);
        etInquiry = (EditText) convertView.findViewById(R.id.frag_contactus_et_inquiry);
        TextView frag_contactus_txt_thanx = (TextView) convertView.findViewById(R.id.frag_contactus_txt_thanx);

        // Every label, hint and message comes from the stored language JSON. getString throws on
        // the first missing key, so everything after it stays unset and the catch only logs the
        // error.
        String languageJSON = PrefHelper.getJSONDataLanGuage("jsonData");
        try {
            JSONObject jsonobject = new JSONObject(languageJSON);
            baseActivity.setAppTitle(jsonobject.getString("title-contact-us"));
            txtOrderid.setText(jsonobject.getString("call-us"));
            txtOrderids.setText(jsonobject.getString("vouchagram-contact-number-string"));
            frag_contactus_lbl_email.setText(jsonobject.getString("email-us"));

            frag_contactus_lbl_emailid.setText(jsonobject.getString("email-id"));
            frag_contactus_lbl_inquiry.setText(jsonobject.getString("inquiry-details"));
            frag_contactus_tv_submit.setText(jsonobject.getString("submit"));
            etEmailid.setHint(jsonobject.getString("enter-email-id"));
            etInquiry.setHint(jsonobject.getString("enter-inquiry-details"));

            msgEnterEmail = jsonobject.getString("val-email-id-empty");
            msgValidEmail = jsonobject.getString("val-email-id-invalid");
            msgEnterInquiry = jsonobject.getString("val-inquiry-empty");

            frag_contactus_txt_thanx.setText(jsonobject.getString("thank-you"));

            msgGrantperm = jsonobject.getString("please-grant-calling-permission");
            msgAppRequres = jsonobject.getString("app-requires-calling-permission");
            msgok = jsonobject.getString("ok");
            msgcancel = jsonobject.getString("cancel");
            msggotosettings = jsonobject.getString("go-to-settings");

        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);

        }
    }

    //PERMISSION GRANTED BY USER
    @Override
    public void onUserPermissionGranted() {
        // Both grant callbacks dial the number of the card that asked, through launchCall.
        launchCall();

    }

    //SHOW PERMISSION DIALOG AND ASK AGAIN
    @Override
    public void showPermissionDialog() {
        // Explains why the permission is needed; the positive button runs the CheckPermission
        // request again.
        Utils.showDialog(getActivity(), msgAppRequres, msgok, msgcancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (checkPermission != null) {
                    checkPermission.checkAndRequestPermissions();
                }
            }
        });
    }

    //OPEN APP SETTINGS TO GRANT PERMISSION
    @Override
    public void goToSettings() {
        Utils.showDialog(getActivity(), msgAppRequres, msggotosettings, msgcancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens this app's system details page, built from a scheme string resource and
                // the activity's package name, so the user can grant the permission there.
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts(getString(R.string.str_package), getActivity().getPackageName(), null));
                startActivityForResult(intent, Constants.REQUEST_PERMISSION_SETTING);
            }
        });
    }

    //ALREADY APP HAVE CALLING PERMISSION
    @Override
    public void onAlreadyGranted() {
        launchCall();
    }

    //CALL THE CONTACT NUMBER, REQUESTING PERMISSION IF NEEDED
    private void launchCall() {
        // Checks again because this is also reached from the CheckPermission callbacks. If the
        // permission is still missing, it requests with CallPERMISSION, whose grant leads back
        // here.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CALL_PHONE},
                    CallPERMISSION);
        } else {

            // Example: a view showing " 12345 " dials tel:12345 after trimming; a blank view
            // places no call.
            if (txtAskedNumber.getText().toString().trim().length() > 0) {
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse("tel:" + txtAskedNumber.getText().toString().trim()));
                startActivity(callIntent);
            }
        }
    }

    //HANDLE CALL PERMISSION RESULT
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           final @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // The second card and launchCall request with CallPERMISSION (the first card asks
            // through CheckPermission), so a grant here dials the number of the card that asked.
            case CallPERMISSION:
                // An empty grantResults array, which Android returns when the request is
                // interrupted, is treated as a denial and shows the grant-permission toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                    launchCall();

                } else {
                    ToastHelper.getInstance().showToast(getActivity(), msgGrantperm);
                }
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // Back is handed to baseActivity.popFragment.
        baseActivity.popFragment();
    }

}
