/*
 * Lets the user edit the account details passed in as fragment arguments, then sends the changes
 * to the server. onCreate parses the passed account JSON. onCreateView reads the cached login
 * data, finds the views, fills them and requests the cities for the stored state. Tapping the
 * state field opens a popup from the loaded states, or fetches them first; picking a state clears
 * the city and requests that state's cities. Save runs the form checks in order and, when all pass
 * and the network is up, posts the fields. A reply with a body rewrites the cached login JSON, and
 * any reply pops the screen.
 */
package com.quateto.fragmentsmechanic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.quateto.R;
import com.quateto.adapters.StateCityPopupAdapter;
import com.quateto.api.RestClient;
import com.quateto.fragments.BaseFragment;
import com.quateto.models.CityModel;
import com.quateto.models.EditMyProfileModel;
import com.quateto.models.MyAccountModel;
import com.quateto.models.StateModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.SharedPreferencesClass;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Edit screen for the signed-in user's account. This fragment is also the listener for every
 * request it sends; onApiResponse tells the replies apart by request code (REQ_CODE_STATE states,
 * REQ_CODE_CITY cities, REQ_CODE_MECH_EDIT_ACCOUNT save).
 */
public class MechEditMyAccountFragment extends BaseFragment implements
        View.OnClickListener {
    private View convertView;
    private EditText etFirstName, etLastName, CName, CMobile, C2Name, C2Mobile;
    private TextView txtState, txtCity;
    /**
     * Filled from the REQ_CODE_STATE reply and null until then; the state click uses that null or
     * empty case to decide whether to fetch.
     */
    private ArrayList<StateModel> mecheditlistState;
    /**
     * Replaced with an empty list at the start of every city request, so the city popup stays
     * closed until that request's reply arrives.
     */
    private ArrayList<CityModel> mecheditlistCity;
    /**
     * Ids of the chosen state and city. 0 means nothing is chosen, and both form validators reject
     * 0.
     */
    private int mecheditstateId, mecheditcityId;
    private TextView subContactT1;
    private TextView subContactT2;

    /**
     * Parsed from the "account" argument in onCreate. bindTexts and ischangedata read it, so the
     * fragment needs that argument before its view is created.
     */
    private MyAccountModel myaccountModel;
    private EditText address, pan, aadhar, beneficiary, account, ifsc, driving;
    private SharedPreferencesClass preference;
    /**
     * Cached login data parsed from the "loginData" preference. Its role decides whether the
     * sub-retailer fields are shown and sent, and after a save with a reply body it is written
     * back to that preference.
     */
    private VerifyOtpModel verifyOtpModel;

    /**
     * Holds the sub-retailer contact fields. Only role 7 makes it visible; for other roles the
     * layout's own visibility stands.
     */
    private LinearLayout retailerSubContacts;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments may be absent, and then myaccountModel stays null.
        Bundle extras = getArguments();
        if (extras != null) {
            String data = extras.getString("account");
            myaccountModel = MyAccountModel.toModelClass(data, MyAccountModel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.m_fragment_edit_my_account, container, false);

        preference = new SharedPreferencesClass(getActivity());
        // An empty string means there is no cached login. verifyOtpModel then stays null and the
        // role-7 block is not shown.
        String loginRes = PrefHelper.getString("loginData");
        if (loginRes.length() > 0) {
            verifyOtpModel = VerifyOtpModel.toModelClass(loginRes, VerifyOtpModel.class);
        }

        retailerSubContacts = (LinearLayout)convertView.findViewById(R.id.retailer_sub_contacts);

        // Role 7 shows the sub-retailer block, and callEditMyProfileApi applies the same test to
        // decide whether to add the contact fields.
        if(verifyOtpModel != null && verifyOtpModel.getRole() != null) {
            if(verifyOtpModel.getRole() == 7) {
                retailerSubContacts.setVisibility(View.VISIBLE);
            }
        }

        // Must run before initUI, because initUI and bindTexts use the view fields it assigns.
        initStaticLabels();

        initUI();
        return convertView;
    }

    private void initUI() {
        // dashBoardActivity comes from BaseFragment; this screen shows the top-bar back button and
        // hides the logo.
        dashBoardActivity.imgBack.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.GONE);

        CardView CvSave = (CardView) convertView.findViewById(R.id.mfrag_editacnt_cv_save);
        CvSave.setOnClickListener(this);
        txtState.setOnClickListener(this);
        txtCity.setOnClickListener(this);

        // These four required-field hints are set here; initStaticLabels only sets the name, state
        // and city hints.
        pan.setHint(R.string.pan_card_star);
        beneficiary.setHint(R.string.beneficiary_star);
        ifsc.setHint(R.string.ifsc_no_star);
        account.setHint(R.string.account_star);
        bindTexts();

        // Fields are bound and the city request is sent before this check, so when offline it only
        // hands the root view to checkInternetToShowLayout.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            checkInternet();
        }
    }

    private void checkInternet() {
        Utils.getInstance().checkInternetToShowLayout(convertView, getActivity(), null);
    }

    @SuppressLint("SetTextI18n")
    private void bindTexts() {
        // Starting from the saved ids lets an unchanged state and city pass validation without
        // opening the popups. The saved state's cities are requested at once, so the city popup
        // can open without picking the state again.
        mecheditstateId = myaccountModel.getMyacntstateId();
        mecheditcityId = myaccountModel.getMyacntcityId();
        mecheditgetCityList(mecheditstateId);
        etFirstName.setText(myaccountModel.getMyacntfirstName());
        etLastName.setText(myaccountModel.getMyacntlastName());
        txtState.setText(myaccountModel.getMyacntstate());
        txtCity.setText(myaccountModel.getMyacntcity());
        // The sub-retailer data is read for every role, even when its block is hidden.
        CName.setText(myaccountModel.getSubRetailerData().getSubRetailName1());
        CMobile.setText(myaccountModel.getSubRetailerData().getSubRetailMobile1());
        C2Name.setText(myaccountModel.getSubRetailerData().getSubRetailName2());
        C2Mobile.setText(myaccountModel.getSubRetailerData().getSubRetailMobile2());

        pan.setText(myaccountModel.getPanCard());
        aadhar.setText(myaccountModel.getAadharCard());
        beneficiary.setText(myaccountModel.getBeneficiaryName());
        address.setText(myaccountModel.getAddres());
        account.setText(myaccountModel.getAccountNo());
        driving.setText(myaccountModel.getDrivingLicence());
        ifsc.setText(myaccountModel.getIfscNo());
    }

    /**
     * Checks in a fixed order and returns at the first failure, so one tap shows at most one
     * toast. For example, city 0 and state 0 shows only "Please select city". Lengths are not
     * trimmed here, so a field holding only spaces passes.
     */
    private boolean validateAllFields(int city, int mecheditstateId,
                                      String pancard, String beneficiary_name, String accountNo,
                                      String ifscNo, String Address) {
        boolean is_valid = true;
        if (city == 0) {
            ToastHelper.getInstance().showToast(getContext(), "Please select city");
            is_valid = false;
            return is_valid;
        }
        if (mecheditstateId == 0) {
            ToastHelper.getInstance().showToast(getContext(), "Please select state");
            is_valid = false;
            return is_valid;
        }
        if (pancard.length() == 0) {
            ToastHelper.getInstance().showToast(getContext(), "Please enter Pan card no");
            is_valid = false;
            return is_valid;
        }
        if (beneficiary_name.length() == 0) {
            ToastHelper.getInstance().showToast(getContext(), "Please enter Beneficiary name");
            is_valid = false;
            return is_valid;
        }
        if (accountNo.length() == 0) {
            ToastHelper.getInstance().showToast(getContext(), "Please enter Account No");
            is_valid = false;
            return is_valid;
        }
        if (ifscNo.length() == 0) {
            ToastHelper.getInstance().showToast(getContext(), "Please enter IFSC No");
            is_valid = false;
            return is_valid;
        }
        if (Address.length() == 0) {
            ToastHelper.getInstance().showToast(getContext(), "Please enter address");
            is_valid = false;
            return is_valid;
        }
        return is_valid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mfrag_editacnt_cv_save:
                // The names are trimmed for the check, but callEditMyProfileApi reads the fields
                // again and sends the untrimmed text.
                String firstName = etFirstName.getText().toString().trim();
                String lastName = etLastName.getText().toString().trim();

                if(ischangedata()){
                    // && short-circuits, so at most one of these validators shows a toast, and
                    // contact #2 is checked only after contact #1 passes.
                    if (validateEditMyProfileForm(firstName, lastName) && validateEditMobileNo1(CName.getText().toString(),CMobile.getText().toString())&& validateEditMobileNo2(C2Name.getText().toString(),C2Mobile.getText().toString())) {
                        if (validateAllFields(mecheditcityId, mecheditstateId, pan.getText().toString(),beneficiary.getText().toString(), account.getText().toString(), ifsc.getText().toString(), address.getText().toString())) {
                            // Without a network only checkInternet runs; nothing is kept for a
                            // later retry.
                            if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                                callEditMyProfileApi();
                            } else {
                                checkInternet();
                            }
                        }
                    }
                }else {
                    baseActivity.pushFragments(new MechMyAccountFragment(), R.id.act_dashboard_container, true, true);
                }

                break;

            case R.id.mfrag_editacnt_txtstate:
                if (mecheditlistState != null && !mecheditlistState.isEmpty()) {
                    mecheditshowStateCityPopup(Constants.STATE_SPINNER_TYPE, mecheditlistState);
                } else {
                    // no states loaded yet, fetch them from server (popup opens on response)
                    mecheditgetStateList();
                }
                break;

            case R.id.mfrag_editacnt_txtcity:
                // The list is empty while a city request is in flight and also when a state has no
                // cities, so both cases end in a toast. The message depends only on whether a
                // state id is set.
                if (mecheditlistCity != null && !mecheditlistCity.isEmpty()) {
                    mecheditshowStateCityPopup(Constants.CITY_SPINNER_TYPE, mecheditlistCity);
                } else {
                    String msg;
                    if (mecheditstateId == 0) {
                        msg = getString(R.string.msg_select_state);
                    } else {
                        msg = getString(R.string.msg_no_city_found);
                    }
                    ToastHelper.getInstance().showToast(getActivity(), msg);
                }
                break;
        }
    }

    private void callEditMyProfileApi() {
        // All values are sent as strings; the ids become text by concatenation, so state 12 is
        // sent as "12".
        HashMap<String, String> params = new HashMap<>();
        // The mobile number comes from SharedPreferencesClass, not from any field on this screen.
        params.put("mobile", preference.getMobileNm());
        params.put("firstName", etFirstName.getText().toString());
        params.put("lastName", etLastName.getText().toString());
        params.put("role", verifyOtpModel.getRole().toString());
        params.put("state", mecheditstateId + "");
        params.put("city", mecheditcityId + "");
        params.put("pan_card_no", pan.getText().toString());
        params.put("aadhar_card_no", aadhar.getText().toString());
        params.put("beneficiary_name", beneficiary.getText().toString());
        params.put("account_no", account.getText().toString());
        params.put("ifsc_no", ifsc.getText().toString());
        params.put("driving_licence",driving.getText().toString());
        params.put("address", address.getText().toString());
        try {
            // Sub-retailer fields are added only for role 7; other roles send the base set to the
            // same endpoint.
            if(verifyOtpModel != null && verifyOtpModel.getRole() != null && verifyOtpModel.getRole() == 7) {
                String sub1Name;
                String sub1Mobile;
                // A contact whose name and mobile are both blank gets empty strings.
                if(CName.getText().toString().trim().length() == 0 && CMobile.getText().toString().trim().length() == 0) {
                    sub1Name = "";
                    sub1Mobile = "";
                }else {
                    sub1Name = CName.getText().toString();
                    sub1Mobile = CMobile.getText().toString();
                }

                String sub2Name;
                String sub2Mobile;
                if(C2Name.getText().toString().trim().length() == 0 && C2Mobile.getText().toString().trim().length() == 0) {
                    sub2Name = "";
                    sub2Mobile = "";
                }else {
                    sub2Name = C2Name.getText().toString();
                    sub2Mobile = C2Mobile.getText().toString();
                }
                // A contact is added only when it passes validateEditMobileNo1 and neither raw
                // field is empty, so a blank contact adds no keys. For example, a name with a
                // 10-character mobile adds both subRetailer1 keys.
                if(validateEditMobileNo1(CName.getText().toString(),CMobile.getText().toString()) && !CName.getText().toString().equalsIgnoreCase("") && !CMobile.getText().toString().equalsIgnoreCase("")){
                    params.put("subRetailer1_name", sub1Name);
                    params.put("subRetailer1_mobile", sub1Mobile);
                }
                if(validateEditMobileNo2(C2Name.getText().toString(),C2Mobile.getText().toString()) && !C2Name.getText().toString().equalsIgnoreCase("") && !C2Mobile.getText().toString().equalsIgnoreCase("")) {
                    params.put("subRetailer2_name", sub2Name);
                    params.put("subRetailer2_mobile", sub2Mobile);
                }
                Call<EditMyProfileModel> call = RestClient.getApiClient()
                        .editMyProfileRetailer2(params);
                baseActivity.restClient.makeApiRequest(getActivity(), call, this,
                        Constants.REQ_CODE_MECH_EDIT_ACCOUNT, true);
            }else{
                Call<EditMyProfileModel> call = RestClient.getApiClient()
                        .editMyProfileRetailer2(params);
                baseActivity.restClient.makeApiRequest(getActivity(), call, this,
                        Constants.REQ_CODE_MECH_EDIT_ACCOUNT, true);
            }
        }catch (Exception e) {
            // An exception while building or sending is only printed. The user sees no message and
            // stays on this screen.
            e.printStackTrace();
        }

    }

    /**
     * Checks the first name, last name, state id and city id in that order, and shows only the
     * first failing message. The names come in trimmed from onClick, so a name of only spaces
     * fails here.
     */
    private boolean validateEditMyProfileForm(String firstName, String lastName) {
        String msg = "";
        boolean isValid = false;
        if (firstName.length() == 0) {
            msg = getString(R.string.msg_enter_firstname);
        } else if (lastName.length() == 0) {
            msg = getString(R.string.msg_enter_lastname);
        } else if (mecheditstateId == 0) {
            msg = getString(R.string.msg_select_state);
        } else if (mecheditcityId == 0) {
            msg = getString(R.string.msg_select_city);
        } else {
            isValid = true;
        }

        if (!isValid) {
            ToastHelper.getInstance().showToast(getActivity(), msg);
        }
        return isValid;
    }

    /**
     * A contact is valid when both parts are blank, or when the name is not blank and the trimmed
     * phone has exactly 10 characters; the characters are not checked to be digits. For example, a
     * blank name with a phone fails with the name message, and a name with a 9-character phone
     * fails with the valid-number message.
     */
    private boolean validateEditMobileNo1(String mname,String mphone) {
        String msg = "";
        boolean isValid = false;
        if(mname.trim().length() == 0 && mphone.trim().length() == 0){
            isValid = true;
        } else if(mname.trim().length() > 0 && mphone.trim().length() == 10){
            isValid = true;
        }else{
            if(mname.trim().length() == 0){
                msg = "Please enter name in Sub-retailer Contact#1";
                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
            }else if(mphone.trim().length() == 0){
                msg = "Please enter phone number in Sub-retailer Contact#1";
                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
            }else{
                msg = "Please enter valid mobile number in Sub-retailer Contact#1";
                Toast.makeText(getActivity(),msg,Toast.LENGTH_SHORT).show();
            }
        }
        return isValid;
    }

    /**
     * Same rules as validateEditMobileNo1, with the messages naming contact #2.
     */
    private boolean validateEditMobileNo2(String mname,String mphone) {
        String msg = "";
        boolean isValid = false;
        if(mname.trim().length() == 0 && mphone.trim().length() == 0){
            isValid = true;
        } else if(mname.trim().length() > 0 && mphone.trim().length() == 10){
            isValid = true;
        }else{
            if(mname.trim().length() == 0){
                msg = "Please enter name in Sub-retailer Contact#2";
                Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
            }else if(mphone.trim().length() == 0){
                msg = "Please enter phone number in Sub-retailer Contact#2";
                Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
            }else{
                msg = "Please enter valid mobile number in Sub-retailer Contact#2";
                Toast.makeText(getActivity(),msg, Toast.LENGTH_SHORT).show();
            }
        }
        return isValid;
    }

    /**
     * Show popup to select state or city
     *
     * @param mecheditpopupType STATE_SPINNER_TYPE for state and CITY_SPINNER_TYPE for city
     * @param list list of states or cities
     */
    private void mecheditshowStateCityPopup(final int mecheditpopupType, ArrayList<?> list) {
        // A null or empty list shows nothing. This is also how a state fetch with no body ends
        // when no states were loaded before.
        if (list != null && !list.isEmpty()) {
            final ListPopupWindow mecheditlistPopupWindow = new ListPopupWindow(getActivity());
            mecheditlistPopupWindow.setAdapter(new StateCityPopupAdapter(getActivity(), list, mecheditpopupType));
            mecheditlistPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    mecheditlistPopupWindow.dismiss();

                    TextView txtName = (TextView) view.findViewById(R.id.txtName);
                    // Rows whose name view has no tag are ignored. The cast below needs the tag to
                    // hold an Integer id.
                    if (txtName.getTag() != null) {
                        String name = txtName.getText().toString();
                        // ID is stored in the tag object
                        int selectedId = (int)txtName.getTag();
                        switch (mecheditpopupType) {
                            case Constants.STATE_SPINNER_TYPE:
                                /**
                                 * When name clicked by user then set name to state
                                 * textview and save selected name ID to get city from server
                                 */
                                mecheditstateId = selectedId;
                                txtState.setText(name);

                                //reset city ID to 0 because when state changed then reset city
                                mecheditcityId = 0;
                                // Requesting the new state's cities also clears the city list at
                                // once, so the city popup stays closed until the reply arrives.
                                mecheditgetCityList(mecheditstateId);
                                // Clears the shown city so the text matches the city id of 0 set
                                // above.
                                txtCity.setText("");
                                break;
                            case Constants.CITY_SPINNER_TYPE:
                                mecheditcityId = selectedId;
                                txtCity.setText(name);
                                break;
                        }
                    }
                }
            });
            // Modal, so a touch outside the list dismisses it instead of reaching the views behind
            // it.
            mecheditlistPopupWindow.setModal(true);
            TextView anchorView = null;
            // The popup is anchored under the field that opened it; any other type leaves the
            // anchor null.
            switch (mecheditpopupType) {
                case Constants.STATE_SPINNER_TYPE:
                    anchorView = txtState;
                    break;
                case Constants.CITY_SPINNER_TYPE:
                    anchorView = txtCity;
                    break;
            }
            mecheditlistPopupWindow.setAnchorView(anchorView);
            mecheditlistPopupWindow.show();
        }
    }

    /**
     * Call state list api
     */
    private void mecheditgetStateList() {
        // The reply arrives in onApiResponse under REQ_CODE_STATE, which stores the list and opens
        // the state popup.
        Call<List<StateModel>> call = RestClient.getApiClient().getStateList();
        baseActivity.restClient.makeApiRequest(getActivity(), call,this,Constants.REQ_CODE_STATE, true);
    }

    /**
     * Call city list api
     */
    private void mecheditgetCityList(int msttateId) {
        //clear city list as old data
        mecheditlistCity = new ArrayList<>();
        // bindTexts sends this with the saved state id, which may be 0.
        Call<List<CityModel>> call = RestClient.getApiClient().getCityList(msttateId);
        baseActivity.restClient.makeApiRequest(getActivity(), call,this,Constants.REQ_CODE_CITY, true);
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {
        switch (requestCode) {
            case Constants.REQ_CODE_STATE:
                // A null body keeps any earlier list. If none was loaded, the popup call below
                // gets null and shows nothing.
                List<StateModel> states = (List<StateModel>) response.body();
                if (states != null) {
                    mecheditlistState = new ArrayList<>(states);
                }
                //default open popup only for state
                mecheditshowStateCityPopup(Constants.STATE_SPINNER_TYPE, mecheditlistState);
                break;
            case Constants.REQ_CODE_CITY:
                // A null body leaves the empty list set when the request went out, so the city
                // field then reports that no city was found.
                List<CityModel> cities = (List<CityModel>) response.body();
                if (cities != null) {
                    mecheditlistCity = new ArrayList<>(cities);
                }
                break;
            case Constants.REQ_CODE_MECH_EDIT_ACCOUNT:
                EditMyProfileModel editMyProfileResponseModel = (EditMyProfileModel) response.body();
                if (editMyProfileResponseModel != null) {
                    // The cached login object is updated from the screen text, trimmed. The
                    // address and the sub-retailer contacts are not copied into it.
                    verifyOtpModel.setFirstName(etFirstName.getText().toString().trim());
                    verifyOtpModel.setLastName(etLastName.getText().toString().trim());
                    verifyOtpModel.setState(txtState.getText().toString().trim());
                    verifyOtpModel.setCity(txtCity.getText().toString().trim());
                    verifyOtpModel.setAadhar_card_no(aadhar.getText().toString().trim());
                    verifyOtpModel.setPan_card_no(pan.getText().toString().trim());
                    verifyOtpModel.setBeneficiary_name(beneficiary.getText().toString().trim());
                    verifyOtpModel.setAccount_no(account.getText().toString().trim());
                    verifyOtpModel.setIfsc_no(ifsc.getText().toString().trim());
                    verifyOtpModel.setDriving_licence(driving.getText().toString().trim());
                    ToastHelper.getInstance().showToast(getActivity(), editMyProfileResponseModel.getMessage(), Toast.LENGTH_LONG);
                    // Later reads of "loginData" see this JSON, including onCreateView the next
                    // time this screen opens.
                    PrefHelper.setString("loginData", verifyOtpModel.toJson());
                }
                // The screen closes after any REQ_CODE_MECH_EDIT_ACCOUNT reply, including one with no body. In that case
                // no toast is shown and the cache is left unchanged.
                onBackPressed();
                break;

        }
    }

    @Override
    public void onApiError(Call<Object> call, Object error, int requestCode) {
        try {
            // Expects the error to be an OkHttp ResponseBody holding JSON with a "message" key.
            // Any other type, or a body without that key, falls to the catch, which shows
            // error.toString().
            JSONObject jsonObject = new JSONObject(((ResponseBody) error).string());
            String errMsg = jsonObject.getString("message");
            ToastHelper.getInstance().showToast(getActivity(), errMsg);
        }catch (Exception e) {
            ToastHelper.getInstance().showToast(getActivity(), error.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object error, int requestCode) {
        // Shows error.toString() for every request code, including the state and city fetches.
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
    }

    private boolean ischangedata(){
        if(!etFirstName.getText().toString().trim().equalsIgnoreCase(myaccountModel.getMyacntfirstName())){
            return true;
        }
        if(!etLastName.getText().toString().trim().equalsIgnoreCase(myaccountModel.getMyacntlastName())){
            return true;
        }
        if(!txtState.getText().toString().trim().equalsIgnoreCase(myaccountModel.getMyacntstate())){
            return true;
        }
        if(!txtCity.getText().toString().trim().equalsIgnoreCase(myaccountModel.getMyacntcity())){
            return true;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // Returns to the previous screen. onApiResponse also calls this after a save reply.
        baseActivity.popFragment();
    }
    private void initStaticLabels() {

        TextView saveText=(TextView)convertView. findViewById(R.id.mfrag_editacnt_txt_save);
        etFirstName = (EditText) convertView.findViewById(R.id.mfrag_editacnt_et_first_name);
        etLastName = (EditText) convertView.findViewById(R.id.mfrag_editacnt_et_last_name);
        txtState = (TextView) convertView.findViewById(R.id.mfrag_editacnt_txtstate);
        txtCity = (TextView) convertView.findViewById(R.id.mfrag_editacnt_txtcity);
        CName = (EditText) convertView.findViewById(R.id.mfrag_editacnt_et_phone_name);
        CMobile = (EditText) convertView.findViewById(R.id.mfrag_editacnt_et_phone_number);
        C2Name  = (EditText) convertView.findViewById(R.id.mfrag_editacnt_et_phone_name2);
        C2Mobile  = (EditText) convertView.findViewById(R.id.mfrag_editacnt_et_phone_number2);
        subContactT1 = (TextView) convertView.findViewById(R.id.sub_retailer_t1);
        subContactT2 = (TextView) convertView.findViewById(R.id.sub_retailer_t2);
        address = (EditText) convertView.findViewById(R.id.mfrag_editacnt_full_address);
        pan = (EditText) convertView.findViewById(R.id.mfrag_editacnt_txtpan);
        aadhar= (EditText) convertView.findViewById(R.id.mfrag_editacnt_aadhar);
        beneficiary = (EditText) convertView.findViewById(R.id.mfrag_editacnt_beneficiary);
        account = (EditText) convertView.findViewById(R.id.mfrag_editacnt_accnt);
        ifsc = (EditText) convertView.findViewById(R.id.mfrag_editacnt_ifsc);
        driving = (EditText) convertView.findViewById(R.id.mfrag_editacnt_drving);

        // Labels come from a cached JSON language map. A missing key throws, and because the keys
        // are read in order, every label after that key keeps its layout default.
        String jsonRes = PrefHelper.getJSONDataLanGuage("jsonData");
        try {
            JSONObject obj = new JSONObject(jsonRes);
            saveText.setText(obj.getString("save"));
            baseActivity.setAppTitle(obj.getString("edit-profile"));
            etFirstName.setHint(obj.getString("first-name") + "*");
            etLastName.setHint(obj.getString("last-name") + "*");
            txtState.setHint(obj.getString("state") + "*");
            txtCity.setHint(obj.getString("city") + "*");
            subContactT1.setText(obj.getString("sub-retailer-1"));
            subContactT2.setText(obj.getString("sub-retailer-2"));

        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }
}
