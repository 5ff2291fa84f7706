/*
 * Shows the signed-in user's account: name, a PIN line, available points and the date points
 * lapse. When the network is up the data is fetched; when it is down, the account JSON cached by
 * the last fetch is used, and if there is none an offline layout offers a retry. A successful
 * fetch also writes the name, location and code or address back into the stored "loginData" model.
 * The role in that model selects transporter data (role 8) or retailer data, shows the
 * view-profile link for role 7, and chooses which dashboard the toolbar logo opens.
 */
package com.quateto.fragments;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.api.RestClient;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.fragmentsmechanic.MechMyAccountFragment;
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

public class MyAccountFragment extends BaseFragment implements View.OnClickListener
{

    private View convertView;

    private TextView tvName, tvRetailCode, tvTotavailPoint, tvTotElapse, tvPin,viewProfile;
    private LinearLayout linMyAccountMain;
    /**
     * Label prefixes read from the language JSON. If parsing fails they stay null, and the string
     * concatenation in bindViews then prints "null".
     */
    private String strPin, strPointselapsed;
    private SharedPreferencesClass preferencesClass;
    /**
     * Parsed from "loginData" in initUI and left null when that string is empty. The role checks
     * and the write-back in onApiResponse both depend on it.
     */
    private VerifyOtpModel verifyOtpModel;
    private RelativeLayout rel_retailerPin;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {

        convertView = inflater.inflate(R.layout.fragment_my_account, container, false);
        preferencesClass = new SharedPreferencesClass(getActivity());
        // Must run before initUI and bindViews, because it finds tvPin, tvTotElapse and
        // viewProfile and sets the label strings they use.
        initStaticLabels();

        initUI();
        // When online, the account is fetched and the reply arrives under REQ_CODE_GET_ACCOUNT.
        if (Utils.getInstance().isNetworkAvailable(getActivity()))
            getMyAccountDetails();
        else
        {
            // Offline, this falls back to the account JSON cached in case REQ_CODE_GET_ACCOUNT. The main layout
            // stays hidden until there is data to bind.
            MyAccountModel myAccountModel = MyAccountModel.toModelClass(PrefHelper.getMyAccountJson(getString(R.string.str_accountkey)), MyAccountModel.class);
            if (myAccountModel != null)
            {
                linMyAccountMain.setVisibility(View.VISIBLE);
                bindViews(myAccountModel);
            }
            else if (Utils.getInstance().isNetworkAvailable(getActivity()))
            {
                getMyAccountDetails();
            }  else
                checkInternet();
        }

        return convertView;
    }

