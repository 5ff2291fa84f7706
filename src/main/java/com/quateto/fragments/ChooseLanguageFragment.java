/*
 * Lets the user choose a language from a popup list and then enter DashBoardActivity. initUI
 * greets the user from the stored login data, then fetches the language list, caching it in
 * preferences as JSON, or offline reuses that cache. languageId holds the choice: it is taken from
 * the entry the server flags, or from the popup. Proceed posts languageId, and the save response
 * stores "yes", saves the matching entry's label JSON, starts DashBoardActivity and finishes the
 * current activity.
 */
package com.quateto.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quateto.R;
import com.quateto.activities.DashBoardActivity;
import com.quateto.adapters.StateCityPopupAdapter;
import com.quateto.api.RestClient;
import com.quateto.models.LanguageModel;
import com.quateto.models.SetLanguageModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ChooseLanguageFragment extends BaseFragment implements View.OnClickListener{

    // Views
    private View mainView;
    private TextView spnrTxtlanguage;
    private CardView cvProceedLanguage;

    // Objects
    private ArrayList<LanguageModel> listLanguages;

    /**
     * A value of 0 means nothing has been chosen, and Proceed refuses to send it. Ids come from
     * Integer.parseInt, so a non-numeric id throws.
     */
    private int languageId;


    private VerifyOtpModel verifyOtpModel;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_language, container, false);
        // Views are wired and the list request starts during onCreateView itself, before the view
        // is attached.
        initUI();

        return mainView;
    }

    private void initUI() {
        spnrTxtlanguage = (TextView) mainView.findViewById(R.id.mfrag_spnr_txtlanguage);
        TextView txtName = (TextView) mainView.findViewById(R.id.txt_name);
        spnrTxtlanguage.setOnClickListener(this);

        cvProceedLanguage = (CardView) mainView.findViewById(R.id.cv_proceed_language);

        cvProceedLanguage.setOnClickListener(this);



        String loginData = PrefHelper.getString("loginData");

        if (loginData.length() > 0) {

            verifyOtpModel = VerifyOtpModel.toModelClass(loginData, VerifyOtpModel.class);

        }

        if(verifyOtpModel !=null) {

            // The first name gets a trailing comma before it is formatted into hi_1_s; for
            // example, "Sam" becomes "Sam,".
            txtName.setText(String.format(getString(R.string.hi_1_s), (verifyOtpModel.getFirstName()+",")));
        }

        if(Utils.getInstance().isNetworkAvailable(getActivity()))
            getlanguages();
        else {

            Gson gson= new Gson();
            // Offline start reuses the list that the last REQ_CODE_GET_LANGUAGES response cached. With no cache the
            // list stays null, the popup never opens and Proceed is not re-enabled here.
            String language = PrefHelper.getLanguageSelected("languageselection");

            if(language.length()>0)
            {
                listLanguages=gson.fromJson(language,new TypeToken<ArrayList<LanguageModel>>() {}.getType() );

                // When several cached entries are flagged "1", the last one sets both languageId
                // and the shown title.
                for(LanguageModel model : listLanguages) {

                    if(model.getisSelected().equalsIgnoreCase("1")) {

                        languageId = Integer.parseInt(model.getId());

                        String title = model.getTitle();

                        spnrTxtlanguage.setText(title);

                    }
                }

                // Proceed is enabled whenever a cached list exists, even if no entry in it is
                // flagged.
                cvProceedLanguage.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.btn_blue));
                cvProceedLanguage.setEnabled(true);
                cvProceedLanguage.setClickable(true);
            }
            }


        }

    // Call apis
    private void getlanguages()
    {
        Call<List<LanguageModel>>call= RestClient.getApiClient().getlanguages();
        baseActivity.restClient.makeApiRequest(getActivity(),call,this,Constants.REQ_CODE_GET_LANGUAGES,true);
    }

    private void setlanguage()
    {
        // Sends languageId as a string, with "0" as the second argument.
        Call<SetLanguageModel>call= RestClient.getApiClient().setlanguage(String.valueOf(languageId),"0");
        baseActivity.restClient.makeApiRequest(getActivity(),call,this,Constants.REQ_CODE_SET_LANGUAGE,true);
    }


    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {

        switch (requestCode) {

            case Constants.REQ_CODE_GET_LANGUAGES:

                listLanguages = new ArrayList<>((List<LanguageModel>) response.body());

                // The full list is serialized with Gson so that an offline start can rebuild it in
                // initUI.
                PrefHelper.setLanguageSelected("languageselection",new Gson().toJson(listLanguages));

                // Proceed is enabled as soon as a list arrives, and the loop below preselects the
                // flagged language.
                cvProceedLanguage.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.btn_blue));
                cvProceedLanguage.setEnabled(true);
                cvProceedLanguage.setClickable(true);

                for(LanguageModel model : listLanguages) {

                    if(model.getisSelected().equalsIgnoreCase("1")) {

                        languageId = Integer.parseInt(model.getId());

                        String title = model.getTitle();

                        spnrTxtlanguage.setText(title);

                    }
                }

                break;

            case Constants.REQ_CODE_SET_LANGUAGE:

                // This screen stores the literal "yes" under "setlanguage", while
                // ChangeLanguageFragment stores a language id under the same key.
                PrefHelper.setLanguageorNot("setlanguage", "yes");

                for(LanguageModel model : listLanguages) {

                    // Matching compares the id text with languageId printed as a decimal. For
                    // example, languageId 3 matches id "3" but not "03". Null or invalid JSON in
                    // the matching entry throws inside the try and is only logged.
                    if(model.getId().equalsIgnoreCase(String.valueOf(languageId))) {

                        try {


                           PrefHelper.setJSONDataLanGuage("jsonData", String.valueOf(new JSONObject(model.getJsonData())));

                        } catch (Exception e) {
                            Log.e("CATCH", "=EXCPEION=" + e);
                        }
                    }
                }
                // DashBoardActivity is started and the host activity is finished, so Back does not
                // return to this screen.
                startActivity(new Intent(getActivity(),DashBoardActivity.class));
                getActivity().finish();
                break;

            default:
                break;

        }

    }

    @Override
    public void onApiError(Call<Object> call, Object error, int requestCode) {
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object error, int requestCode) {

        ToastHelper.getInstance().showToast(getActivity(), error.toString());
    }

    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }

    //============================lanuage popup=========================

    private void showLanguagePopup(final int popupType, ArrayList<?> list) {

        if (list == null || list.isEmpty()) {
            return;
        }

        final ListPopupWindow languagelistPopupWindow = new ListPopupWindow(getActivity());

        languagelistPopupWindow.setAdapter(new StateCityPopupAdapter(getActivity(), list, popupType));
        languagelistPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                languagelistPopupWindow.dismiss();

                TextView txtName = (TextView) view.findViewById(R.id.txtName);
                // Rows without a tag on txtName are ignored. The tag is unboxed as an int id, so a
                // tag that is not an Integer would throw.
                if (txtName.getTag() != null) {
                    String selectedItem = txtName.getText().toString();
                    int selectedItemId = (int) txtName.getTag();

                    if (popupType == Constants.LANGUAGE_SPINNER_TYPE) {
                        languageId = selectedItemId;

                        spnrTxtlanguage.setText(selectedItem);



                        cvProceedLanguage.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.btn_blue));
                        cvProceedLanguage.setEnabled(true);
                        cvProceedLanguage.setClickable(true);
                    }
                }
            }
        });
        // A modal popup takes touches outside its bounds and dismisses instead of passing them to
        // the screen.
        languagelistPopupWindow.setModal(true);

        // Any popup type other than LANGUAGE_SPINNER_TYPE leaves the anchor null.
        View anchorView = null;

        if (popupType == Constants.LANGUAGE_SPINNER_TYPE) {

            anchorView = spnrTxtlanguage;

        }

        languagelistPopupWindow.setAnchorView(anchorView);

        languagelistPopupWindow.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.mfrag_spnr_txtlanguage:
                showLanguagePopup(Constants.LANGUAGE_SPINNER_TYPE, listLanguages);

                break;
            case R.id.cv_proceed_language:
                // Blocks the save request with a toast until a language id exists, whether from
                // the server flag, the cache or the popup.
                if (languageId == 0) {

                    ToastHelper.getInstance().showToast(getActivity(), getString(R.string.msg_select_language));
                } else {

                        setlanguage();
                }

                break;

        }
    }
}
