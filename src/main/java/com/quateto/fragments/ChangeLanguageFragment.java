/*
 * Lets a logged-in user pick an app language from a server list and save it. onViewCreated clears
 * the list state and fetches the languages, or shows a no-internet layout whose retry fetches
 * again. The list response records the server-flagged language in SELETEDLANGUAGEID and binds the
 * adapter, and a row tap then overwrites that id. Save posts SELETEDLANGUAGEID, and the save
 * response stores it in preferences, reloads the label JSON and pushes a dashboard chosen by login
 * role. listLanguages, SELETEDLANGUAGEID and changeLanguageAdapter are the state that these
 * callbacks share.
 */
package com.quateto.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.adapters.ChangeLanguageAdapter;
import com.quateto.api.RestClient;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.interfaces.RecyclerItemClickListener;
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

/**
 * Screen for changing the app language after login. REQ_CODE_GET_LANGUAGES loads the language list
 * and REQ_CODE_SET_LANGUAGE saves the choice; both results arrive in onApiResponse.
 */
public class ChangeLanguageFragment extends BaseFragment implements View.OnClickListener{

    private View mainView;

    private RecyclerView recyclerViewLanguages;
    private ArrayList<LanguageModel> listLanguages;
    private ChangeLanguageAdapter changeLanguageAdapter;
    private VerifyOtpModel verifyOtpModel;
    private TextView txtNoRecords;

    /**
     * Id that setlanguage sends. It starts empty and is filled either by the list response (the
     * entry flagged "1") or by a row tap.
     */
    private String SELETEDLANGUAGEID="";
    private RelativeLayout relLangaugelist;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_change_language, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();

        resetListVariables();

