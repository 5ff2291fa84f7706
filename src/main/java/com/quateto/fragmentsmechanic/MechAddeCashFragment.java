/*
 * Lets a logged-in user submit a code of at least 13 characters, typed or scanned, to one of
 * several QR-code API endpoints chosen by the user's stored role, then shows a result screen.
 * onCreateView runs initStaticLabels, which loads the login model and language strings. It then
 * runs initUI, which wires clicks, and keeps the submit card disabled until the field holds 13
 * characters. A submit validates the text, checks the network and sends the request; onApiResponse
 * hands the body to the static showQrCodeAnswer, which picks the next fragment. Scanning goes
 * through CheckPermission callbacks and the camera permission result before SimpleScannerFragment
 * is pushed.
 */
package com.quateto.fragmentsmechanic;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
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

import com.quateto.R;
import com.quateto.activities.BaseActivity;
import com.quateto.api.RestClient;
import com.quateto.barcodescanner.CheckPermission;
import com.quateto.barcodescanner.PermissionResultCallback;
import com.quateto.barcodescanner.SimpleScannerFragment;
import com.quateto.fragments.BaseFragment;
import com.quateto.fragments.DashBoardFragment;
import com.quateto.fragments.MechanicOtpFragment;
import com.quateto.models.QRCodeModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class MechAddeCashFragment extends BaseFragment implements View.OnClickListener, PermissionResultCallback {

    private View convertView;
    /**
     * Parsed from the "loginData" preference in initStaticLabels and stays null when that
     * preference is empty; its role value decides labels, dashboard target, API endpoint and
     * result screen.
     */
    private VerifyOtpModel verifyOtpModel;
    private CardView cv_add_ecash;
    private EditText et13Digitnumber;
    /**
     * Built in initUI with this fragment as the callback, so its permission outcome arrives in
     * onUserPermissionGranted, onAlreadyGranted, showPermissionDialog or goToSettings.
     */
    public CheckPermission mechaddcheckPermission;
    /**
     * Set only when a runtime camera request is actually sent; onRequestPermissionsResult opens
     * the scanner only when this is non-null.
     */
    private SimpleScannerFragment mClss;
    /**
     * Dialog texts filled from the language JSON; any key read after a failing one stays null.
     */
    private String mechaddmsgAppRequres, mechaddmsgok, mechaddmsggotosettings;


    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.m_fragment_add_ecash, container, false);
        dashBoardActivity.toolbar.setVisibility(View.VISIBLE);
        // Must run first: it assigns et13Digitnumber and verifyOtpModel, which the watcher below
        // and initUI's logo listener rely on.
        initStaticLabels();
        // Assigns cv_add_ecash, so it has to precede the styling of that card on the next line.
        initUI();
        // The field starts empty, so the submit card starts grey and inert.
        cv_add_ecash.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.lightgreystroke));
        cv_add_ecash.setEnabled(false);
        cv_add_ecash.setClickable(false);
        et13Digitnumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Threshold is 13: at length 12 the card stays disabled, and at 13 or more it
                // turns blue and clickable; no upper bound is checked here.
                if (s.length() < 13) {
                    cv_add_ecash.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.lightgreystroke));
                    cv_add_ecash.setEnabled(false);
                    cv_add_ecash.setClickable(false);
                } else {
                    cv_add_ecash.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.btn_blue));
                    cv_add_ecash.setEnabled(true);
                    cv_add_ecash.setClickable(true);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et13Digitnumber.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The keyboard's Done action reuses the card's click path, so validation in
                // onClick still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    cv_add_ecash.performClick();
                }
                // Returning false leaves the event unconsumed, so the default editor action
                // handling still runs.
                return false;
            }
        });
        return convertView;
    }

    private void initUI() {
        mechaddcheckPermission = new CheckPermission(getActivity(), Manifest.permission.CAMERA, this);
        dashBoardActivity.imgBack.setVisibility(View.GONE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Roles 12, 13 and 7 return to DashBoardFragment; every other role, or no stored
                // model, goes to MechDashBoardFragment.
                if (verifyOtpModel != null
                        && (verifyOtpModel.getRole() == 12
                        || verifyOtpModel.getRole() == 13
                        || verifyOtpModel.getRole() == 7)) {
                    baseActivity.pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, false, true);
                } else {
                    baseActivity.pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container, false, true);
                }
            }
        });
        CardView cv_scan_qr_code = convertView.findViewById(R.id.cv_scan_qr_code);
        cv_add_ecash = convertView.findViewById(R.id.cv_add_ecash);
        cv_scan_qr_code.setOnClickListener(this);
        cv_add_ecash.setOnClickListener(this);
        // When offline at start, the no-internet layout is shown straight away.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            checkInternet();
        }
    }

    private void checkInternet() {
        Utils.getInstance().checkInternetToShowLayout(convertView, getActivity(), null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_add_ecash:
                // Trimmed first, so surrounding spaces neither count toward the 13 characters nor
                // reach the API.
                String fetch13Digit = et13Digitnumber.getText().toString().trim();
                if (validateAddeCASh(fetch13Digit)) {
                    Utils.getInstance().hideKeyboard(et13Digitnumber, getActivity());
                    // The network is rechecked at submit time, because connectivity may have
                    // changed since initUI.
                    if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                        RoleWiseORCodeApi(fetch13Digit);
                    } else {
                        checkInternet();
                    }
                }
                break;
            case R.id.cv_scan_qr_code:
                /*Used to request Camera Permission during app running state.*/
                mechaddcheckPermission.checkAndRequestPermissions();
                break;
        }
    }

    private void RoleWiseORCodeApi(String qrCode) {
        // Assumes verifyOtpModel is set. Role 10 goes to the customer endpoint, 9 to mechanic, 8
        // to transporter, and 7, 12 and 13 to retailer; any other role sends nothing and shows no
        // message.
        if (verifyOtpModel.getRole() == 10) {
            callApiToPostCustomerQRCOde(qrCode);
        } else if (verifyOtpModel.getRole() == 9) {
            callApiToPostMechanicQRCOde(qrCode);
        } else if (verifyOtpModel.getRole() == 8) {
            callApiToPostTransporterQRCOde(qrCode);
        } else if (verifyOtpModel.getRole() == 7) {
            callApiToPostRetailerQRCOde(qrCode);
        } else if (verifyOtpModel.getRole() == 13 || verifyOtpModel.getRole() == 12) {
            callApiToPostRetailerQRCOde(qrCode);
        }
    }

    //Used to call Api to post Customer Role QR Code.
    private void callApiToPostCustomerQRCOde(String qrNumber) {
        Call<QRCodeModel> customerApiRequester = RestClient.getApiClient().qrCode(qrNumber);
        // Every endpoint uses the same request code, so onApiResponse treats all four answers
        // alike.
        baseActivity.restClient.makeApiRequest(getActivity(), customerApiRequester, this, Constants.REQ_CODE_QRCODE, true);
    }

    //Used to call Api to post Transporter Role QR Code.
    private void callApiToPostTransporterQRCOde(String qrNumber) {
        Call<QRCodeModel> callTransportApi = RestClient.getApiClient().qrTransporterCode(qrNumber);
        baseActivity.restClient.makeApiRequest(getActivity(), callTransportApi, this, Constants.REQ_CODE_QRCODE, true);
    }

    //Used to call Api to post Mechanic Role QR Code.
    private void callApiToPostMechanicQRCOde(String qrNumber) {
        Call<QRCodeModel> callMechanicApi = RestClient.getApiClient().qrMechanicCode(qrNumber);
        baseActivity.restClient.makeApiRequest(getActivity(), callMechanicApi, this, Constants.REQ_CODE_QRCODE, true);
    }

    //Used to call Api to post RetailerRo Role QR Code.
    private void callApiToPostRetailerQRCOde(String qrNumber) {
        Call<QRCodeModel> callRetailerApi = RestClient.getApiClient().qrRetailerCode(qrNumber);
        baseActivity.restClient.makeApiRequest(getActivity(), callRetailerApi, this, Constants.REQ_CODE_QRCODE, true);
    }


    private boolean validateAddeCASh(String qrNumber) {
        // An empty string shows the "enter number" message, and 1 to 12 characters show the "13
        // digits" message, for example "12345" with length 5; 13 or more pass.
        if (qrNumber.length() == 0) {
            ToastHelper.getInstance().showToast(getActivity(), msg_enter_number);
            return false;
        } else if (qrNumber.length() < 13) {
            ToastHelper.getInstance().showToast(getActivity(), msg_validenter_number);
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }

    @Override
    public void onApiError(Call<Object> call, Object error, int requestCode) {
        // The error object's toString is shown to the user and also logged.
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
        Log.e("fragment call", error.toString());
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object error, int requestCode) {
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {
        // Only the QR request code is handled; other codes are ignored.
        if (requestCode == Constants.REQ_CODE_QRCODE) {
            // The body is cast to QRCodeModel and routed with the role from the stored login
            // model.
            showQrCodeAnswer(baseActivity, verifyOtpModel.getRole(), (QRCodeModel) response.body());
        }
    }

    /**
     * Routes the answer to a typed code, and to a scanned one for SimpleScannerFragment.
     */
    public static void showQrCodeAnswer(BaseActivity baseActivity, int role, QRCodeModel qrCodeModel) {
        // A null model does nothing. Otherwise the whole model is passed on as JSON under "object"
        // and the back stack is cleared before the push. Status "608" opens
        // MecheCashStatusFragment with the last flag true; otherwise role 7 opens
        // MechanicOtpFragment, and any other role opens the status screen with that flag false.
        Bundle args = new Bundle();
        if (qrCodeModel != null) {
            args.putString("object", qrCodeModel.toJson());
            // The status is compared as a string, so a null status skips this branch and falls
            // through to the role checks.
            if (qrCodeModel.getStatus() != null && qrCodeModel.getStatus().equals("608")) {
                MecheCashStatusFragment fragment = new MecheCashStatusFragment();
                fragment.setArguments(args);
                baseActivity.removeAllFragment();
                baseActivity.pushFragments(fragment, R.id.act_dashboard_container, true, true);
            } else if (role == 7) {
                MechanicOtpFragment mechanicOtpFragment = new MechanicOtpFragment();
                mechanicOtpFragment.setArguments(args);
                baseActivity.removeAllFragment();
                baseActivity.pushFragments(mechanicOtpFragment, R.id.act_dashboard_container, true, false);
            } else {
                MecheCashStatusFragment fragment = new MecheCashStatusFragment();
                fragment.setArguments(args);
                baseActivity.removeAllFragment();
                baseActivity.pushFragments(fragment, R.id.act_dashboard_container, true, false);
            }
        }
    }

    /**
     * Toast and dialog texts loaded in initStaticLabels; they are null if the language JSON could
     * not be read.
     */
    private String msg_enter_number, msg_validenter_number, msgGrantperm, mechaddmsgcancel;

    //Init Static Labels
    private void initStaticLabels() {
        TextView txt_ecash_buton = convertView.findViewById(R.id.txt_ecash_buton);
        TextView txt_lbl_scanQRcode = convertView.findViewById(R.id.txt_lbl_scanQRcode);
        TextView txt_scan_qr_code = convertView.findViewById(R.id.txt_scan_qr_code);
        TextView txt_or = convertView.findViewById(R.id.txt_or);
        et13Digitnumber = convertView.findViewById(R.id.et_13_digitnumber);
        // An empty preference string skips parsing and leaves verifyOtpModel null.
        String userData = PrefHelper.getString("loginData");
        if (userData.length() > 0)
            verifyOtpModel = VerifyOtpModel.toModelClass(userData, VerifyOtpModel.class);
        // All labels come from the stored language JSON; a parse error or missing key throws and
        // lands in the catch below, leaving every later label unset.
        String jsonData = PrefHelper.getJSONDataLanGuage("jsonData");
        try {
            JSONObject json = new JSONObject(jsonData);
            txt_scan_qr_code.setText(json.getString("scan-qr-code"));
            txt_or.setText(json.getString("or"));
            et13Digitnumber.setHint(json.getString("enter-thirteen-digit-number"));
            msg_enter_number = json.getString("please-enter-thirteen-digit-number");
            msg_validenter_number = json.getString("thirteen-digit-entered");
            msgGrantperm = json.getString("please-grant-camera-permission");
            mechaddmsgAppRequres = json.getString("app-requires-permission");
            mechaddmsgok = json.getString("ok");
            mechaddmsgcancel = json.getString("cancel");
            mechaddmsggotosettings = json.getString("go-to-settings");

            // Roles 7, 8 and 9 see "points" wording on the button and title, and all others see
            // "ecash"; both branches set the same scan label.
            if (verifyOtpModel.getRole() == 8 || verifyOtpModel.getRole() == 7 || verifyOtpModel.getRole() == 9) {
                txt_lbl_scanQRcode.setText(json.getString("scan-qr-code-enter-number"));
                txt_ecash_buton.setText(json.getString("add-points-cap"));
                baseActivity.setAppTitle(json.getString("add-points"));
            } else {
                txt_lbl_scanQRcode.setText(json.getString("scan-qr-code-enter-number"));
                txt_ecash_buton.setText(json.getString("add-ecash-cap"));
                baseActivity.setAppTitle(json.getString("add-ecash"));
            }

        } catch (Exception e) {
            // Failures are only logged, so the screen stays usable with its layout defaults.
            Log.e("CATCH", "=EXCPEION=" + e);

        }
    }

    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int ZBAR_CAMERA_PERMISSION = 1;

    /*This method is used to define which class should have to redirect the after permission event.*/
    private void launchActivity(SimpleScannerFragment clss) {
        // The argument is only recorded in mClss; in both branches a fresh SimpleScannerFragment
        // is what gets pushed.
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            mClss = clss;
            ActivityCompat.requestPermissions(getActivity(),
                    new String[]{Manifest.permission.CAMERA},
                    ZBAR_CAMERA_PERMISSION);
        } else {
            baseActivity.pushFragments(new SimpleScannerFragment(), R.id.act_dashboard_container, true, true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case ZBAR_CAMERA_PERMISSION: {
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // denial and shows the grant-permission toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (mClss != null) {
                        baseActivity.pushFragments(new SimpleScannerFragment(), R.id.act_dashboard_container, true, true);
                    }
                } else {
                    ToastHelper.getInstance().showToast(getActivity(), msgGrantperm);
                }
            }
            break;
        }
    }

    @Override
    public void onUserPermissionGranted() {
        // Reached once CheckPermission reports a grant; launchActivity still rechecks the
        // permission before pushing the scanner.
        launchActivity(new SimpleScannerFragment());
    }

    @Override
    public void showPermissionDialog() {
        // Shows the rationale dialog; its positive button runs the permission check again, which
        // may land back in one of these callbacks.
        Utils.showDialog(getActivity(), mechaddmsgAppRequres, mechaddmsgok, mechaddmsgcancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mechaddcheckPermission != null) mechaddcheckPermission.checkAndRequestPermissions();
            }
        });
    }

    @Override
    public void goToSettings() {
        Utils.showDialog(getActivity(), mechaddmsgAppRequres, mechaddmsggotosettings, mechaddmsgcancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent settingsIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds the app's own details URI from the scheme in str_package and the package
                // name, so the system settings screen opens on this app.
                settingsIntent.setData(Uri.fromParts(getString(R.string.str_package), getActivity().getPackageName(), null));
                // REQUEST_PERMISSION_SETTING has no handler in this fragment, so returning from settings
                // does not reopen the scanner.
                startActivityForResult(settingsIntent, Constants.REQUEST_PERMISSION_SETTING);
            }
        });
    }

    @Override
    public void onAlreadyGranted() {
        Log.i("Permission", "Storage Permission is already there");
        // Same path as a fresh grant: launchActivity finds the permission held and pushes the
        // scanner directly.
        launchActivity(new SimpleScannerFragment());
    }

}
