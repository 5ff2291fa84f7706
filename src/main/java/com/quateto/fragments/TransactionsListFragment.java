/*
 * Shows a paged list of point transactions inside a parent PointSummaryFragment, filtered by the
 * transaction type passed in the fragment arguments. On a visible resume it either rebinds a list
 * it already holds or clears its state and requests the first page, picking the endpoint by the
 * logged-in user's role. Responses arrive in onApiResponse, which appends the page to
 * listTransactions, passes expiry date and balance to the parent, and calls bindTransactions.
 * Later pages come from the adapter's load-more callback, which stores the last item's creation
 * time in the shared Constants.timestampLoadMore and then repeats the role-wise request.
 */
package com.quateto.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.adapters.ShowAllAdapter;
import com.quateto.api.RestClient;
import com.quateto.interfaces.RecyclerItemClickListener;
import com.quateto.models.TransactionListModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.MyLog;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class TransactionsListFragment extends BaseFragment {

    /**
     * Defaults to "all" when no "transactionType" argument is given; it is sent as the type filter
     * on every request, and only "all" lets the parent show its own no-records view.
     */
    private String transType = "all";
    private RecyclerView recyclerViewTransactions;
    /**
     * Holds every page received since the last reset; it is null until the first response or
     * reset, and click positions and the load-more callback index it directly.
     */
    private ArrayList<TransactionListModel.Transaction> listTransactions;
    private PointSummaryFragment pointSummaryFragment;
    private TransactionListModel transactionModel;
    private TextView txtNoRecords;
    private View mainView;

    ShowAllAdapter showAllAdapter;
    private VerifyOtpModel verifyOtpModel;
    private JSONObject jsonObjectStatic;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            transType = args.getString("transactionType", transType);
        }
        // The cast throws ClassCastException if the parent is a different fragment type, and
        // onResume and the request methods use this field without a null check.
        pointSummaryFragment = (PointSummaryFragment) getParentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_transaction_list, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        init();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In a pager the visibility hint can change after the fragment is already resumed, so
        // onResume is run again by hand to do the load it skipped while hidden.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Hidden or detached fragments do nothing here; setUserVisibleHint re-enters once the page
        // becomes visible.
        if (!getUserVisibleHint()) {
            return;
        }
        if(!isAdded()) {
            return;
        }
        //when data is already present and the user comes back to this screen
        if (listTransactions != null && !listTransactions.isEmpty()) {
            // The list survived but the RecyclerView has no adapter, as after the view is inflated
            // again, so rows are rebound without a network call.
            if (recyclerViewTransactions.getAdapter() == null) {
                pointSummaryFragment.setVisibleMainLayout(true);
                bindTransactions();
            }
            return;
        }

        // isFirstTime lives on the parent, so only the first child to load hides the parent's main
        // layout; onApiResponse shows it again.
        if(pointSummaryFragment.isFirstTime) {
            pointSummaryFragment.isFirstTime = false;
            pointSummaryFragment.setVisibleMainLayout(false);
        }

        // An empty list and an empty timestamp make the next request fetch the first page instead
        // of continuing an earlier one.
        resetListVariables();
        Constants.timestampLoadMore = "";
        if (showAllAdapter != null) {
            showAllAdapter.setRemoveLoadMore(true);
        }
        // Passing true shows the loader for this first-page request; load-more requests pass
        // false.
        RoleWiseTransactionApi(true);
    }

    private void init() {
        txtNoRecords = (TextView) mainView.findViewById(R.id.txtNoRecords);
        // The no-records text comes from the language JSON stored in preferences under "jsonData";
        // if it cannot be parsed or lacks "no-transactions", the exception is logged and the
        // layout's text is kept.
        String jsonString = PrefHelper.getJSONDataLanGuage("jsonData");
        try
        {
            jsonObjectStatic = new JSONObject(jsonString);
            txtNoRecords.setText(jsonObjectStatic.getString("no-transactions"));
        }
        catch (Exception e)
        {
            Log.e("CATCH","=EXCPEION="+e);
        }
        recyclerViewTransactions = (RecyclerView) mainView.findViewById(R.id.recyclerViewTransactions);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewTransactions.setLayoutManager(linearLayoutManager);

        DividerItemDecoration itemDecor = new DividerItemDecoration(getActivity(), linearLayoutManager.getOrientation());
        recyclerViewTransactions.addItemDecoration(itemDecor);

        // Non-null only when the view is rebuilt after a response, so the cached expiry date and
        // balance are pushed back to the parent; the int cast drops any fraction, so 12.9 becomes
        // 12.
        if (transactionModel != null) {
            pointSummaryFragment.setExpDate(transactionModel.getExpDate(), (int) transactionModel.getPointBalance());
        }
        recyclerViewTransactions.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The adapter position maps straight onto listTransactions, which holds only while
                // the adapter shows this same list.
                TransactionListModel.Transaction transaction=listTransactions.get(position);

                dashBoardActivity.recylclerViewTouchOfGiftItems(transaction);


            }
        }));
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestType) {
        // Only transaction-list responses are handled; other request codes are ignored.
        if (requestType == Constants.REQ_CODE_GET_TRANSACTION_LIST) {
            pointSummaryFragment.setVisibleMainLayout(true);
            transactionModel = (TransactionListModel) response.body();
            // Each page is appended, so the list grows across load-more calls until
            // resetListVariables replaces it.
            if(listTransactions == null) { //for first time
                listTransactions = new ArrayList<>();
            }
            if(transactionModel != null && transactionModel.getTransactions() != null) {
                listTransactions.addAll(transactionModel.getTransactions());
            }
            if (transactionModel != null) {
                pointSummaryFragment.setExpDate(transactionModel.getExpDate(), (int) transactionModel.getPointBalance());
            }
            MyLog.e("TAG== ", "=CashTransaction list size== " + listTransactions.size());
            pointSummaryFragment.setExpDate(transactionModel.getExpDate(), (int) transactionModel.getPointBalance());
            // The parent's no-records view appears only for the unfiltered "all" type with zero
            // items; other cases leave it hidden and bindTransactions shows this fragment's own
            // txtNoRecords instead.
            if (transType.equals("all") && listTransactions.isEmpty() && !pointSummaryFragment.isFilterApplied()) {
                pointSummaryFragment.showNoRecordsView(true);
            } else {
                pointSummaryFragment.showNoRecordsView(false);
            }
            bindTransactions();
        }
    }

    @Override
    public void onApiError(Call<Object> call, Object error, int requestType) {
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object error, int requestType) {
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
        // An empty server message is replaced by the localized "no-transactions" text before it is
        // shown.
        String strMessage=error.toString();
        String jsonString = PrefHelper.getJSONDataLanGuage("jsonData");

        try
        {
            jsonObjectStatic = new JSONObject(jsonString);
            if(strMessage.length()==0){
                strMessage=jsonObjectStatic.getString("no-transactions");
            }
            txtNoRecords.setText(strMessage);
        }
        catch (Exception e)
        {
            Log.e("CATCH","=EXCPEION="+e);
        }
        // Rebinding shows txtNoRecords when nothing is loaded, or keeps the existing rows and
        // refreshes the adapter.
        bindTransactions();
    }

    /**
     * Toggles between the empty text and the list, reusing the RecyclerView's adapter when it has
     * items and otherwise creating a new one, so the load-more listener is attached only when an
     * adapter is created here.
     */
    private void bindTransactions() {
        if (listTransactions == null || listTransactions.isEmpty()) {
            recyclerViewTransactions.setVisibility(View.GONE);
            txtNoRecords.setVisibility(View.VISIBLE);
            if (showAllAdapter != null) {
                showAllAdapter.setRemoveLoadMore(true);
                showAllAdapter.notifyDataSetChanged();
            }
        } else {
            recyclerViewTransactions.setVisibility(View.VISIBLE);
            txtNoRecords.setVisibility(View.GONE);
            showAllAdapter = (ShowAllAdapter) recyclerViewTransactions.getAdapter();
            // An adapter with zero items is replaced rather than refreshed, so a new one gets the
            // load-more listener.
            if (showAllAdapter == null || showAllAdapter.getItemCount() <= 0) {
                showAllAdapter = new ShowAllAdapter(getActivity(), listTransactions, recyclerViewTransactions);
                showAllAdapter.setRemoveLoadMore(true);
                recyclerViewTransactions.setAdapter(showAllAdapter);
                showAllAdapter.isLoading=false;
                showAllAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // Offline, no page is requested and the adapter is only redrawn.
                        if(!Utils.getInstance().isNetworkAvailable(getActivity())){
                            showAllAdapter.notifyDataSetChanged();
                            return;
                        }
                        // Set to false while the next page is in flight; the rebind after the
                        // response sets it back to true.
                        showAllAdapter.setRemoveLoadMore(false);
                        TransactionListModel.Transaction last = listTransactions.get(listTransactions.size() - 1);
                        // The server continues after the createdAt of the last item held; the
                        // request methods replace spaces with commas, so a value "A B" is sent as
                        // "A,B".
                        Constants.timestampLoadMore = last.getCreatedAt();
                        RoleWiseTransactionApi(false);
                    }
                });
            } else {
                showAllAdapter.setListItems(listTransactions);
                showAllAdapter.setRemoveLoadMore(true);
                showAllAdapter.notifyDataSetChanged();
                showAllAdapter.isLoading=false;
            }
        }
    }

    /**
     * Clears the paging cursor, the list and the adapter so the next request starts from the first
     * page and its rows are rebound from scratch.
     */
    public void resetListVariables() {
        Constants.timestampLoadMore = "";
        if (showAllAdapter != null) {
            showAllAdapter.setRemoveLoadMore(true);
        }
        listTransactions = new ArrayList<>();
        // The RecyclerView is null before init runs, so detaching the adapter is skipped then.
        if (recyclerViewTransactions != null) {
            recyclerViewTransactions.setAdapter(null);
        }
    }

    public void  getTransactionList(boolean showLoader) {
        String fromDate = "";
        String toDate = "";
        // The date range is sent only when the parent reports an active filter; otherwise both
        // dates are empty strings.
        if (pointSummaryFragment.isFilterApplied()) {
            fromDate = pointSummaryFragment.fromDate;
            toDate = pointSummaryFragment.toDate;
        }
        MyLog.e("TAG== ", "=timestampLoadMore= " + Constants.timestampLoadMore.replace(" ",","));
        // Every response, from any of the three endpoints, returns under
        // REQ_CODE_GET_TRANSACTION_LIST, so onApiResponse treats them alike.
        Call<TransactionListModel> apiCall = RestClient.getApiClient().getTransactionList(transType, fromDate, toDate, Constants.timestampLoadMore.replace(" ",","));
        baseActivity.restClient.makeApiRequest(getActivity(), apiCall, this, Constants.REQ_CODE_GET_TRANSACTION_LIST, showLoader);
    }

    /**
     * Same as getTransactionList, but calls the transporters endpoint.
     */
    public void  getTransporterTransactionList(boolean showLoader) {

        String fromDate = "";
        String toDate = "";
        if (pointSummaryFragment.isFilterApplied()) {
            fromDate = pointSummaryFragment.fromDate;
            toDate = pointSummaryFragment.toDate;
        }
        MyLog.e("TAG== ", "=timestampLoadMore= " + Constants.timestampLoadMore.replace(" ",","));
        Call<TransactionListModel> apiCall = RestClient.getApiClient().getTransportersTransactionList(transType, fromDate, toDate, Constants.timestampLoadMore.replace(" ",","));
        baseActivity.restClient.makeApiRequest(getActivity(), apiCall, this, Constants.REQ_CODE_GET_TRANSACTION_LIST, showLoader);
    }

    /**
     * Same as getTransactionList, but calls the mechanic endpoint.
     */
    public void  getMechanicTransactionList(boolean showLoader) {
        String fromDate = "";
        String toDate = "";
        if (pointSummaryFragment.isFilterApplied()) {
            fromDate = pointSummaryFragment.fromDate;
            toDate = pointSummaryFragment.toDate;
        }
        MyLog.e("TAG== ", "=timestampLoadMore= " + Constants.timestampLoadMore.replace(" ",","));
        Call<TransactionListModel> apiCall = RestClient.getApiClient().getMechanicTransactionList(transType, fromDate, toDate, Constants.timestampLoadMore.replace(" ",","));
        baseActivity.restClient.makeApiRequest(getActivity(), apiCall, this, Constants.REQ_CODE_GET_TRANSACTION_LIST, showLoader);
    }
    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }

    private void RoleWiseTransactionApi(Boolean showLoader) {
        // The role comes from the login JSON stored in preferences; when that string is empty, the
        // model parsed on an earlier call is kept.
        String loginData = PrefHelper.getString("loginData");
        if (loginData.length() > 0) {
            verifyOtpModel = VerifyOtpModel.toModelClass(loginData, VerifyOtpModel.class);

        }

        // Role 10 sends no request, so onApiResponse never runs and the list stays as reset; roles
        // other than 7 to 10 also send none.
        if (verifyOtpModel.getRole() == 10) {
            // no transaction list request for this role

        } else if (verifyOtpModel.getRole() == 9) {
            getMechanicTransactionList(showLoader);

        } else if (verifyOtpModel.getRole() == 8) {
            getTransporterTransactionList(showLoader);

        } else if (verifyOtpModel.getRole() == 7) {
            getTransactionList(showLoader);
        }
    }

}
