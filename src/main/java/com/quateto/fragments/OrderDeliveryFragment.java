/*
 * Lets the user confirm where a redeemed gift should be delivered, and then places the gift order.
 * onCreate reads the gift from the arguments and the account from preferences. onViewCreated finds
 * the views and sets language labels, wires the listeners, and builds the default address text
 * from the stored login data. The user either keeps the default address or fills in a form whose
 * state and city come from two chained requests, because picking a state fetches its cities.
 * Confirm validates the form when it is shown and sends one of three role-specific order requests.
 * A successful response saves the new point balance and replaces the whole fragment stack with
 * OrderStatusFragment.
 */
package com.quateto.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.adapters.StateCityPopupAdapter;
import com.quateto.api.RestClient;
import com.quateto.models.CityModel;
import com.quateto.models.GiftModel;
import com.quateto.models.MyAccountModel;
import com.quateto.models.PlaceGiftOrderModel;
import com.quateto.models.StateModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class OrderDeliveryFragment extends BaseFragment implements View.OnClickListener {

    private TextView txtState, txtCity;
    private RadioButton rbOtherAddress, rbDefaultAddress;
    /**
     * Null until the first REQ_CODE_STATE response arrives. Once the list is cached and not empty,
     * later taps open the popup without a new request.
     */
    private ArrayList<StateModel> listState;
    /**
     * Replaced by an empty list each time a state is picked, then filled by the REQ_CODE_CITY
     * response, so it only holds cities of the current stateId.
     */
    private ArrayList<CityModel> listCity;
    private GiftModel.Gifts gift = null;
    private MyAccountModel myAccountModel;
    /**
     * Ids of the picked state and city. 0 means nothing has been picked: validateAddress rejects
     * it, and the city tap uses it to choose its toast.
     */
    private int stateId = 0;
    private int cityId = 0;
    /**
     * Built in setData and shown as the text of rbDefaultAddress.
     */
    private String defaultAddress = "";
    private LinearLayout linAddress;
    private EditText edtName;
    private EditText edtMobile;
    private EditText edtEmail;
    private EditText etAddress;
    private EditText etPicCode;
    private View convertView;
    /**
     * Language labels parsed in initStaticLabels. validateAddress and the state pick read their
     * toast and hint texts from it, so it must be set before either runs.
     */
    private JSONObject jsonObjectStatic;
    private static final String EMAIL_PATTERN =
            "^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@" + "[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$";
    private VerifyOtpModel verifyOtpModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // gift stays null when no arguments are set, and every order call reads gift.getId().
            gift = GiftModel.toModelClass(bundle.getString("selectedGift"), GiftModel.Gifts.class);
        }
        // May yield null; setData checks for that before reading the account address.
        myAccountModel = MyAccountModel.toModelClass(PrefHelper.getMyAccountJson(getString(R.string.str_accountkey)), MyAccountModel.class);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_order_delivery, container, false);
        return convertView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters. initStaticLabels finds txtState, txtCity and the form fields that init
        // then wires. init finds rbDefaultAddress, which setAddress in setData writes to.
        initStaticLabels();
        init();
        setData();
    }

    private void setData() {
        try {
            String loginData = PrefHelper.getString("loginData");
            // With no stored login data, defaultAddress stays "" but setAddress still runs, so the
            // default radio is shown with empty text.
            if (loginData.length() > 0) {

                verifyOtpModel = VerifyOtpModel.toModelClass(loginData, VerifyOtpModel.class);
                // checkString turns a null or blank account address into "", which makes the next
                // line fall back to the retailer address.
                defaultAddress = checkString((myAccountModel != null && myAccountModel.getAddres() != null) ? myAccountModel.getAddres() : "", false);
                // The account address when known, else the retailer address. Example: account
                // address "", retailer address "12 Main Rd", city "Pune", state null, country
                // "India" gives "12 Main Rd, Pune, India".
                defaultAddress = checkString(defaultAddress.length() > 0 ? defaultAddress : verifyOtpModel.getRetailerData().getAddress(), true) + checkString(verifyOtpModel.getCity(), true) + checkString(verifyOtpModel.getState(), true) + checkString(verifyOtpModel.getCountry(), false);
            }
            // This sits inside the try, so an exception while building the address skips it, and
            // the radio keeps its layout text.
            setAddress();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void init() {
        dashBoardActivity.imgBack.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.GONE);
        linAddress = (LinearLayout) convertView.findViewById(R.id.linAddress);

        RadioGroup rgAddress = (RadioGroup) convertView.findViewById(R.id.rgAddress);
        rbDefaultAddress = (RadioButton) convertView.findViewById(R.id.rbDefaultAddress);
        rbOtherAddress = (RadioButton) convertView.findViewById(R.id.rbOtherAddress);
        CardView btnConfirm = (CardView) convertView.findViewById(R.id.frag_ord_del_cv_conf_order);

        // Starts in default-address mode: the custom fields are disabled and hidden, the same as
        // the listener's rbDefaultAddress case.
        rbDefaultAddress.setChecked(true);
        Utils.getInstance().setEnableControls(false, linAddress);
        linAddress.setVisibility(View.GONE);

        txtState.setOnClickListener(this);
        txtCity.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // The confirm handler reads rbOtherAddress to decide whether to validate. So this toggle
        // also decides whether the form values are checked and sent.
        rgAddress.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                switch (checkedId) {
                    case R.id.rbDefaultAddress:
                        linAddress.setVisibility(View.GONE);
                        Utils.getInstance().setEnableControls(false, linAddress);
                        break;
                    case R.id.rbOtherAddress:
                        linAddress.setVisibility(View.VISIBLE);
                        Utils.getInstance().setEnableControls(true, linAddress);
                        break;

                }
            }
        });
        // Offline, the shared no-internet layout is shown over this view. Confirm makes the same
        // call if the network is still missing.
        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
            checkInternet();
        }
    }

    private void checkInternet() {
        Utils.getInstance().checkInternetToShowLayout(convertView, getActivity(), null);
    }

    /**
     * Role 9 uses the mechanic endpoint, 8 the transporter endpoint and 7 the general one. Any
     * other role sends no request. All three report back under REQ_CODE_PLACE_GIFT_ORDER.
     */
    private void RoleWisePlaceOrderApi() {

        if (10 == verifyOtpModel.getRole()) {// Role 10 places no order

        } else if (verifyOtpModel.getRole() == 9) {// For Mechanic

            callMechanicPlaceOrderApi();

        } else if (verifyOtpModel.getRole() == 8) { // For Transporter
            callTransporterPlaceOrderApi();

        } else if (verifyOtpModel.getRole() == 7) {
            callPlaceOrderApi();

        }

    }

    /**
     * Checks run in the order the toasts appear. The first failing check shows its message and
     * returns false; a check that throws (a pincode that is no number) also returns false. A
     * stateId or cityId of 0 means nothing was picked from the popup.
     */
    private boolean validateAddress(String name, String email, String mobNo, String frmadress, String pinCod) {
        boolean flag = false;
        // Compiled again on each call. It is only used by the email check below.
        Pattern p = Pattern.compile(EMAIL_PATTERN);
        try {
            if (name.length() == 0) {
                ToastHelper.getInstance().showToast(getActivity(), jsonObjectStatic.getString("val-name-empty"));
                return flag;

            } else if (mobNo.length() == 0) {
                ToastHelper.getInstance().showToast(getActivity(), jsonObjectStatic.getString("val-moblie-number-empty"));
                return flag;

            } else if (mobNo.length() < 10 || !Utils.getInstance().isMobileNoValid(mobNo)) {
                ToastHelper.getInstance().showToast(getActivity(), jsonObjectStatic.getString("val-moblie-number-invalid"));
                return flag;

            } else if (email.length() == 0) {
                ToastHelper.getInstance().showToast(getActivity(), jsonObjectStatic.getString("val-email-id-empty"));
                return flag;

            } else if (!p.matcher(email).matches()) {
                ToastHelper.getInstance().showToast(getActivity(), jsonObjectStatic.getString("val-email-id-invalid"));
                return flag;

            } else if (frmadress.length() == 0) {
                ToastHelper.getInstance().showToast(getActivity(), jsonObjectStatic.getString("val-add-empty"));
                return flag;

            } else if (stateId == 0) {
                ToastHelper.getInstance().showToast(getActivity(), jsonObjectStatic.getString("val-state-empty"));
                return flag;

            } else if (cityId == 0) {
                ToastHelper.getInstance().showToast(getActivity(), jsonObjectStatic.getString("val-city-empty"));
                return flag;

            } else if (pinCod.length() == 0) {
                ToastHelper.getInstance().showToast(getActivity(), jsonObjectStatic.getString("val-pincode-empty"));
                return flag;

            } else if (Integer.parseInt(pinCod) == 0) {
                ToastHelper.getInstance().showToast(getActivity(), jsonObjectStatic.getString("val-pincode-invalid"));
                return flag;

            }
        } catch (Exception e) {
            // This also catches a JSONException when a toast key is missing from jsonObjectStatic,
            // so the check fails with no message shown.
            Log.e("CATCH", "=EXCPEION=" + e);
            return flag;
        }


        return true;
    }

    private void setAddress() {
        rbDefaultAddress.setVisibility(View.VISIBLE);
        // The text is whatever setData built: the account address, or the retailer address with
        // city, state and country.
        rbDefaultAddress.setText(defaultAddress);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtState:
                // The first tap fetches the states, and the REQ_CODE_STATE response opens the popup. Later
                // taps reuse the cached list.
                if (listState == null || listState.isEmpty()) {
                    getStateList();
                } else {
                    showStateCityPopup(Constants.STATE_SPINNER_TYPE, listState);
                }
                break;
            case R.id.txtCity:
                // Cities arrive only after a state is picked (REQ_CODE_CITY response). Until then the toast
                // explains whether a state is missing or the state has no cities.
                if (listCity == null || listCity.isEmpty()) {
                    String msg = "";
                    if (stateId == 0) {
                        msg = getString(R.string.msg_select_state);
                    } else {
                        msg = getString(R.string.msg_no_city_found);
                    }
                    ToastHelper.getInstance().showToast(getActivity(), msg);
                } else {
                    showStateCityPopup(Constants.CITY_SPINNER_TYPE, listCity);
                }
                break;
            case R.id.frag_ord_del_cv_conf_order:

                // The keyboard is hidden only when some view has focus. The window token is taken
                // from the tapped confirm button.
                if (getActivity().getCurrentFocus() != null) {
                    InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // Validation runs only in other-address mode. In default-address mode the tap goes
                // straight to the network check.
                if (rbOtherAddress.isChecked() && !validateAddress(edtName.getText().toString().trim(), edtEmail.getText().toString().trim(), edtMobile.getText().toString().trim(), etAddress.getText().toString().trim(), etPicCode.getText().toString().trim()))
                    return;

                // With no network, nothing is sent and the offline layout is shown instead.
                if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                    RoleWisePlaceOrderApi();
                } else {
                    checkInternet();
                }
                break;
        }
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {
        switch (requestCode) {
            case Constants.REQ_CODE_PLACE_GIFT_ORDER:
                // Cast to the order model, which carries the remaining points and the JSON passed
                // to the status screen.
                PlaceGiftOrderModel placeGiftOrderModel = (PlaceGiftOrderModel) response.body();

                // Writes the remaining points back into the saved login data, so screens that
                // later read "loginData" see the new balance.
                verifyOtpModel.getRetailerData().setPointBalance(placeGiftOrderModel.getRemainingPoints());
                PrefHelper.setString("loginData", verifyOtpModel.toJson());

                Bundle bundle = new Bundle();
                bundle.putString("object", placeGiftOrderModel.toJson());

                OrderStatusFragment orderStatusFragment = new OrderStatusFragment();
                orderStatusFragment.setArguments(bundle);
                // Clearing the stack first means back from the status screen cannot return to this
                // form. OrderStatusFragment handles back by opening a dashboard.
                baseActivity.removeAllFragment();
                baseActivity.pushFragments(orderStatusFragment, R.id.act_dashboard_container, true, true);
                break;
            case Constants.REQ_CODE_STATE:
                // Copies the body into a new list and opens the popup at once, because the state
                // tap that asked for it has already happened.
                listState = new ArrayList<StateModel>((List) response.body());
                showStateCityPopup(Constants.STATE_SPINNER_TYPE, listState);
                break;
            case Constants.REQ_CODE_CITY:
                // Only stores the cities. The popup opens on the next tap on txtCity.
                listCity = new ArrayList<CityModel>((List) response.body());
                break;
        }
    }

    @Override
    public void onApiError(Call<Object> call, Object error, int requestCode) {
        // Errors are shown as their toString text; onDataNotFound below does the same for
        // not-found results.
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object object, int requestCode) {
        ToastHelper.getInstance().showToast(getActivity(), object.toString());
    }

    private void callPlaceOrderApi() {
        // Default-address mode sends flag 1 with blank name, mobile, email and pincode, and state
        // and city 0. Other-address mode sends flag 0 with the trimmed form values and the picked
        // ids. Both modes pass the trimmed etAddress text.
        Call<PlaceGiftOrderModel> call = (rbDefaultAddress.isChecked()) ? RestClient.getApiClient().placeOrderOfGift(gift.getId(), etAddress.getText().toString().trim(), 1, "", "",
                "", 0, 0, "") : RestClient.getApiClient().placeOrderOfGift(gift.getId(), etAddress.getText().toString().trim(), 0,
                edtName.getText().toString().trim(), edtMobile.getText().toString().trim(), edtEmail.getText().toString().trim(), stateId, cityId, etPicCode.getText().toString().trim());

        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_PLACE_GIFT_ORDER, true);
    }

    private void callTransporterPlaceOrderApi() {
        // Same arguments as callPlaceOrderApi, sent to the transporter endpoint.
        Call<PlaceGiftOrderModel> call = (rbDefaultAddress.isChecked()) ? RestClient.getApiClient().transporterPlaceOrderOfGift(gift.getId(), etAddress.getText().toString().trim(), 1, "", "",
                "", 0, 0, "") : RestClient.getApiClient().transporterPlaceOrderOfGift(gift.getId(), etAddress.getText().toString().trim(), 0,
                edtName.getText().toString().trim(), edtMobile.getText().toString().trim(), edtEmail.getText().toString().trim(), stateId, cityId, etPicCode.getText().toString().trim());

        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_PLACE_GIFT_ORDER, true);
    }

    private void callMechanicPlaceOrderApi() {
        // Same arguments as callPlaceOrderApi, sent to the mechanic endpoint.
        Call<PlaceGiftOrderModel> call = (rbDefaultAddress.isChecked()) ? RestClient.getApiClient().mechanicPlaceOrderOfGift(gift.getId(), etAddress.getText().toString().trim(), 1, "", "",
                "", 0, 0, "") : RestClient.getApiClient().mechanicPlaceOrderOfGift(gift.getId(), etAddress.getText().toString().trim(), 0,
                edtName.getText().toString().trim(), edtMobile.getText().toString().trim(), edtEmail.getText().toString().trim(), stateId, cityId, etPicCode.getText().toString().trim());

        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_PLACE_GIFT_ORDER, true);
    }

    //state,city
    private void getStateList() {
        Call<List<StateModel>> call = RestClient.getApiClient().getStateList();
        // The REQ_CODE_STATE response both caches the list and opens the state popup.
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_STATE, true);
    }

    private void getCityList(int stateId) {
        // Emptying the list first means a city tap made while the request is pending shows the
        // no-city toast, because stateId is already non-zero.
        listCity = new ArrayList<>();
        Call<List<CityModel>> call = RestClient.getApiClient().getCityList(stateId);
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_CITY, true);
    }

    private void showStateCityPopup(final int popupType, ArrayList<?> arrayList) {
        // A null or empty list shows nothing and gives no toast.
        if (arrayList != null && !arrayList.isEmpty()) {
            final ListPopupWindow listPopupWindow = new ListPopupWindow(getActivity());
            StateCityPopupAdapter popupAdapter = new StateCityPopupAdapter(getActivity(), arrayList, popupType);
            listPopupWindow.setAdapter(popupAdapter);
            listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    listPopupWindow.dismiss();
                    TextView txtName = (TextView) view.findViewById(R.id.txtName);
                    // Rows whose txtName has no tag are ignored. The tag is unboxed to an int id,
                    // which becomes stateId or cityId.
                    if (txtName.getTag() != null) {
                        String text = txtName.getText().toString();
                        int pickedId = (int) txtName.getTag();
                        switch (popupType) {
                            case Constants.STATE_SPINNER_TYPE:
                                OrderDeliveryFragment.this.stateId = pickedId;
                                txtState.setText(text);
                                // A new state makes any earlier city invalid. cityId goes back to
                                // 0, so validation fails until a city from the new list is picked.
                                OrderDeliveryFragment.this.cityId = 0;
                                getCityList(OrderDeliveryFragment.this.stateId);
                                try {
                                    // Restores the city hint and clears the old city name. If the
                                    // "city" key is missing, both are left as they were.
                                    txtCity.setHint(jsonObjectStatic.getString("city"));
                                    txtCity.setText("");

                                } catch (JSONException e) {
                                    Log.e("CATCH", "=EXCPEION=" + e);
                                }
                                break;
                            case Constants.CITY_SPINNER_TYPE:
                                OrderDeliveryFragment.this.cityId = pickedId;
                                txtCity.setText(text);
                                break;
                        }
                    }
                }
            });
            // Modal, so a tap outside dismisses the popup instead of reaching the views behind it.
            listPopupWindow.setModal(true);
            TextView txtPopupAnchor = null;
            // The popup hangs under the field it fills. An unknown type leaves the anchor null.
            switch (popupType) {
                case Constants.STATE_SPINNER_TYPE:
                    txtPopupAnchor = txtState;
                    break;
                case Constants.CITY_SPINNER_TYPE:
                    txtPopupAnchor = txtCity;
                    break;
            }
            listPopupWindow.setAnchorView(txtPopupAnchor);
            listPopupWindow.show();
        }
    }

    /**
     * Returns "" for null or blank input, so empty parts add no stray comma. Examples: ("Pune",
     * true) gives "Pune, ", and ("  ", true) gives "".
     */
    private String checkString(String s, boolean isComma) {
        if (s != null && s.trim().length() != 0) {
            return (isComma) ? s + ", " : s;

        }
        return "";
    }

    @Override
    public void onBackPressed() {
        // Back returns to the previous fragment, unlike the status screen, which clears the stack.
        baseActivity.popFragment();
    }

    private void initStaticLabels() {
        TextView txtlabel = (TextView) convertView.findViewById(R.id.txt_shippinginfolabel);
        TextView txt_pls_confirm = (TextView) convertView.findViewById(R.id.txt_pls_confirm);
        TextView btnConfirm = (TextView) convertView.findViewById(R.id.frag_ord_del_tv_conf_order);
        // Found here because its label is set below, before init runs. init looks up the same view
        // again.
        rbOtherAddress = (RadioButton) convertView.findViewById(R.id.rbOtherAddress);
        edtName = (EditText) convertView.findViewById(R.id.edtName);
        edtMobile = (EditText) convertView.findViewById(R.id.edtMobile);
        edtEmail = (EditText) convertView.findViewById(R.id.edtEmail);
        etAddress = (EditText) convertView.findViewById(R.id.frag_ord_del_et_address);
        etPicCode = (EditText) convertView.findViewById(R.id.frag_ord_del_et_pincode);
        txtState = (TextView) convertView.findViewById(R.id.txtState);
        txtCity = (TextView) convertView.findViewById(R.id.txtCity);

        // The selected language's labels, stored in preferences as a JSON string.
        String selectedLang = PrefHelper.getJSONDataLanGuage("jsonData");
        try {
            jsonObjectStatic = new JSONObject(selectedLang);
            // Keys are read in order. The first missing key throws, which leaves that label and
            // every later label and hint at its layout default.
            dashBoardActivity.txtTopBar.setText(jsonObjectStatic.getString("title-order-delivery"));
            txtlabel.setText(jsonObjectStatic.getString("shipping-info"));
            txt_pls_confirm.setText(jsonObjectStatic.getString("val-confirm-shipping-add"));
            rbOtherAddress.setText(jsonObjectStatic.getString("deliver-to-diff-add"));
            edtName.setHint(jsonObjectStatic.getString("name"));
            edtMobile.setHint(jsonObjectStatic.getString("mobile-number"));
            edtEmail.setHint(jsonObjectStatic.getString("email"));
            etAddress.setHint(jsonObjectStatic.getString("enter-your-add"));
            etPicCode.setHint(jsonObjectStatic.getString("pincode"));
            txtState.setHint(jsonObjectStatic.getString("state"));
            txtCity.setHint(jsonObjectStatic.getString("city"));
            btnConfirm.setText(jsonObjectStatic.getString("confirm-order"));

        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }


}
