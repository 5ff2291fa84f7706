/*
 * Loads cash transactions of a single type page by page and lists them, as a child of
 * CashsummaryFragment. onResume starts a fresh load when the list is empty and otherwise rebinds.
 * setUserVisibleHint also runs onResume when a page becomes visible after it has resumed.
 * getTransactionList sends the type, the parent's date range when a filter is set, and the static
 * Constants.timestampLoadMore cursor. onApiResponse appends each page, updates the parent's expiry
 * date and amount, caches the response JSON, and calls bindTransactions. bindTransactions creates
 * or refreshes the adapter, whose load-more callback moves the cursor and requests the next page.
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
import com.quateto.adapters.ShowCashAdapter;
import com.quateto.api.RestClient;
import com.quateto.interfaces.RecyclerItemClickListener;
import com.quateto.models.CashTransactionModel;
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

/**
 * Lists cash transactions of one transaction type with paged loading, inside CashsummaryFragment.
 */
public class CashTransactionFragment extends BaseFragment {
    private RecyclerView recyclerViewTransactions;
    /**
     * Holds the latest response; init reads it when the view is recreated so it can restore the
     * parent's expiry date and amount.
     */
    private CashTransactionModel transactionModel;
    /**
     * listTransactions collects every page received since the last reset, and the createdAt of its
     * last item becomes the cursor for the next page.
     */
    private ArrayList<CashTransactionModel.CashTransaction> listTransactions, listlastFiveTransaction;
    /**
     * Stays "all" when no arguments are passed or they hold no "transactionType".
     */
    private String transType = "all";
    private TextView txtNoRecords;
    private View mainView;
    /**
     * Null until the first bind; afterwards it is the adapter this fragment last attached.
     */
    ShowCashAdapter showCashAdapter;
    private JSONObject jsonObjectStatic;
    private CashsummaryFragment cashsummaryFragment;
    private VerifyOtpModel verifyOtpModel;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            transType = args.getString("transactionType", transType);
        }
        // The parent is fetched once here, and this cast throws ClassCastException if the parent
        // is any other fragment type.
        cashsummaryFragment = (CashsummaryFragment) getParentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.fragment_cash_transaction, container, false);
        dashBoardActivity.txtTopBar.setText("Cash Transactions");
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

        // A pager that only changes visibility does not run the lifecycle again, so onResume is
        // called by hand to run the load-or-rebind logic for the page now shown.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }//if
    }//setUserVisibleHint

    @Override
    public void onResume() {
        super.onResume();

        // Pages that are resumed but not visible skip loading until they are shown.
        if (!getUserVisibleHint()) {
            return;
        }//if

        // The fragment must be attached here, since getActivity() returns null once it is
        // detached.
        if (!isAdded()) {
            return;
        }//if

        if (listTransactions == null || listTransactions.isEmpty()) {

            // Only the first load hides the parent's main layout; onApiResponse shows it again
            // when data arrives.
            if (cashsummaryFragment.isFirstTime) {
                cashsummaryFragment.isFirstTime = false;
                cashsummaryFragment.setVisibleMainLayout(false);
            }//if

            resetListVariables();

            Constants.timestampLoadMore = "";
            if (showCashAdapter != null) {
                showCashAdapter.setRemoveLoadMore(true);
            }//if
            // With an empty cursor the first page is requested, and the loader is shown.
            getTransactionList(true);
        } else {
            // A loaded list with no adapter attached means the view was recreated, so the adapter is
            // rebuilt on the loaded items.
            if (recyclerViewTransactions.getAdapter() == null) {
                cashsummaryFragment.setVisibleMainLayout(true);

                Log.e("LOG CHECK", "ONRESUME CALLED");
                bindTransactions();
            }//if
        }//if
    }//onREsume

    //init
    private void init() {
        txtNoRecords = (TextView) mainView.findViewById(R.id.txtNoRecords);
        String strJsonArr = PrefHelper.getJSONDataLanGuage("jsonData");
        try {
            jsonObjectStatic = new JSONObject(strJsonArr);
            // If the JSON cannot be read, txtNoRecords keeps its layout text.
            txtNoRecords.setText(jsonObjectStatic.getString("no-transactions"));
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }


        recyclerViewTransactions = (RecyclerView) mainView.findViewById(R.id.recyclerViewTransactions);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerViewTransactions.setLayoutManager(layoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), layoutManager.getOrientation());
        recyclerViewTransactions.addItemDecoration(dividerItemDecoration);
        if (transactionModel != null) {
            // A null or empty total passes 0; otherwise the double is cast to int, which
            // truncates, so "250.75" becomes 250.
            if (transactionModel.getTotalGivenRs()==null||transactionModel.getTotalGivenRs().equalsIgnoreCase("")) {
                cashsummaryFragment.setExpDate(transactionModel.getExpDate(), 0);
            } else {
                cashsummaryFragment.setExpDate(transactionModel.getExpDate(), (int) Double.parseDouble(transactionModel.getTotalGivenRs()));
            }
        }
        recyclerViewTransactions.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position indexes straight into listTransactions, the same list the
                // adapter shows.
                CashTransactionModel.CashTransaction data = listTransactions.get(position);
                dashBoardActivity.recylclerViewTouchOfCAshItems(data);
            }
        }));
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {
        if (requestCode == Constants.REQ_CODE_CASH_TRANSACTION) {
            cashsummaryFragment.setVisibleMainLayout(true);
            // The body is cast to CashTransactionModel, the type getTransactionList requested.
            transactionModel = (CashTransactionModel) response.body();
            // The list is created here if a response arrives before any reset.
            if (listTransactions == null) {
                listTransactions = new ArrayList<>();
            }//if
            if (transactionModel != null && transactionModel.getTransactions() != null) {
                try {
                    // A null or non-numeric total throws and falls back to 0 in the catch;
                    // "1200.9" passes as 1200.
                    cashsummaryFragment.setExpDate(transactionModel.getExpDate(), (int) Double.parseDouble(transactionModel.getTotalGivenRs()));
                } catch (Exception e) {
                    cashsummaryFragment.setExpDate(transactionModel.getExpDate(), 0);
                    e.printStackTrace();
                }
                // Pages are appended with no duplicate check, so the same page requested twice
                // shows its items twice.
                listTransactions.addAll(transactionModel.getTransactions());
                String jsonDashBoard = transactionModel.toJson();
                // The whole response is cached as JSON under the reimburse string key.
                PrefHelper.setDashBoardJson(getString(R.string.str_reimburse), jsonDashBoard);
            } else {
                // The parent's no-records view is shown only for the "all" type with nothing
                // loaded and no filter; every other empty response hides it.
                if (transType.equals("all") && listTransactions.isEmpty() && !cashsummaryFragment.isFilterApplied()) {
                    cashsummaryFragment.showNoRecordsView(true);
                    if (transactionModel.getTotalGivenRs()==null||transactionModel.getTotalGivenRs().equalsIgnoreCase("")) {
                        cashsummaryFragment.setExpDate(transactionModel.getExpDate(), 0);
                    }
                    else {
                        cashsummaryFragment.setExpDate(transactionModel.getExpDate(), (int) Double.parseDouble(transactionModel.getTotalGivenRs()));
                    }//else
                } else {
                    cashsummaryFragment.showNoRecordsView(false);
                }//else
            }//else
            Log.e("LOG CHECK", "ONAPIRESPONSE CALLED");
            // The list is bound in both branches, so the list or the empty text reflects the new
            // state.
            bindTransactions();
        }
    }

    @Override
    public void onApiError(Call<Object> call, Object error, int requestCode) {
        // On an error only a toast appears, and the list and cursor are left unchanged.
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
    }

    @Override
    public void onDataNotFound(Call<Object> call, Object error, int requestCode) {
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
        String errorMessage = error.toString();
        String strJsonArr = PrefHelper.getJSONDataLanGuage("jsonData");
        try {
            jsonObjectStatic = new JSONObject(strJsonArr);
            String message = errorMessage;
            // The localised "no-transactions" text replaces the server message only when that
            // message is empty.
            if (errorMessage.length() == 0) {
                message = jsonObjectStatic.getString("no-transactions");
            }
            txtNoRecords.setText(message);
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
        bindTransactions();
    }

    private void bindTransactions() {
        // With no items, the list is hidden and txtNoRecords is shown instead.
        if (listTransactions == null || listTransactions.isEmpty()) {
            recyclerViewTransactions.setVisibility(View.GONE);
            txtNoRecords.setVisibility(View.VISIBLE);

            if (showCashAdapter != null) {
                showCashAdapter.setRemoveLoadMore(true);
                showCashAdapter.notifyDataSetChanged();
            }//if
        } else {
            recyclerViewTransactions.setVisibility(View.VISIBLE);
            txtNoRecords.setVisibility(View.GONE);
            // An attached adapter that already has items is reused: it gets the whole list and is
            // refreshed, and isLoading is reset so a later scroll can ask for more.
            showCashAdapter = (ShowCashAdapter) recyclerViewTransactions.getAdapter();
            if (showCashAdapter != null && showCashAdapter.getItemCount() > 0) {
                showCashAdapter.setListItems(listTransactions);
                showCashAdapter.setRemoveLoadMore(true);
                showCashAdapter.notifyDataSetChanged();
                showCashAdapter.isLoading = false;
            } else {
                // A new adapter is built on the same list object, so later addAll calls reach it
                // after the next notify.
                showCashAdapter = new ShowCashAdapter(getActivity(), listTransactions, recyclerViewTransactions);
                showCashAdapter.setRemoveLoadMore(true);
                recyclerViewTransactions.setAdapter(showCashAdapter);
                showCashAdapter.isLoading = false;
                showCashAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // When offline, the list is only refreshed, and neither the cursor nor any
                        // request changes.
                        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                            showCashAdapter.notifyDataSetChanged();
                        } else {
                            showCashAdapter.setRemoveLoadMore(false);
                            // The cursor becomes the last item's createdAt, and the next page is
                            // requested without the loader.
                            Constants.timestampLoadMore = listTransactions.get(listTransactions.size() - 1).getCreatedAt();
                            getTransactionList(false);
                        }
                    }
                });
            }
        }//else
    }//bindTransaction

    /**
     * Clears the cursor and the list and detaches the adapter, so the next bind builds a fresh
     * adapter and the next request starts from the first page.
     */
    public void resetListVariables() {
        Constants.timestampLoadMore = "";
        if (showCashAdapter != null) {
            showCashAdapter.setRemoveLoadMore(true);
        }//if
        listTransactions = new ArrayList<>();
        if (recyclerViewTransactions != null) {
            // With the adapter detached, getAdapter() returns null, which makes bindTransactions
            // create a new adapter.
            recyclerViewTransactions.setAdapter(null);
        }//if
    }

    public void getTransactionList(boolean showLoader) {
        String fDate = "";
        String tDate = "";
        // The dates are sent only while the parent's filter is set; otherwise both are empty
        // strings.
        if (cashsummaryFragment.isFilterApplied()) {
            fDate = cashsummaryFragment.fromDate;
            tDate = cashsummaryFragment.toDate;
        }//if

        MyLog.e("TAG== ", "=timestampLoadMore= " + Constants.timestampLoadMore.replace(" ", ","));
        // Spaces in the cursor are replaced by commas before sending; for example "A B" goes out
        // as "A,B".
        Call<CashTransactionModel> apiCall = RestClient.getApiClient().getCashTransactionList(transType, fDate, tDate, Constants.timestampLoadMore.replace(" ", ","));
        // This fragment is passed as the callback, so the result comes back to onApiResponse,
        // onApiError or onDataNotFound with REQ_CODE_CASH_TRANSACTION.
        baseActivity.restClient.makeApiRequest(getActivity(), apiCall, this, Constants.REQ_CODE_CASH_TRANSACTION, showLoader);
    }

    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }

    private void RoleWiseTransactionApi(Boolean showLoader) {
        String loginData = PrefHelper.getString("loginData");
        if (loginData.length() > 0) {
            verifyOtpModel = VerifyOtpModel.toModelClass(loginData, VerifyOtpModel.class);
        }
        // The list is requested only when the stored user's role is 7.
        if (verifyOtpModel.getRole() == 10) {

        } else if (verifyOtpModel.getRole() == 9) {

        } else if (verifyOtpModel.getRole() == 8) {

        } else if (verifyOtpModel.getRole() == 7) {
            getTransactionList(showLoader);
        }
    }
}
