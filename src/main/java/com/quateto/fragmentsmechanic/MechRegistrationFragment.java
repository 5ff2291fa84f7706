/*
 * Collects a user's name, state and city, identity, bank and address fields, and up to two
 * sub-retailer contacts for role "7", then posts them to a registration endpoint. State and city
 * come from popup lists filled by REST calls, and every response comes back through onApiResponse
 * keyed by request code. Picking a state clears the city and fetches that state's cities, so the
 * order is state, then city. On the registration response the login data and auth token go into
 * preferences, the REST client is set up with that token, and a language-choice fragment is
 * pushed.
 */
package com.quateto.fragmentsmechanic;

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

import com.google.firebase.iid.FirebaseInstanceId;
import com.quateto.R;
import com.quateto.adapters.StateCityPopupAdapter;
import com.quateto.api.RestClient;
import com.quateto.fragments.BaseFragment;
import com.quateto.fragments.ChooseLanguageFragment;
import com.quateto.models.CityModel;
import com.quateto.models.StateModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.SharedPreferencesClass;
import com.quateto.utils.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import retrofit2.Call;
import retrofit2.Response;

public class MechRegistrationFragment extends BaseFragment implements
        View.OnClickListener {
    private View regConvertView;
    private EditText regetFirstName;
    private EditText regetLastName;
    private TextView regtxtState;
    private TextView regtxtCity;
    /**
     * Null until the first state response arrives; onClick treats null or empty as "fetch first"
     * and a non-empty list as "show the popup now".
     */
    private ArrayList<StateModel> reglistState;
    /**
     * Replaced by an empty list each time a state is picked and refilled by the city response, so
     * empty means either no response yet or no cities for that state.
     */
    private ArrayList<CityModel> reglistCity;
    /**
     * Zero means nothing picked yet; both ids are set from the Integer tag of the chosen popup row
     * and are checked against zero by the validators.
     */
    private int regstateId;
    private int regcityId;
    private LinearLayout linearLayoutSubContacts;
    private TextView subCname, subCname2;
    private TextView subCmobile, subCmobile2;
    /**
     * May be null when no token is available yet; callRegistrationApi sends it as an empty string
     * in that case.
     */
    private String refreshedToken;
    private EditText pan;
    private EditText aadhar;
    private EditText beneficiary;
    private EditText account;
    private EditText ifsc;
    private EditText driving;
    private EditText address;


    private SharedPreferencesClass regpreference;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and the preferences object must come before initUI, which looks up every view
        // in regConvertView and reads the role id from regpreference.
        regConvertView = inflater.inflate(R.layout.m_fragment_registration, container, false);
        regpreference = new SharedPreferencesClass(getActivity());
        initUI();
        return regConvertView;
    }

    /**
     * Parses the text of object.toString() and returns it only when the top-level value is a JSON
     * object; a parse error or a top-level array, string or number gives null, so "[1]" returns
     * null. object itself must be non-null, or toString throws NullPointerException.
     */
    public static JSONObject objectToJSONObject(Object object){
        Object json = null;
        JSONObject jsonObject = null;
        try {
            json = new JSONTokener(object.toString()).nextValue();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (json instanceof JSONObject) {
            jsonObject = (JSONObject)json;
        }
        return jsonObject;
    }

    private void initUI() {
        CardView cardViewSave = (CardView) regConvertView.findViewById(R.id.mfrag_editacnt_cv_save);
        TextView txt_save = (TextView) regConvertView.findViewById(R.id.mfrag_editacnt_txt_save);
        // The string resource is only a fallback: it is replaced by the "save" entry from the
        // language JSON when that entry is present.
        txt_save.setText(getResources().getString(R.string.mstr_proceedtodsash));

        regetFirstName = (EditText) regConvertView.findViewById(R.id.mfrag_editacnt_et_first_name);
        regetLastName = (EditText) regConvertView.findViewById(R.id.mfrag_editacnt_et_last_name);
        regtxtState = (TextView) regConvertView.findViewById(R.id.mfrag_editacnt_txtstate);
        regtxtCity = (TextView) regConvertView.findViewById(R.id.mfrag_editacnt_txtcity);

        linearLayoutSubContacts = (LinearLayout)regConvertView.findViewById(R.id.retailer_sub_contacts);
        subCname = (TextView)regConvertView.findViewById(R.id.mfrag_editacnt_et_phone_name);
        subCname2 = (TextView)regConvertView.findViewById(R.id.mfrag_editacnt_et_phone_name2);
        subCmobile = (TextView)regConvertView.findViewById(R.id.mfrag_editacnt_et_phone_number);
        subCmobile2 = (TextView)regConvertView.findViewById(R.id.mfrag_editacnt_et_phone_number2);
        address = (EditText)regConvertView.findViewById(R.id.mfrag_editacnt_full_address);

        pan = (EditText)regConvertView.findViewById(R.id.mfrag_editacnt_txtpan);
        aadhar = (EditText)regConvertView.findViewById(R.id.mfrag_editacnt_aadhar);
        beneficiary = (EditText)regConvertView.findViewById(R.id.mfrag_editacnt_beneficiary);
        account = (EditText)regConvertView.findViewById(R.id.mfrag_editacnt_accnt);
        ifsc = (EditText)regConvertView.findViewById(R.id.mfrag_editacnt_ifsc);
        driving = (EditText)regConvertView.findViewById(R.id.mfrag_editacnt_drving);

        // All three clickable views are routed to onClick, which tells them apart by view id.
        cardViewSave.setOnClickListener(this);
        regtxtState.setOnClickListener(this);
        regtxtCity.setOnClickListener(this);

        // getting device token
        refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // role "7" gets the sub-retailer contact section
        if (regpreference != null && regpreference.getRoleId() != null  && regpreference.getRoleId().equalsIgnoreCase("7")){
            linearLayoutSubContacts.setVisibility(View.VISIBLE);
        }

        // Any invalid JSON or missing key jumps to the catch and skips the remaining labels. For
        // example, if "sub-retailer-1" is missing, the save label is already set, but both
        // sub-retailer labels keep their layout text.
        String jsonDataLanGuageInfo = PrefHelper.getJSONDataLanGuage("jsonData");
        try{
            JSONObject jobj = new JSONObject(jsonDataLanGuageInfo);
            txt_save.setText(jobj.getString("save"));
            TextView sub_retailer_t1 = (TextView)regConvertView.findViewById(R.id.sub_retailer_t1);
            sub_retailer_t1.setText(jobj.getString("sub-retailer-1"));
            TextView sub_retailer_t2 = (TextView)regConvertView.findViewById(R.id.sub_retailer_t2);
            sub_retailer_t2.setText(jobj.getString("sub-retailer-2"));
        }catch (Exception e){
            Log.e("CATCH","=EXCPEION="+e);
        }
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.mfrag_editacnt_txtstate:
                if (reglistState != null && reglistState.size() > 0) {
                    mechregshowStateCityPopup(Constants.STATE_SPINNER_TYPE, reglistState);
                } else {
                    // The REQ_CODE_STATE response opens the popup once the list arrives.
                    mechreggetStateList();
                }
                break;
            case R.id.mfrag_editacnt_txtcity:
                if (reglistCity != null && reglistCity.size() > 0) {
                    mechregshowStateCityPopup(Constants.CITY_SPINNER_TYPE, reglistCity);
                } else {
                    // The message depends on whether a state has been chosen. It also appears
                    // while the city request for a chosen state is still pending, because the list
                    // was emptied when the state was picked.
                    String msg = regstateId == 0 ? getString(R.string.msg_select_state) : getString(R.string.msg_no_city_found);
                    ToastHelper.getInstance().showToast(getActivity(), msg);
                }
                break;
            case R.id.mfrag_editacnt_cv_save:
                // The checks run in a fixed order, and && stops at the first one that fails, so
                // the user sees one toast per tap. The API is called only when every check passes.
                if (validateRegistrationForm(regetFirstName.getText().toString().trim(), regetLastName.getText().toString().trim())) {
                    if (validateEditMobileNo1(subCname.getText().toString(), subCmobile.getText().toString()) && validateEditMobileNo2(subCname2.getText().toString(), subCmobile2.getText().toString()) && validateAllFields(regcityId, regstateId, pan.getText().toString(), beneficiary.getText().toString(), account.getText().toString(), ifsc.getText().toString(), address.getText().toString())) {
                        callRegistrationApi();
                    }
                }
                break;
        }
    }
    /**
     * Returns false with a toast for the first missing item among city, state and address. Since
     * validateRegistrationForm has already required both ids, the address check is the one that
     * can fail here in practice.
     */
    private boolean validateAllFields(int regcityId, int regstateId, String pan, String beneficiary, String account, String ifsc, String address) {
        boolean flag = true;
        if (regcityId == 0) {
            ToastHelper.getInstance().showToast(getContext(), "Please select city");
            flag = false;
        }
        else if (regstateId == 0) {
            ToastHelper.getInstance().showToast(getContext(), "Please select state");
            flag = false;
        }
        else if (address.length() == 0) {
            ToastHelper.getInstance().showToast(getContext(), "Please enter address");
            flag = false;
        }
        return flag;
    }
    /**
     * Checks the trimmed first name, the trimmed last name, the state and the city in that order,
     * and shows a toast only for the first item that is missing.
     */
    private boolean validateRegistrationForm(String fName, String lName) {
        boolean flag = true;
        if (fName.length() == 0) {
            ToastHelper.getInstance().showToast(getActivity(), getString(R.string.msg_enter_firstname));
            flag = false;
        } else if (lName.length() == 0) {
            ToastHelper.getInstance().showToast(getActivity(), getString(R.string.msg_enter_lastname));
            flag = false;
        } else if (regstateId == 0) {
            ToastHelper.getInstance().showToast(getActivity(), getString(R.string.msg_select_state));
            flag = false;
        } else if (regcityId == 0) {
            ToastHelper.getInstance().showToast(getActivity(), getString(R.string.msg_select_city));
            flag = false;
        }
        return flag;
    }

    /**
     * Does nothing when the list is null or empty. Otherwise it shows a modal list under the
     * tapped text view, and the type argument decides which id and label a row click updates.
     */
    private void mechregshowStateCityPopup(final int mechregpopupType, ArrayList<?> listData) {
        if (listData != null && listData.size() > 0) {
            final ListPopupWindow mechreglistPopupWindow = new ListPopupWindow(getActivity());
            mechreglistPopupWindow.setAdapter(new StateCityPopupAdapter(getActivity(), listData, mechregpopupType));
            mechreglistPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                    mechreglistPopupWindow.dismiss();
                    TextView txtview = (TextView) v.findViewById(R.id.txtName);
                    if (txtview.getTag() != null) {
                        String name = txtview.getText().toString();
                        // The row's tag must hold an Integer id, because unboxing it to int throws
                        // ClassCastException for any other type; rows with no tag are ignored.
                        int value = (int) txtview.getTag();
                        switch (mechregpopupType) {
                            case Constants.STATE_SPINNER_TYPE:
                                regstateId = value;
                                regtxtState.setText(name);
                                // Resetting the city id means a city from the previous state can't
                                // pass validation; the user must pick again from the new state's
                                // list.
                                regcityId = 0;
                                // This call empties reglistCity synchronously before the request
                                // goes out, so the old state's cities can't be shown while the new
                                // request is pending.
                                mechreggetCityList(regstateId);
                                regtxtCity.setText("");
                                break;
                            case Constants.CITY_SPINNER_TYPE:
                                regcityId = value;
                                regtxtCity.setText(name);
                                break;
                        }
                    }
                }
            });
            mechreglistPopupWindow.setModal(true);
            TextView editText = null;
            switch (mechregpopupType) {
                case Constants.STATE_SPINNER_TYPE:
                    editText = regtxtState;
                    break;
                case Constants.CITY_SPINNER_TYPE:
                    editText = regtxtCity;
                    break;
            }
            mechreglistPopupWindow.setAnchorView(editText);
            mechreglistPopupWindow.show();
        }
    }
    private void mechreggetStateList() {
        // The REQ_CODE_STATE request code routes the result to the matching case in onApiResponse.
        Call call = RestClient.getApiClient().getStateList();
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_STATE, true);
    }
    private void mechreggetCityList(int stateId) {
        reglistCity = new ArrayList();
        Call call = RestClient.getApiClient().getCityList(stateId);
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_CITY, true);
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {
        switch (requestCode) {
            case Constants.REQ_CODE_STATE:
                List<StateModel> stateList = (List) response.body();
                if (stateList != null) {
                    // The list is copied into a new ArrayList. With a null body, reglistState
                    // keeps its old value, and the popup call below does nothing if that value is
                    // null or empty.
                    reglistState = new ArrayList(stateList);
                }
                mechregshowStateCityPopup(Constants.STATE_SPINNER_TYPE, reglistState);
                break;
            case Constants.REQ_CODE_CITY:
                List<CityModel> cityList = (List) response.body();
                if (cityList != null) {
                    // The city popup is not opened here; the user taps the city field again once
                    // the list has arrived.
                    reglistCity = new ArrayList(cityList);
                }
                break;
            case Constants.REQ_CODE_MECH_REGISTRATION:
                // The login JSON and JWT are stored, and the client is set up with the token
                // before the language-choice fragment is pushed into the startup container.
                VerifyOtpModel otpModel = (VerifyOtpModel) response.body();
                PrefHelper.setString("loginData", otpModel.toJson());
                PrefHelper.setString("authKey", otpModel.getAuthTokenJWT());
                baseActivity.restClient.setupRestClient(otpModel.getAuthTokenJWT());
                baseActivity.pushFragments(new ChooseLanguageFragment(), R.id.act_startup_container, false, false);
                break;
        }
    }

    /**
     * Sends every field as a string; state and city ids go as decimal text, e.g. 12 becomes "12".
     * Sub-retailer pairs are added only for role "7". Both branches call the same endpoint with
     * REQ_CODE_MECH_REGISTRATION.
     */
    private void callRegistrationApi() {
        HashMap<String, String> params = new HashMap<>();
        // The mobile number is read from preferences, not from a field on this form, so it must
        // have been saved there before this fragment runs.
        params.put("mobile", regpreference.getMobileNm());
        params.put("firstName", regetFirstName.getText().toString());
        params.put("lastName", regetLastName.getText().toString());
        params.put("role", regpreference.getRoleId());
        params.put("state", regstateId + "");
        params.put("city", regcityId + "");
        params.put("os_type", "3");
        /* Device Token */
        params.put("device_token", refreshedToken == null ? "" : refreshedToken);
        params.put("pan_card_no", pan.getText().toString());
        params.put("aadhar_card_no", aadhar.getText().toString());
        params.put("beneficiary_name", beneficiary.getText().toString());
        params.put("account_no", account.getText().toString());
        params.put("ifsc_no", ifsc.getText().toString());
        params.put("driving_licence", driving.getText().toString());
        params.put("address", address.getText().toString());
        try {
            if (regpreference != null && regpreference.getRoleId() != null  && regpreference.getRoleId().equalsIgnoreCase("7")){
                // A pair is added only when both its name and its mobile are non-empty. Only the
                // mobile is trimmed, so the name is sent exactly as typed.
                if (!subCname.getText().toString().equalsIgnoreCase("") && !subCmobile.getText().toString().equalsIgnoreCase("")){
                    params.put("subRetailer1_name", subCname.getText().toString());
                    params.put("subRetailer1_mobile", subCmobile.getText().toString().trim());
                }
                if (!subCname2.getText().toString().equalsIgnoreCase("") && !subCmobile2.getText().toString().equalsIgnoreCase("")){
                    params.put("subRetailer2_name", subCname2.getText().toString());
                    params.put("subRetailer2_mobile", subCmobile2.getText().toString().trim());
                }
                Call call = RestClient.getApiClient().regiterUserRetialer2(params);
                baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_MECH_REGISTRATION, true);

            } else {
                Call call = RestClient.getApiClient().regiterUserRetialer2(params);
                baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_MECH_REGISTRATION, true);
            }


        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onApiError(Call<Object> call, Object errorBody, int requestCode) {
        // Expects an OkHttp ResponseBody whose JSON holds a "message" field. A different body
        // type, invalid JSON or a missing key falls through to a toast of errorBody's own toString
        // text.
        try {
            ResponseBody responseBody = (ResponseBody) errorBody;
            JSONObject jsonObject = new JSONObject(responseBody.string());
            ToastHelper.getInstance().showToast(getActivity(), jsonObject.getString("message"));
        } catch (Exception e) {
            ToastHelper.getInstance().showToast(getActivity(), errorBody.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object errorBody, int requestCode) {
        // Shows errorBody's toString text as the message, whatever the request code.
        ToastHelper.getInstance().showToast(getActivity(), errorBody.toString());
    }
    /**
     * An optional contact: both fields blank is valid, and a non-blank name with a number of
     * exactly 10 characters after trimming is valid. Otherwise it toasts about the missing name,
     * the missing number or the number length, in that order; for example, name "A" with "12345"
     * has length 5 and fails as an invalid number. Only the length is checked, not whether the
     * characters are digits.
     */
    private boolean validateEditMobileNo1(String name , String no){
        boolean flag = true;
        if(name.trim().length() == 0 && no.trim().length() == 0)
        {
            flag = true;
        }
        else if(name.trim().length() > 0 && no.trim().length() == 10)
        {
            flag = true;
        }
        else if(name.trim().length() == 0)
        {
            flag = false;
            Toast.makeText(getActivity(), " Please enter name in Sub-retailer Contact#1", Toast.LENGTH_SHORT).show();
        }
        else if(no.trim().length() == 0)
        {
            flag = false;
            Toast.makeText(getActivity(), "Please enter phone number in Sub-retailer Contact#1", Toast.LENGTH_SHORT).show();
        }
        else
        {
            flag = false;
            Toast.makeText(getActivity(), "Please enter valid mobile number in Sub-retailer Contact#1", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }
    /**
     * Same rules and order as validateEditMobileNo1, applied to the second contact pair with
     * messages naming Contact#2.
     */
    private boolean validateEditMobileNo2(String name , String no){
        boolean flag = true;
        if(name.trim().length() == 0 && no.trim().length() == 0)
        {
            flag = true;
        }
        else if(name.trim().length() > 0 && no.trim().length() == 10)
        {
            flag = true;
        }
        else if(name.trim().length() == 0)
        {
            flag = false;
            Toast.makeText(getActivity(), " Please enter name in Sub-retailer Contact#2", Toast.LENGTH_SHORT).show();
        }
        else if(no.trim().length() == 0)
        {
            flag = false;
            Toast.makeText(getActivity(), "Please enter phone number in Sub-retailer Contact#2", Toast.LENGTH_SHORT).show();
        }
        else
        {
            flag = false;
            Toast.makeText(getActivity(), "Please enter valid mobile number in Sub-retailer Contact#2", Toast.LENGTH_SHORT).show();
        }
        return flag;
    }
}
