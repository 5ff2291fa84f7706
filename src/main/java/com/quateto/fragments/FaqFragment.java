/*
 * Shows server-provided FAQs in an expandable list where at most one entry is open at a time.
 * initUI sets the localized title and the logo navigation, then either fetches the FAQs or shows
 * the no-internet layout, whose retry fetches them. The REQ_CODE_FAQ response builds a new
 * FAQListAdapter and opens the first entry.
 */
package com.quateto.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.quateto.R;
import com.quateto.adapters.FAQListAdapter;
import com.quateto.api.RestClient;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.models.FaqModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FaqFragment extends BaseFragment {


    private View convertView;
    private ExpandableListView lstFaqs;
    private FAQListAdapter faqAdapter;
    private Context mContext;
    private View layoutNointernet;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        convertView = inflater.inflate(R.layout.fragment_faq, container, false);
        initUI();
        return convertView;
    }

    private void initUI() {
        mContext = getActivity();
        String languageJSON = PrefHelper.getJSONDataLanGuage("jsonData");
        try {
            JSONObject jsonObject=new JSONObject(languageJSON);
            // The title comes from the stored language JSON; a parse failure or missing key is
            // only logged, and the top bar keeps its previous text.
            dashBoardActivity.txtTopBar.setText(jsonObject.getString("title-faqs"));
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);

        }

        dashBoardActivity.imgBack.setVisibility(View.GONE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Parses the stored login data on each click; roles 7, 12 and 13 open
                // DashBoardFragment, and every other role opens MechDashBoardFragment.
                int role = VerifyOtpModel.toModelClass(PrefHelper.getString("loginData"), VerifyOtpModel.class).getRole();
                baseActivity.pushFragments(role == 7 || role == 12 || role == 13 ? new DashBoardFragment() : new MechDashBoardFragment(), R.id.act_dashboard_container, false, false
                );            }
        });
        lstFaqs = (ExpandableListView) convertView.findViewById(R.id.lstFaqs);
        lstFaqs.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Tapping an open group closes it; tapping a closed one first collapses every
                // other group, so only one answer is open. Returning true stops the list's default
                // toggle from undoing this.
                if (parent.isGroupExpanded(groupPosition)) {
                    parent.collapseGroup(groupPosition);
                } else {
                    for(int i = 0; i < faqAdapter.getGroupCount(); i++) {
                        if (i != groupPosition)
                            lstFaqs.collapseGroup(i);
                    }

                    parent.expandGroup(groupPosition);
                }
                return true;
            }
        });
        if (Utils.getInstance().isNetworkAvailable(getActivity())) {
            getFaq();

        } else {
            checkInternet();

        }

    }

    private void checkInternet() {
        // The retry hides the layout and fetches again only when a network is back; otherwise the
        // layout stays visible.
        layoutNointernet = convertView.findViewById(R.id.layout_nointernet);
        Utils.getInstance().checkInternetToShowLayout(convertView, getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                    layoutNointernet.setVisibility(View.GONE);
                    getFaq();

                } else {
                    layoutNointernet.setVisibility(View.VISIBLE);

                }
            }
        });

    }
    private void getFaq() {
        Call<FaqModel> call = RestClient.getApiClient().getFaqs();
        // The response comes back in onApiResponse under REQ_CODE_FAQ.
        baseActivity.restClient.makeApiRequest(getActivity(),call, FaqFragment.this, Constants.REQ_CODE_FAQ, true);
    }
    private void setFaqListAdapter(List<FaqModel.Faq> faqs) {
        // Each response replaces any earlier adapter with a fresh one, and group 0 is expanded so
        // the first answer shows at once.
        faqAdapter = new FAQListAdapter(mContext, faqs);
        lstFaqs.setAdapter(faqAdapter);
        lstFaqs.expandGroup(0);
        faqAdapter.notifyDataSetChanged();
    }
    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {
        switch (requestCode) {
            case Constants.REQ_CODE_FAQ:
                FaqModel faqModel = (FaqModel) response.body();
                // A null body or a null list leaves the list as it was.
                if (faqModel != null && faqModel.getFaqs() != null) {
                    setFaqListAdapter(faqModel.getFaqs());
                }
                break;
        }
    }
    @Override
    public void onApiError(Call<Object> call, Object error, int requestCode) {
        // Errors and empty data are shown only as a toast of the object the client passed.
        ToastHelper.getInstance().showToast(getActivity(), error.toString());    }

    @Override
    public void onDataNotFound(Call<Object> call, Object data, int requestCode) {
        ToastHelper.getInstance().showToast(getActivity(), data.toString());    }

    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }
}
