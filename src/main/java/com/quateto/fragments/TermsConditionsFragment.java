/*
 * Shows the terms and conditions, fetched from the server, in a WebView styled with an app font.
 * The top bar and back button behave in one of two ways. When opened from login (a "fromScreen" of
 * SCREEN_LOGIN), the screen shows a back arrow and back closes the activity. Otherwise it shows
 * the dashboard logo and menu, and back pops the fragment. The no-internet layout can retry the
 * fetch, and the response is wrapped in a styled HTML page before loading.
 */
package com.quateto.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.quateto.R;
import com.quateto.api.RestClient;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.models.TnCModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class TermsConditionsFragment extends BaseFragment {

    private View convertView;
    private WebView webView;
    private Bundle bundle;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A "fromScreen" of SCREEN_LOGIN means back-button mode, where back finishes the activity. Missing
        // arguments or any other value use dashboard mode.
        bundle = getArguments();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_tnc, container, false);
        // The notification bell is hidden while this screen is shown.
        dashBoardActivity.findViewById(R.id.img_notification).setVisibility(View.GONE);
        initUI();
        return convertView;
    }

    private void initUI() {
        String data = PrefHelper.getJSONDataLanGuage("jsonData");
        try {
            JSONObject jsonObject = new JSONObject(data);
            // When "fromScreen" is SCREEN_LOGIN, this title is overwritten with R.string.titleTnC below.
            dashBoardActivity.txtTopBar.setText(jsonObject.getString("title-terms-and-conditions"));

                    } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }


        if (bundle != null && bundle.getInt("fromScreen") == Constants.SCREEN_LOGIN) {
            dashBoardActivity.txtTopBar.setText(getString(R.string.titleTnC));
            dashBoardActivity.imgBack.setVisibility(View.VISIBLE);
            dashBoardActivity.imgTopBarLogo.setVisibility(View.GONE);
            dashBoardActivity.imgMenu.setVisibility(View.GONE);
        } else {
            dashBoardActivity.imgBack.setVisibility(View.GONE);
            dashBoardActivity.imgTopBarLogo.setVisibility(View.VISIBLE);
            dashBoardActivity.imgMenu.setVisibility(View.VISIBLE);
            // A logo tap shows the dashboard fragment of the user's role.
            dashBoardActivity.imgTopBarLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The role is read from the stored login data on each tap, not once when the
                    // screen opens.
                    int role = VerifyOtpModel.toModelClass(PrefHelper.getString("loginData"), VerifyOtpModel.class).getRole();
                    // Roles 7, 12 and 13 go to DashBoardFragment, and every other role goes to
                    // MechDashBoardFragment. The push uses the dashboard container.
                    baseActivity.pushFragments(role == 7 || role == 12 || role == 13 ? new DashBoardFragment() : new MechDashBoardFragment(), R.id.act_dashboard_container, false, false);
                }
            });
        }
        webView = (WebView) convertView.findViewById(R.id.frag_tnc_wv_term_condition);
        // The terms are fetched only when the network is available. Otherwise the no-internet
        // layout handles retries.
        if (Utils.getInstance().isNetworkAvailable(getActivity())) {
            getTermsandConditions();
        } else {
            checkInternet();
        }
    }

    /**
     * The retry click hides the no-internet layout and fetches again only if the network is now
     * available. Otherwise the layout stays visible.
     */
    private void checkInternet() {
        final View layout_nointernet = convertView.findViewById(R.id.layout_nointernet);
        Utils.getInstance().checkInternetToShowLayout(convertView, getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                    layout_nointernet.setVisibility(View.GONE);
                    getTermsandConditions();
                } else {
                    layout_nointernet.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void getTermsandConditions() {
        Call<TnCModel> apicall = RestClient.getApiClient().getTnC();
        baseActivity.restClient.makeApiRequest(getActivity(), apicall, this, Constants.REQ_CODE_GET_TnC, true);
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {
        switch (requestCode) {
            case Constants.REQ_CODE_GET_TnC:
                TnCModel tncModel = (TnCModel) response.body();
                if (tncModel != null) {
                    // The page header declares an @font-face that loads the app's asset font, with
                    // medium, justified, grey body text.
                    final String css = "<html><head><style type=\"text/css\">@font-face {" +
                            "font-family: MyFont;"
                            + "src: url(\"file:///android_asset/fonts/DINNextLTPro-Regular.otf\")}body {"
                            + "font-family: MyFont;"
                            + "font-size: medium;"
                            + "text-align: justify; " + "color: #737272;"
                            + "}</style></head><body>";
                    // The server's terms HTML is placed between the body tags as is, then the page
                    // is closed.
                    final String htmlData = css + tncModel.getTnc() + "</body></html>";
                    // A null body leaves the WebView unchanged.
                    webView.loadDataWithBaseURL(null, htmlData, "text/html", "UTF-8", null);
                }
                break;
        }
    }

    @Override
    public void onApiError(Call<Object> call, Object errorMsg, int requestCode) {
        // Failures and empty results only show a toast, and the WebView stays as it was.
        ToastHelper.getInstance().showToast(getActivity(), errorMsg.toString());
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object errorMsg, int requestCode) {
        ToastHelper.getInstance().showToast(getActivity(), errorMsg.toString());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bell hidden in onCreateView is shown again on the screen that follows.
        dashBoardActivity.findViewById(R.id.img_notification).setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Same "fromScreen" rule as initUI: SCREEN_LOGIN closes the activity, anything else pops
        // this fragment.
        if (bundle != null && bundle.getInt("fromScreen") == Constants.SCREEN_LOGIN) {
            getActivity().finish();
        } else {
            baseActivity.popFragment();
        }
    }

}
