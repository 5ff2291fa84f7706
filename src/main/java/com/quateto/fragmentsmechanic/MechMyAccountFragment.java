/*
 * Shows the signed-in user's account profile and opens the edit screen from it. onCreateView loads
 * the localized labels, finds the views and reads the stored login model in initUI. It then
 * requests the account from the server, or reads the cached copy when offline. A server reply
 * reaches onApiResponse, which caches the JSON and builds the edit-screen bundle, then writes the
 * role-specific values back to loginData before bindViews fills the screen. The role number picks
 * which nested block of MyAccountModel supplies the PIN, balance and sub-retailer fields.
 */
package com.quateto.fragmentsmechanic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.api.RestClient;
import com.quateto.fragments.BaseFragment;
import com.quateto.fragments.DashBoardFragment;
import com.quateto.models.MyAccountModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.SharedPreferencesClass;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Account screen for the signed-in user. When online it always fetches fresh data under
 * REQ_CODE_MECH_GET_ACCOUNT. When offline it shows the account JSON cached under str_accountkey. A successful fetch
 * also updates the stored loginData model.
 */
public class MechMyAccountFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout. initStaticLabels, initUI and checkInternet all look up views
     * inside it, so it must be set before any of them runs.
     */
    private View convertView;
    private TextView txtCity, txtName, txtMobileNo, txtState, txtFirstname, txtPin, txtTotavailCash;
    /**
     * Holds the fetched account JSON under "account" for MechEditMyAccountFragment. It is built
     * only by a successful fetch, so it stays null on the offline path and before the server
     * replies.
     */
    private Bundle bundle;
    /**
     * Parsed from the "loginData" preference in initUI. It stays null when that string is empty.
     * The role checks then take their default branch, and onApiResponse skips writing loginData
     * back.
     */
    private VerifyOtpModel verifyOtpModel;
    private SharedPreferencesClass regpreference;
    /**
     * Hidden in initUI and made visible only when account data arrives, from the server reply or
     * from the offline cache.
     */
    private LinearLayout mlinMyAccountMain;
    private TextView address, pan, aadhar, account, ifsc, beneficary, driving;
    /**
     * Sub-retailer contact block, made visible only for role 7 in initUI.
     */
    private LinearLayout linearLayoutSubContacts;
    private ImageView subConeImage, subCtwoImage;
    private TextView txtLastname;
    private TextView subConeNameEdt, subConeMobileMobileEdt, subCtwoNameEdt, subCtwoMobileMobileEdt;
    private TextView subConeNameTxt, subCtwoNameTxt, subConeMobileTxt, subCtwoMobileTxt;
    private TextView subConeText, subCtwoText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        convertView = inflater.inflate(R.layout.m_fragment_my_account, container, false);
        Utils.getInstance().hideKeyBoardwithinput(getActivity());
        regpreference = new SharedPreferencesClass(getActivity());

        initStaticLabels();

        // Must run before either branch below, because bindViews and onApiResponse write into the
        // views found here. It also hides the main layout until data is bound.
        initUI();

        // The request is asynchronous, so the screen stays hidden here and is filled later in
        // onApiResponse.
        if(Utils.getInstance().isNetworkAvailable(getActivity())) {
            getMechMyAccountDetails();
        }
        else
        {
            // Offline path: the cache holds whatever the last successful fetch stored, so a user
            // who has never fetched gets a null model.
            MyAccountModel model = MyAccountModel.toModelClass(PrefHelper.getMyAccountJson(getString(R.string.str_accountkey)), MyAccountModel.class);
            if (model != null) {
                mlinMyAccountMain.setVisibility(View.VISIBLE);
                bindViews(model);
            } else {
                // With no cached model the network is checked again. If it is still down,
                // checkInternet shows the retry layout instead of an empty screen.
                if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                    getMechMyAccountDetails();
                } else {
                    checkInternet();
                }
            }
        }
        return convertView;
    }

    /**
     * Shows the no-internet layout through Utils with a retry listener. A retry tap fetches only
     * if the network is now available; otherwise the tap does nothing and the layout stays.
     */
    private void checkInternet() {
        Utils.getInstance().checkInternetToShowLayout(convertView, getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                    getMechMyAccountDetails();
                }
            }
        });
    }

    /**
     * Sets the top bar for this screen, with the back arrow hidden and the logo acting as a home
     * button. It binds every data view and click listener and loads the login model that decides
     * the role-based layout.
     */
    private void initUI() {
        dashBoardActivity.imgBack.setVisibility(View.GONE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Roles 12, 13 and 7 go to DashBoardFragment. Any other role, or a missing login
                // model or role, goes to MechDashBoardFragment. verifyOtpModel is read at click
                // time, so this uses the value loaded at the end of initUI.
                if(verifyOtpModel != null && verifyOtpModel.getRole() != null && (verifyOtpModel.getRole() == 12||verifyOtpModel.getRole() == 13||verifyOtpModel.getRole() == 7)) {
                    baseActivity.pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, true, false);
                }
                else {
                    baseActivity.pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container, true, false);

                }
            }
        });

        txtName = (TextView) convertView.findViewById(R.id.mfrag_txt_name);
        txtPin = (TextView) convertView.findViewById(R.id.mfrag_txt_pin);
        txtTotavailCash = (TextView) convertView.findViewById(R.id.mfrag_txt_avlblcash);
        txtFirstname = (TextView) convertView.findViewById(R.id.mfrag_txt_firstname);

        txtLastname = (TextView) convertView.findViewById(R.id.mfrag_txt_lastname);
        txtMobileNo = (TextView) convertView.findViewById(R.id.mfrag_txt_mobile);
        txtState = (TextView) convertView.findViewById(R.id.mfrag_txt_state);
        txtCity = (TextView) convertView.findViewById(R.id.mfrag_txt_city);
        address = (TextView) convertView.findViewById(R.id.mfrag_txt_full_address);
        pan = (TextView) convertView.findViewById(R.id.mfrag_txt_pan);
        aadhar = (TextView) convertView.findViewById(R.id.mfrag_txt_aadhar);
        beneficary = (TextView) convertView.findViewById(R.id.mfrag_txt_beneficiary);
        account = (TextView) convertView.findViewById(R.id.mfrag_txt_account);
        ifsc = (TextView) convertView.findViewById(R.id.mfrag_txt_ifsc);
        driving = (TextView) convertView.findViewById(R.id.mfrag_txt_driving);
        // Edit icon; it is only a local because the fragment itself handles its clicks through
        // onClick.
        ImageView imgeditaccont = (ImageView) convertView.findViewById(R.id.mfrag_img_editacnt);

        mlinMyAccountMain = (LinearLayout) convertView.findViewById(R.id.mlinMyAccountMain);
        linearLayoutSubContacts = (LinearLayout) convertView.findViewById(R.id.lin_m_fragment_sub_contacts);
        subConeImage = (ImageView) convertView.findViewById(R.id.mfrag_img_sub_retail_c1);
        subCtwoImage = (ImageView) convertView.findViewById(R.id.mfrag_img_sub_retail_c2);
        subConeNameTxt = (TextView) convertView.findViewById(R.id.mfrag_lbl__sub_c1_name);
        subCtwoNameTxt = (TextView) convertView.findViewById(R.id.mfrag_lbl__sub_c2_name);
        subConeMobileTxt = (TextView) convertView.findViewById(R.id.mfrag_lbl__sub_c1_mobile);
        subCtwoMobileTxt = (TextView) convertView.findViewById(R.id.mfrag_lbl__sub_c2_mobile);
        subConeNameEdt = (TextView) convertView.findViewById(R.id.mfrag_txt__sub_c1_name_edt);
        subCtwoNameEdt = (TextView) convertView.findViewById(R.id.mfrag_txt__sub_c2_name_edt);
        subConeMobileMobileEdt = (TextView) convertView.findViewById(R.id.mfrag_txt__sub_c1_mobile_edt);
        subCtwoMobileMobileEdt = (TextView) convertView.findViewById(R.id.mfrag_txt__sub_c2_mobile_edt);

        mlinMyAccountMain.setVisibility(View.GONE);

        imgeditaccont.setOnClickListener(this);
        convertView.findViewById(R.id.mfrag_img_sub_retail_c1).setOnClickListener(this);
        convertView.findViewById(R.id.mfrag_img_sub_retail_c2).setOnClickListener(this);

        // An empty stored string skips parsing, so verifyOtpModel stays null and the role-7 block
        // keeps its layout visibility.
        String loginJson = PrefHelper.getString("loginData");
        if(loginJson.length()>0){
             verifyOtpModel = VerifyOtpModel.toModelClass(loginJson, VerifyOtpModel.class);
        }
        if(verifyOtpModel != null && verifyOtpModel.getRole() != null && verifyOtpModel.getRole() == 7)
            linearLayoutSubContacts.setVisibility(View.VISIBLE);


    }

    /**
     * All three targets open MechEditMyAccountFragment with the same bundle. Only the edit icon
     * waits until a fetch has built the bundle; the two sub-retailer icons pass whatever bundle
     * currently holds.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.mfrag_img_editacnt) {
            if (bundle != null) {
                MechEditMyAccountFragment _fragment = new MechEditMyAccountFragment();
                _fragment.setArguments(bundle);
                baseActivity.pushFragments(_fragment, R.id.act_dashboard_container, true, true);
            }
        } else if (view.getId() == R.id.mfrag_img_sub_retail_c1) {
            MechEditMyAccountFragment _fragment = new MechEditMyAccountFragment();
            _fragment.setArguments(bundle);
            baseActivity.pushFragments(_fragment, R.id.act_dashboard_container, true, true);
        } else if (view.getId() == R.id.mfrag_img_sub_retail_c2) {
            MechEditMyAccountFragment _fragment = new MechEditMyAccountFragment();
            _fragment.setArguments(bundle);
            baseActivity.pushFragments(_fragment, R.id.act_dashboard_container, true, true);
        }
    }

    /**
     * Only the account request code is handled. The main layout is shown even when the body is
     * null, in which case nothing is bound and the cache is left unchanged.
     */
    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {
        if (requestCode == Constants.REQ_CODE_MECH_GET_ACCOUNT) {
            mlinMyAccountMain.setVisibility(View.VISIBLE);

            // The body is cast to MyAccountModel because getMechMyAccountDetails issues a Call of
            // that type under this request code.
            MyAccountModel model = (MyAccountModel) response.body();
            if (model != null) {
                // Rebuilt on every successful reply, so the edit screen always receives the latest
                // fetched account.
                bundle = new Bundle();
                bundle.putString("account", model.toJson());

                String accountJson = model.toJson();
                // This cached copy is what onCreateView reads back when the device is offline.
                PrefHelper.setMyAccountJson(getString(R.string.str_accountkey), accountJson);

                // Copies the fetched profile into the stored login model so later readers of
                // loginData see current values. The role picks which nested block supplies the PIN
                // and address, and each is copied into that role's own block of the login model.
                if (verifyOtpModel != null) {


                    verifyOtpModel.setFirstName(model.getMyacntfirstName());
                    verifyOtpModel.setCity(model.getMyacntcity());

                    verifyOtpModel.setState(model.getMyacntstate());
                    verifyOtpModel.setCountry(model.getMyacntcountry());
                    if (model.getMyacntrole() == 8) {
                        verifyOtpModel.getTransporterData().setVerificationPin(model.getTransporterData().getMyacntverificationPin());
                        verifyOtpModel.getTransporterData().setAddress(model.getTransporterData().getMyacntaddress());
                    }
                    else if (model.getMyacntrole() == 9) {
                        verifyOtpModel.getMechanicData().setVerificationPin(model.getMyacntmechanicData().getMyacntverificationPin());
                        verifyOtpModel.getMechanicData().setAddress(model.getMyacntmechanicData().getMyacntaddress());
                    }
                    else if (model.getMyacntrole() == 10) {
                        verifyOtpModel.getCustomerData().setVerificationPin(model.getCustomerData().getMyacntverificationPin());
                        verifyOtpModel.getCustomerData().setAddress(model.getCustomerData().getMyacntaddress());

                    }
                    else if (model.getMyacntrole() == 7) {
                        // An exception here, for example from an absent sub-retailer block, is
                        // printed and skipped. Then neither the login model nor the sub-retailer
                        // fields change, but loginData is still saved below.
                        try {
                            verifyOtpModel.setSubRetailerData(new VerifyOtpModel.SubRetailerData(model.getSubRetailerData().getSubRetailName1(),
                                    model.getSubRetailerData().getSubRetailMobile1(),
                                    model.getSubRetailerData().getSubRetailName2(),
                                    model.getSubRetailerData().getSubRetailMobile2()));

                            subConeNameEdt.setText(model.getSubRetailerData().getSubRetailName1());
                            subConeMobileMobileEdt.setText(model.getSubRetailerData().getSubRetailMobile1());
                            subCtwoNameEdt.setText(model.getSubRetailerData().getSubRetailName2());
                            subCtwoMobileMobileEdt.setText(model.getSubRetailerData().getSubRetailMobile2());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    // Saved after the role-specific copy so the stored JSON includes it. Other
                    // screens that parse loginData, such as MechOptionsFragment, then see the new
                    // values.
                    String loginDataJson = verifyOtpModel.toJson();
                    PrefHelper.setString("loginData", loginDataJson);

                }
                // Runs whether or not a login model was loaded, so the screen still shows the
                // fetched data when loginData was empty.
                bindViews(model);
            }
        }
    }

    /**
     * Fills every data view from one model, for both the server reply and the cached copy.
     * String.valueOf on a concatenation turns a missing name into the text "null": a first name A
     * with no last name shows "A null". The role number picks the nested block for the PIN and
     * balance. Roles other than 7, 8, 9 and 10 leave the PIN and balance views unchanged.
     */
    @SuppressLint("SetTextI18n")
    private void bindViews(MyAccountModel model) {
        txtName.setText(String.valueOf(model.getMyacntfirstName() + " " + model.getMyacntlastName()));
        txtFirstname.setText(String.valueOf(model.getMyacntfirstName()));
        txtLastname.setText(String.valueOf(model.getMyacntlastName()));
        txtMobileNo.setText(String.valueOf(model.getMyacntmobile()));
        txtState.setText(String.valueOf(model.getMyacntstate()));
        txtCity.setText(String.valueOf(model.getMyacntcity()));
        address.setText(model.getAddres());
        pan.setText(model.getPanCard());
        ifsc.setText(model.getIfscNo());
        aadhar.setText(model.getAadharCard());
        account.setText(model.getAccountNo());
        driving.setText(model.getDrivingLicence());
        beneficary.setText(model.getBeneficiaryName());
        if (model.getMyacntrole()==8) {
            // The PIN is shown after the str_hash prefix. Role 8 takes its balance from the point
            // balance, while roles 9 and 10 use ECash.
            txtPin.setText(getResources().getString(R.string.str_hash) + model.getTransporterData().getMyacntverificationPin());
            txtTotavailCash.setText(String.valueOf(model.getTransporterData().getPointBalance()));
        }
        else if (model.getMyacntrole()==9) {
            txtPin.setText(getResources().getString(R.string.str_hash) + model.getMyacntmechanicData().getMyacntverificationPin());
            txtTotavailCash.setText(String.valueOf(model.getMyacntmechanicData().getECash()));
        }

        else if (model.getMyacntrole()==10) {
            txtPin.setText(getResources().getString(R.string.str_hash) + model.getCustomerData().getMyacntverificationPin());
            txtTotavailCash.setText(String.valueOf(model.getCustomerData().getECash()));
        }
        else if (model.getMyacntrole() == 7) {

            // Role 7 has no PIN or balance here. It fills only the two sub-retailer name and
            // mobile fields, which initUI made visible for this role.
            subConeNameEdt.setText(model.getSubRetailerData().getSubRetailName1());
            subConeMobileMobileEdt.setText(model.getSubRetailerData().getSubRetailMobile1());
            subCtwoNameEdt.setText(model.getSubRetailerData().getSubRetailName2());
            subCtwoMobileMobileEdt.setText(model.getSubRetailerData().getSubRetailMobile2());
        }
    }

    /**
     * Passes this fragment as the callback. The reply then arrives with REQ_CODE_MECH_GET_ACCOUNT
     * in onApiResponse, onApiError or onDataNotFound.
     */
    private void getMechMyAccountDetails() {
        Call<MyAccountModel> call = RestClient.getApiClient().getMyAccountDetails();
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_MECH_GET_ACCOUNT, true);
    }

    @Override
    public void onApiError(Call<Object> call, Object errorBody, int requestCode) {
        // The error body's toString is shown as a toast, and the main layout stays hidden.
        ToastHelper.getInstance().showToast(getActivity(), errorBody.toString());
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object errorBody, int requestCode) {
        ToastHelper.getInstance().showToast(getActivity(), errorBody.toString());
    }

    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }


    /**
     * Reads the language JSON saved under "jsonData" and sets the screen title and label texts
     * from its keys. A missing key or unparsable JSON throws; the exception is logged, labels set
     * before the failing key keep their new text, and the rest keep their layout defaults.
     */
    @SuppressLint("SetTextI18n")
    private void initStaticLabels() {


        TextView lblTotalavaCash=(TextView)convertView.findViewById(R.id.mfrag_lbl_avlblcash);
        TextView lblPin=(TextView)convertView.findViewById(R.id.mfrag_lbl_pin);
        TextView txtPersonal_info=(TextView)convertView.findViewById(R.id.txt_personal_info);
        TextView lblfirstName=(TextView)convertView.findViewById(R.id.mfrag_lbl_firstname);
        TextView lblLastname=(TextView)convertView.findViewById(R.id.mfrag_lbl_lastname);

        TextView lblMobileNo=(TextView)convertView.findViewById(R.id.mfrag_lbl_mobile);
        TextView lblState=(TextView)convertView.findViewById(R.id.mfrag_lbl_state);
        TextView lblCity=(TextView)convertView.findViewById(R.id.mfrag_lbl_city);

        subConeText=(TextView)convertView.findViewById(R.id.txt_sub_retail_c1);

        subCtwoText=(TextView)convertView.findViewById(R.id.txt_sub_retail_c2);

        String jsonData=PrefHelper.getJSONDataLanGuage("jsonData");


        try {

            JSONObject object=new JSONObject(jsonData);

            baseActivity.setAppTitle(object.getString("title-my-account"));

            lblTotalavaCash.setText(object.getString("total-available-ecash"));
            // A colon is appended to the localized word, so "pin" is shown as "pin:".
            lblPin.setText(object.getString("pin")+":");
            txtPersonal_info.setText(object.getString("personal-information"));
            lblfirstName.setText(object.getString("first-name"));
            lblLastname.setText(object.getString("last-name"));
            lblMobileNo.setText(object.getString("mobile-no"));
            lblState.setText(object.getString("state"));
            lblCity.setText(object.getString("city"));
            subConeText.setText(object.getString("sub-retailer-1"));
            subCtwoText.setText(object.getString("sub-retailer-2"));
        }catch (Exception e){
            Log.e("CATCH","=EXCPEION="+e);
        }
    }
}
