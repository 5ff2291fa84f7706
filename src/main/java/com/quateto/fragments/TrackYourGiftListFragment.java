/*
 * Lists the logged-in user's gift orders, or a single order when a transaction is passed in.
 * onCreate reads fromScreen and an optional "object" transaction from the arguments, and the user
 * record from "loginData" in preferences. onViewCreated sets the labels, then init picks a list
 * request or a detail request by the user's role. onApiResponse adds the returned orders to
 * listTrackGift and calls bindTrackGiftList, which shows either the RecyclerView or the no-records
 * text. On back, fromScreen decides between popping this fragment and rebuilding the dashboard.
 */
package com.quateto.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.adapters.TrackYourGiftListAdapter;
import com.quateto.api.RestClient;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.models.TrackGiftModel;
import com.quateto.models.TransactionDetailModel;
import com.quateto.models.TransactionListModel;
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

public class TrackYourGiftListFragment extends BaseFragment {

    private RecyclerView recyclerViewTrackYourGiftList;
    private View mainView;
    /**
     * Rows shown in the list; resetListVariables replaces it before each request, and
     * onApiResponse adds to it.
     */
    private ArrayList<TrackGiftModel> listTrackGift;
    /**
     * Stays -1 when the argument is absent; only onBackPressed reads it.
     */
    private int fromScreen = -1;
    /**
     * When non-null, the fragment asks for this one transaction's detail instead of the whole
     * order list.
     */
    private TransactionListModel.Transaction transaction;
    private TextView txtNoRecordsTrackGiftsList;
    /**
     * Source of the role used to pick endpoints and the back target. It stays null when no login
     * data is stored, and getRole() is called on it without a check.
     */
    private VerifyOtpModel verifyOtpModel;