        if(Utils.getInstance().isNetworkAvailable(getActivity()))
            getlanguages();
            else
            checkInternet("getLanguage");
    }

    /**
     * Shows the no-internet layout and wires its retry button. A retry re-runs the list request
     * only when whichapitocall is "getLanguage". For "setLanguage" it just hides the layout once
     * the network is back, so the user has to tap Save again.
     */
    private void checkInternet(final String whichapitocall){
        final View layoutNointernet = mainView.findViewById(R.id.layout_nointernet);

        Utils.getInstance().checkInternetToShowLayout(mainView, getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Utils.getInstance().isNetworkAvailable(getActivity())){
                    layoutNointernet.setVisibility(View.GONE);

                    if(whichapitocall.equalsIgnoreCase("getLanguage")){
                        resetListVariables();
                        getlanguages();
                    }

                }else{
                    layoutNointernet.setVisibility(View.VISIBLE);
                }
            }
        });

    }
    /**
     * Labels come from the cached "jsonData" preference under the keys "save" and
     * "change-language". If that JSON is missing or malformed, the error is logged and the
     * layout's own texts stay.
     */
    private void init() {
        TextView txtSave = (TextView) mainView.findViewById(R.id.txt_save);

        String jsonDataLanGuage = PrefHelper.getJSONDataLanGuage("jsonData");
        try
        {
            JSONObject obj = new JSONObject(jsonDataLanGuage);

            txtSave.setText(obj.getString("save"));
            dashBoardActivity.txtTopBar.setText(obj.getString("change-language"));
        }
        catch(Exception e)
        {
            Log.e("CATCH","=EXCPEION="+e);
        }

        dashBoardActivity.imgBack.setVisibility(View.GONE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.VISIBLE);

        dashBoardActivity.imgTopBarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Login data is read again on every tap. Roles 7, 12 and 13 open DashBoardFragment
                // and any other role opens MechDashBoardFragment.
                int role = VerifyOtpModel.toModelClass(PrefHelper.getString("loginData"), VerifyOtpModel.class).getRole();
                baseActivity.pushFragments(role == 7 || role == 12 || role == 13 ? new DashBoardFragment() : new MechDashBoardFragment(),R.id.act_dashboard_container,false,false);
            }
        });

        CardView cardViewSave = (CardView) mainView.findViewById(R.id.cardView_save);

        txtNoRecords=(TextView) mainView.findViewById(R.id.txt_langaugelist_norecords);

        relLangaugelist=(RelativeLayout) mainView.findViewById(R.id.rel_langaugelist);
        // The list container stays hidden until the list response makes it visible.
        relLangaugelist.setVisibility(View.GONE);

        cardViewSave.setOnClickListener(this);
        recyclerViewLanguages=(RecyclerView)mainView.findViewById(R.id.recyclerView_languages);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL,false);
        recyclerViewLanguages.setLayoutManager(linearLayoutManager);


        recyclerViewLanguages.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {


                // The position indexes listLanguages, which works because bindLanguageList hands
                // this same list to the adapter.
                LanguageModel language = listLanguages.get(position);
                if(language != null) {

                    SELETEDLANGUAGEID = language.getId();
                    // This handler changes only the saved id and the adapter's highlight; it does
                    // not set any model's isSelected flag itself.
                    changeLanguageAdapter.setSelectedItem(language);

                }

            }
        }));

        // Save is enabled from the start, while SELETEDLANGUAGEID may still be empty.
        cardViewSave.setCardBackgroundColor(ContextCompat.getColor(getActivity(), R.color.btn_blue));
        cardViewSave.setEnabled(true);
        cardViewSave.setClickable(true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.cardView_save:
                if(Utils.getInstance().isNetworkAvailable(getActivity()))
                    setlanguage();
                else
                    checkInternet("setLanguage");
                break;

        }

    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {

        switch (requestCode) {

            case Constants.REQ_CODE_GET_LANGUAGES:
                relLangaugelist.setVisibility(View.VISIBLE);
                // The response body is cast to a list of LanguageModel and copied into a new
                // ArrayList that the fragment owns.
                listLanguages = new ArrayList<>((List<LanguageModel>) response.body());

                // Every flagged entry overwrites the id, so the last one wins. For example, if ids
                // 2 and 5 both have isSelected "1", SELETEDLANGUAGEID ends as 5.
                for(LanguageModel language : listLanguages)
                {
                    if(language.getisSelected().equalsIgnoreCase("1")) {

                        SELETEDLANGUAGEID = language.getId();


                    }
                }

                bindLanguageList();

                break;
            case Constants.REQ_CODE_SET_LANGUAGE:

                // The chosen id is stored under the "setlanguage" preference key.
                PrefHelper.setLanguageorNot("setlanguage", SELETEDLANGUAGEID);

                // The label JSON comes from entries whose isSelected is "1", not from a lookup by
                // SELETEDLANGUAGEID. Each such entry with non-empty JSON rewrites "jsonData" and
                // refreshes the activity's labels, so with several flagged entries the last one
                // wins.
                for(LanguageModel model : listLanguages) {

                    if(model.getisSelected().equalsIgnoreCase("1")) {

                        try {
                            if (model.getJsonData() != null && !model.getJsonData().equalsIgnoreCase("")) {

                                // The JSON is parsed and re-serialized, so invalid JSON throws
                                // here and is logged without overwriting the stored labels.
                                PrefHelper.setJSONDataLanGuage("jsonData", String.valueOf(new JSONObject(model.getJsonData())));

                                dashBoardActivity.initStaticLabels();


                            }
                        } catch (Exception e) {
                            Log.e("CATCH", "=EXCPEION=" + e);
                        }
                    }
                }


                // With empty login data, verifyOtpModel keeps its earlier value. If it is still
                // null, no dashboard is pushed and the fragment stays on screen.
                String loginData = PrefHelper.getString("loginData");
                if (loginData.length() > 0) {
                    verifyOtpModel = VerifyOtpModel.toModelClass(loginData, VerifyOtpModel.class);
                }
                if(verifyOtpModel != null) {


                    // Roles 7, 12 and 13 go to DashBoardFragment; every other role goes to
                    // MechDashBoardFragment.
                    if( verifyOtpModel.getRole() == 7 || verifyOtpModel.getRole() == 12 || verifyOtpModel.getRole() == 13){
                        baseActivity.pushFragments(new DashBoardFragment(), R.id.act_dashboard_container,false, true);
                    }else{
                        baseActivity.pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container,false, true);
                    }
                }

                break;
            default:
                break;

        }

    }
        @Override
        public void onApiError(Call<Object> call, Object error, int requestCode) {
            // Errors surface only as a toast of error.toString(), and the list container stays
            // hidden.
            ToastHelper.getInstance().showToast(getActivity(), error.toString());
        }



    @Override
    public void onDataNotFound(Call<Object> call, Object error, int requestCode) {
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
    }

    /**
     * A null or empty list shows the no-records text instead of the list. A new adapter is created
     * when none exists or the existing one holds no items; otherwise the existing adapter receives
     * the new list through setListItems.
     */
    private void bindLanguageList() {
        if (listLanguages == null || listLanguages.isEmpty()) {
            recyclerViewLanguages.setVisibility(View.GONE);
            txtNoRecords.setVisibility(View.VISIBLE);
        } else {
            recyclerViewLanguages.setVisibility(View.VISIBLE);
            txtNoRecords.setVisibility(View.GONE);
            if (changeLanguageAdapter == null || changeLanguageAdapter.getItemCount() <= 0) {
                changeLanguageAdapter = new ChangeLanguageAdapter(listLanguages);
                recyclerViewLanguages.setAdapter(changeLanguageAdapter);

            } else {
                changeLanguageAdapter.setListItems(listLanguages);
            }
        }
    }

    /**
     * Drops the old list and detaches the adapter before each fetch, so the next bindLanguageList
     * builds a fresh adapter.
     */
    private void resetListVariables() {
        listLanguages = new ArrayList<>();

        changeLanguageAdapter = null;
        recyclerViewLanguages.setAdapter(null);
    }

    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }

    private void getlanguages()
    {
        Call<List<LanguageModel>>call= RestClient.getApiClient().getlanguages();
        baseActivity.restClient.makeApiRequest(getActivity(),call,this,Constants.REQ_CODE_GET_LANGUAGES,true);
    }

    private void setlanguage()
    {
        // Sends the selected id with "1" as the second argument, whereas ChooseLanguageFragment
        // sends "0".
        Call<SetLanguageModel>call= RestClient.getApiClient().setlanguage(SELETEDLANGUAGEID,"1");
        baseActivity.restClient.makeApiRequest(getActivity(),call,this,Constants.REQ_CODE_SET_LANGUAGE,true);
    }




}