    private void checkInternet()
    {
        // The retry listener fetches only if the network has come back; otherwise a tap does
        // nothing.
        Utils.getInstance().checkInternetToShowLayout(convertView, getActivity(), new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (Utils.getInstance().isNetworkAvailable(getActivity()))
                    getMyAccountDetails();
            }
        });
    }

    private void initUI()
    {
        dashBoardActivity.imgBack.setVisibility(View.GONE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.VISIBLE);

        dashBoardActivity.imgTopBarLogo.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Roles 12, 13 and 7 open DashBoardFragment. Any other role, and missing login
                // data, open MechDashBoardFragment.
                if (verifyOtpModel!=null && (verifyOtpModel.getRole()==12 || verifyOtpModel.getRole()==13 || verifyOtpModel.getRole()==7))
                {
                    DashBoardFragment dashBoardFragment = new DashBoardFragment();
                    baseActivity.pushFragments(dashBoardFragment, R.id.act_dashboard_container, false, false);
                }
                else
                {
                    MechDashBoardFragment dashBoardFragment = new MechDashBoardFragment();
                    baseActivity.pushFragments(dashBoardFragment, R.id.act_dashboard_container, false, false);
                }

            }
        });



        tvName = convertView.findViewById(R.id.frag_my_acc_tv_name);
        tvRetailCode = convertView.findViewById(R.id.frag_my_acc_tv_retail_code);
        tvTotavailPoint = convertView.findViewById(R.id.frag_my_acc_tv_tot_avail_point);
        CardView cvTrackGift = convertView.findViewById(R.id.frag_my_acc_cv_track_gift);
        linMyAccountMain = convertView.findViewById(R.id.linMyAccountMain);
        // Kept hidden until there is data to show; the cached path and the API reply both make it
        // visible.
        linMyAccountMain.setVisibility(View.GONE);
        cvTrackGift.setOnClickListener(this);
        cvTrackGift.setVisibility(View.VISIBLE);
        rel_retailerPin=convertView.findViewById(R.id.rel_retailer_pin);
        String verifyOtp_str = PrefHelper.getString("loginData");
        // An empty "loginData" string skips parsing, which leaves verifyOtpModel null.
        if (verifyOtp_str.length() > 0)
        {
            verifyOtpModel = VerifyOtpModel.toModelClass(verifyOtp_str, VerifyOtpModel.class);

        }
         // Only role 7 gets a click handler and a forced-visible link; for other roles the link
         // keeps the visibility set in the layout.
         if(verifyOtpModel!=null && verifyOtpModel.getRole() != null && verifyOtpModel.getRole()==7)
            {
                viewProfile.setVisibility(View.VISIBLE);
                viewProfile.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        MechMyAccountFragment myAccountFragment = new MechMyAccountFragment();
                        baseActivity.pushFragments(myAccountFragment, R.id.act_dashboard_container, true, true);
                    }
                });
            }
    } // end of initUI method

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.frag_my_acc_cv_track_gift:
                Bundle args = new Bundle();
                TrackYourGiftListFragment trackYourGiftListFragment = new TrackYourGiftListFragment();
                trackYourGiftListFragment.setArguments(args);
                baseActivity.pushFragments(trackYourGiftListFragment, R.id.act_dashboard_container, true, true);
                break;
        }
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode)
    {
        switch (requestCode)
        {
            case Constants.REQ_CODE_GET_ACCOUNT:
                // The layout is made visible before the null check, so a null body shows the
                // labels without values.
                linMyAccountMain.setVisibility(View.VISIBLE);
                MyAccountModel myAccountModel = (MyAccountModel) response.body();
                if (myAccountModel != null)
                {
                    String myAccoutJson = myAccountModel.toJson();
                    // This cache, stored under str_accountkey, is what onCreateView reads when
                    // offline.
                    PrefHelper.setMyAccountJson(getString(R.string.str_accountkey), myAccoutJson);
                    if (verifyOtpModel != null)
                    {
                        verifyOtpModel.setFirstName(myAccountModel.getMyacntfirstName());
                        verifyOtpModel.setCity(myAccountModel.getMyacntcity());
                        verifyOtpModel.setState(myAccountModel.getMyacntstate());
                        verifyOtpModel.setCountry(myAccountModel.getMyacntcountry());
                        // Role 8 copies the transporter address; every other role copies the
                        // retailer code and address. The updated model is saved back to
                        // "loginData", so the next parse of that string sees the new values.
                        if (verifyOtpModel.getRole() == 8)
                        {
                            verifyOtpModel.getTransporterData().setAddress(myAccountModel.getTransporterData().getMyacntaddress());
                        } else
                        {
                            verifyOtpModel.getRetailerData().setRetailerCode(myAccountModel.getMyacntretailerData().getMyacntretailerCode());
                            verifyOtpModel.getRetailerData().setAddress(myAccountModel.getMyacntretailerData().getMyacntaddress());
                        }

                        PrefHelper.setString("loginData", verifyOtpModel.toJson());
                    }
                    // Views are bound only when a body arrived; the cache and login data are
                    // updated before binding.
                    bindViews(myAccountModel);
                }
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    private void bindViews(MyAccountModel myAccountModel)
    {
        tvName.setText(myAccountModel.getMyacntfirstName() + " " + myAccountModel.getMyacntlastName());
        
            // Both branches put the same "pin" label before a value: the transporter verification
            // PIN for role 8, the retailer code otherwise. rel_retailerPin is hidden in both
            // branches.
            if (verifyOtpModel != null && verifyOtpModel.getRole() == 8)
            {
                tvPin.setText(strPin + ": " + myAccountModel.getTransporterData().getMyacntverificationPin());
                rel_retailerPin.setVisibility(View.GONE);
                tvTotavailPoint.setText(String.valueOf(myAccountModel.getTransporterData().getPointBalance()));
                // The lapse date is passed to getDateGMTtoLocal with "yyyy-MM-dd" as the input
                // pattern and "dd-MM-yyyy" as the output pattern. The result follows the
                // points-elapsed label.
                String lDate = Utils.getInstance().getDateGMTtoLocal(myAccountModel.getTransporterData().getElapsedDate(), "yyyy-MM-dd", "dd-MM-yyyy");
                tvTotElapse.setText(strPointselapsed + " " + lDate);
            } else
            {
                tvPin.setText(strPin + ": " + myAccountModel.getMyacntretailerData().getMyacntretailerCode());
                rel_retailerPin.setVisibility(View.GONE);
                tvTotavailPoint.setText(String.valueOf(myAccountModel.getMyacntretailerData().getMyacntpointBalance()));
                String lDate = Utils.getInstance().getDateGMTtoLocal(myAccountModel.getMyacntretailerData().getMyacntelapsedDate(), "yyyy-MM-dd", "dd-MM-yyyy");
                tvTotElapse.setText(strPointselapsed + " " + lDate);
            }
    }

    private void getMyAccountDetails()
    {
        Call<MyAccountModel> resp = RestClient.getApiClient()
                .getMyAccountDetails();
        // The reply is handled in onApiResponse under REQ_CODE_GET_ACCOUNT; failures come back
        // through onApiError or onDataNotFound.
        baseActivity.restClient.makeApiRequest(getActivity(), resp, this, Constants.REQ_CODE_GET_ACCOUNT, true);
    }

    @Override
    public void onApiError(Call<Object> call, Object error, int requestCode)
    {
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object error, int requestCode)
    {
        // A not-found reply only shows a toast, so the main layout stays hidden.
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
    }

    private void initStaticLabels()
    {
        tvPin = convertView.findViewById(R.id.frag_my_acc_tv_pin);
        TextView tvLblRetailCode = convertView.findViewById(R.id.frag_my_acc_tv_lbl_retail_code);
        TextView txtTotavailPoint = convertView.findViewById(R.id.txt_totalpoints);
        tvTotElapse = convertView.findViewById(R.id.frag_my_acc_tv_tot_point_elapse_time);
        TextView txtTrack = convertView.findViewById(R.id.txt_track);
        viewProfile=convertView.findViewById(R.id.view_profile);
        // A missing key in the language JSON stops the remaining labels from being set; the view
        // lookups above still take effect.
        String languageJSON = PrefHelper.getJSONDataLanGuage("jsonData");

        try
        {
            JSONObject jsonObject = new JSONObject(languageJSON);
            baseActivity.setAppTitle(jsonObject.getString("title-my-account"));
            strPin = jsonObject.getString("pin");
            tvLblRetailCode.setText(jsonObject.getString("retailer-code"));
            txtTotavailPoint.setText(jsonObject.getString("total-available-points"));
            strPointselapsed = jsonObject.getString("points-elapsed-by");
            txtTrack.setText(jsonObject.getString("track-your-gift"));
            viewProfile.setText(jsonObject.getString("view-profile"));
            // The OR keeps the existing paint flags and adds underlining.
            viewProfile.setPaintFlags(viewProfile.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        } catch (Exception e)
        {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }

    @Override
    public void onBackPressed()
    {
        // Pops this screen without calling the base handler.
        baseActivity.popFragment();
    }

}