    public TrackYourGiftListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            fromScreen = arguments.getInt("fromScreen", -1);
            // containsKey is checked first because getString returns null for a missing key, and
            // length() on null would throw. An empty string also leaves transaction null, which
            // means list mode.
            if (arguments.containsKey("object") && arguments.getString("object").length() > 0) {
                transaction = TransactionListModel.toModelClass(arguments.getString("object"),
                        TransactionListModel.Transaction.class);
            }
        }
        //fetching data from shared prefs
        String strData = PrefHelper.getString("loginData");
        if (strData.length() > 0) {
            verifyOtpModel = VerifyOtpModel.toModelClass(strData, VerifyOtpModel.class);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the view itself.
        mainView = inflater.inflate(R.layout.fragment_track_your_gift, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initStaticLabels assigns txtNoRecordsTrackGiftsList, which bindTrackGiftList uses, so it
        // must run before init sends any request.
        initStaticLabels();
        init();
    }

    private void init() {
        dashBoardActivity.imgBack.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.GONE);
        recyclerViewTrackYourGiftList = (RecyclerView) mainView.findViewById(R.id.frag_trackyour_rv_gift_list);
        LinearLayoutManager layoutManagerTrackGiftList = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,
                false);
        recyclerViewTrackYourGiftList.setLayoutManager(layoutManagerTrackGiftList);
        DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(getActivity(),
                layoutManagerTrackGiftList.getOrientation());
        // This list uses a different divider drawable from the detail screen's
        // divider_transperent_list0.
        Drawable mDivider = ContextCompat.getDrawable(getActivity(), R.drawable.divider_transperent_list);
        mDividerItemDecoration.setDrawable(mDivider);
        recyclerViewTrackYourGiftList.addItemDecoration(mDividerItemDecoration);

        if (Utils.getInstance().isNetworkAvailable(getActivity())) {
            // The list is cleared before each request because the REQ_CODE_GET_TRACK_GIFT_LIST handler appends with addAll.
            // Without the reset, a retry would show duplicate orders.
            resetListVariables();
            if (transaction == null) {
                RoleWiseGiftListApi();
            } else {
                RoleWisegetGiftDetailApi();
            }
        } else {
            checkInternet();
        }
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestId) {
        switch (requestId) {
            // Every role's list call uses REQ_CODE_GET_TRACK_GIFT_LIST and every detail call
            // REQ_CODE_GET_TRANSACTION_DETAIL, so one handler serves all roles.
            case Constants.REQ_CODE_GET_TRACK_GIFT_LIST:
                // The body is cast unchecked to a list of TrackGiftModel; the request id is what
                // marks it as a list response.
                List<TrackGiftModel> listResponse = (List<TrackGiftModel>) response.body();
                if (listTrackGift == null) {
                    listTrackGift = new ArrayList<>();
                }
                // A null body adds nothing, so an empty result falls through to the no-records
                // text in bindTrackGiftList.
                if (listResponse != null) {
                    listTrackGift.addAll(listResponse);
                }
                bindTrackGiftList();
                break;
            case Constants.REQ_CODE_GET_TRANSACTION_DETAIL:
                TransactionDetailModel transactionDetailResponse = (TransactionDetailModel) response.body();
                if (listTrackGift == null) {
                    listTrackGift = new ArrayList<>();
                }
                // The redemption data is converted to a TrackGiftModel by serializing it to JSON
                // and parsing the JSON back as the other class.
                TrackGiftModel orderItem =
                        TrackGiftModel.toModelClass(TrackGiftModel.toJson((transactionDetailResponse != null) ?
                                transactionDetailResponse.getRedemptionData() : null), TrackGiftModel.class);
                // Detail mode ends with a one-row list, shown by the same adapter as the full
                // list.
                listTrackGift.add(orderItem);
                bindTrackGiftList();
                break;
        }
    }

    @Override
    public void onApiError(Call<Object> call, Object error, int requestId) {
        // The error object's toString() is shown as the toast text.
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object result, int requestId) {
        ToastHelper.getInstance().showToast(getActivity(), result.toString());
    }

    private void bindTrackGiftList() {
        if (listTrackGift != null && listTrackGift.size() > 0) {
            // Logs the first row's colour code at verbose level.
            Log.v("TAG", "==COLOR==" + listTrackGift.get(0).getColorCode());
            recyclerViewTrackYourGiftList.setVisibility(View.VISIBLE);
            txtNoRecordsTrackGiftsList.setVisibility(View.GONE);
            TrackYourGiftListAdapter adapterTrackGift = (TrackYourGiftListAdapter) recyclerViewTrackYourGiftList.getAdapter();
            // After resetListVariables the adapter is null, so the first response builds a new
            // adapter; later binds pass the same list to setListItems.
            if (adapterTrackGift == null || adapterTrackGift.getItemCount() == 0) {
                adapterTrackGift = new TrackYourGiftListAdapter(getActivity(), listTrackGift);
                recyclerViewTrackYourGiftList.setAdapter(adapterTrackGift);
            } else {
                adapterTrackGift.setListItems(listTrackGift);
            }
        } else {
            recyclerViewTrackYourGiftList.setVisibility(View.GONE);
            txtNoRecordsTrackGiftsList.setVisibility(View.VISIBLE);
        }
    }

    private void resetListVariables() {
        // Clearing the adapter makes the next bindTrackGiftList build a fresh one rather than
        // update rows from an earlier load.
        listTrackGift = new ArrayList<>();
        recyclerViewTrackYourGiftList.setAdapter(null);
    }

    private void getTrackGiftList() {
        Call<List<TrackGiftModel>> call = RestClient.getApiClient().getTrackGiftList();
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_GET_TRACK_GIFT_LIST, true);
    }

    private void getGiftDetail() {
        // The detail request is keyed by the transaction's id together with its content type; the
        // transporter and mechanic variants below take the same pair.
        Call<TransactionDetailModel> call = RestClient.getApiClient().getTransactionDetail(transaction.getId(), transaction.getContentType());
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_GET_TRANSACTION_DETAIL, true);
    }

    private void getTransporterTrackGiftList() {
        Call<List<TrackGiftModel>> call = RestClient.getApiClient().getTransportersTrackGiftList();
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_GET_TRACK_GIFT_LIST, true);
    }

    private void getTransporterGiftDetail() {
        Call<TransactionDetailModel> call = RestClient.getApiClient().getTransporterTransactionDetail(transaction.getId(), transaction.getContentType());
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_GET_TRANSACTION_DETAIL, true);
    }

    private void getMechanicTrackGiftList() {
        Call<List<TrackGiftModel>> call = RestClient.getApiClient().getMechanicsTrackGiftList();
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_GET_TRACK_GIFT_LIST, true);
    }

    private void getMechanicGiftDetail() {
        Call<TransactionDetailModel> call = RestClient.getApiClient().getMechanicTransactionDetail(transaction.getId(), transaction.getContentType());
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_GET_TRANSACTION_DETAIL, true);
    }

    @Override
    public void onBackPressed() {
        // Opened with fromScreen SCREEN_ORDER_STATUS, back clears the fragment stack and starts a new dashboard.
        // Role 7 gets DashBoardFragment and every other role gets MechDashBoardFragment.
        if (fromScreen == Constants.SCREEN_ORDER_STATUS) {
            if (verifyOtpModel.getRole() == 7) {
                // Clearing the stack before the push leaves only the new dashboard, so the next
                // back press does not return to earlier screens.
                baseActivity.removeAllFragment();
                baseActivity.pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, true, true);
            } else {
                baseActivity.removeAllFragment();
                baseActivity.pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container, true, true);

            }
        } else {
            // Any other fromScreen value, including the default -1, simply returns to the previous
            // fragment.
            baseActivity.popFragment();
        }
    }

    private void checkInternet() {
        // The retry listener repeats init's request flow only if the network is back; otherwise
        // the tap does nothing.
        Utils.getInstance().checkInternetToShowLayout(mainView, getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                    resetListVariables();
                    if (transaction == null) {
                        RoleWiseGiftListApi();
                    } else {
                        RoleWisegetGiftDetailApi();
                    }
                }
            }
        });
    }

    private void initStaticLabels() {
        // Looked up here rather than in init because bindTrackGiftList depends on it and this
        // method runs first.
        txtNoRecordsTrackGiftsList = (TextView) mainView.findViewById(R.id.txtNoRecords_trackgiftlist);
        String jsonData = PrefHelper.getJSONDataLanGuage("jsonData");
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // If a key is missing the exception is caught, and the remaining views keep their
            // layout text.
            dashBoardActivity.txtTopBar.setText(jsonObject.getString("title-track-your-gifts"));
            txtNoRecordsTrackGiftsList.setText(jsonObject.getString("no-records"));
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }


    private void RoleWiseGiftListApi() {
        // Only roles 9, 8 and 7 send a request. Role 10 or any other value sends none, so
        // bindTrackGiftList never runs and both views keep their layout visibility.
        if (verifyOtpModel.getRole() != 10) {
            if (verifyOtpModel.getRole() == 9) {
                getMechanicTrackGiftList();
            } else if (verifyOtpModel.getRole() == 8) {
                getTransporterTrackGiftList();
            } else if (verifyOtpModel.getRole() == 7) {
                getTrackGiftList();
            }
        }
    }

    private void RoleWisegetGiftDetailApi() {
        // Same role-to-endpoint mapping as RoleWiseGiftListApi, but for the single-transaction
        // detail calls.
        if (verifyOtpModel.getRole() != 10) {
            if (verifyOtpModel.getRole() == 9) {
                getMechanicGiftDetail();
            } else if (verifyOtpModel.getRole() == 8) {
                getTransporterGiftDetail();
            } else if (verifyOtpModel.getRole() == 7) {
                getGiftDetail();
            }
        }
    }
}
