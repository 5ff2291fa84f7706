/*
 * Shows one page-by-page list of transactions inside a parent MecheCashSummaryFragment, which it
 * reads and updates for balance, filter dates and the no-records view. onCreate takes the list
 * type from the arguments, init builds the RecyclerView, and onResume either rebinds the list it
 * already holds or clears it and requests the first page. onApiResponse adds each page to
 * mechlistTransactions, pushes the balance to the parent and calls mechbindTransactions. That
 * method creates or refreshes the adapter, whose load-more listener asks for the next page. The
 * paging cursor is the static Constants.timestampLoadMore, set from the createdAt of the last item
 * held.
 */
package com.quateto.fragmentsmechanic;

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
import com.quateto.adapters.MechShowAllAdapter;
import com.quateto.api.RestClient;
import com.quateto.fragments.BaseFragment;
import com.quateto.interfaces.RecyclerItemClickListener;
import com.quateto.models.MechanicTransactionListModel;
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

public class MechTransactionsListFragment extends BaseFragment {
    private View mechmainView;
    private RecyclerView mechrecyclerViewTransactions;
    private MechShowAllAdapter mechShowAllAdapter;
    private MecheCashSummaryFragment mecheCashSummaryFragment;

    private JSONObject jsonObjectStatic;
    private TextView mechtxtNoRecords;
    /**
     * Defaults to "all" and is replaced by the "transactionType" argument; "all" is the only type
     * for which an empty result shows the parent's no-records view.
     */
    private String mechtransType = "all";
    private MechanicTransactionListModel mechtransactionModel;
    private VerifyOtpModel verifyOtpModel;

    /**
     * Null until the first response or reset, then holds every page loaded so far; a non-empty
     * list makes onResume skip the request.
     */
    private ArrayList<MechanicTransactionListModel.Transaction> mechlistTransactions;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get data from arguments
        Bundle bundle = getArguments();
        if (bundle != null) {
            mechtransType = bundle.getString("transactionType", mechtransType);
        }

        // This fragment must be added as a child of MecheCashSummaryFragment; any other parent
        // type throws ClassCastException on this cast.
        mecheCashSummaryFragment = (MecheCashSummaryFragment) getParentFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mechmainView = inflater.inflate(R.layout.fragment_transaction_list, container, false);

        return mechmainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        init();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In a pager a tab can become visible while already resumed, so onResume is run again to
        // load it; the isResumed check keeps this from running before the views exist.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Off-screen pages are resumed too; returning here keeps them from sending requests until
        // they are shown.
        if (!getUserVisibleHint()) {
            return;
        }

        if (!isAdded()) {
            return;
        }

        // The list survives view recreation, but the new RecyclerView has no adapter, so it is
        // rebound once without calling the API.
        if (mechlistTransactions != null && !mechlistTransactions.isEmpty()) {
            // this will load when we click transaction tab first and
            // after that we don't have to call this method again
            if (mechrecyclerViewTransactions.getAdapter() == null) {
                mecheCashSummaryFragment.setVisibleMainLayout(true);
                mechbindTransactions();
            }

            return;
        }

        // this will load when first tab is transaction
        if (mecheCashSummaryFragment.mechisFirstTime) {
            mecheCashSummaryFragment.mechisFirstTime = false;
            mecheCashSummaryFragment.setVisibleMainLayout(false);
        }

        // An empty list and an empty cursor make the request fetch the first page rather than one
        // after a timestamp.
        mechresetListVariables();
        Constants.timestampLoadMore = "";

        if (mechShowAllAdapter != null) {
            mechShowAllAdapter.setRemoveLoadMore(true);
        }

        // The first page blocks the UI; load-more requests pass false.
        RoleWiseTransactionApi(true);
    }

    private void init() {

        mechtxtNoRecords = (TextView) mechmainView.findViewById(R.id.txtNoRecords);

        String mechanistrLanguage = PrefHelper.getJSONDataLanGuage("jsonData");
        String loginData = PrefHelper.getString("loginData");

        // With no saved login data verifyOtpModel stays null, and the role checks below and in
        // onApiResponse need it.
        if (loginData.length() > 0) {
            verifyOtpModel = VerifyOtpModel.toModelClass(loginData, VerifyOtpModel.class);
        }

        try {
            jsonObjectStatic = new JSONObject(mechanistrLanguage);


            mechtxtNoRecords.setText(jsonObjectStatic.getString("no-transactions"));


        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }

        mechrecyclerViewTransactions = (RecyclerView) mechmainView.findViewById(R.id.recyclerViewTransactions);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mechrecyclerViewTransactions.setLayoutManager(mLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), mLayoutManager.getOrientation());
        mechrecyclerViewTransactions.addItemDecoration(dividerItemDecoration);

        // Role 8 shows the point balance cast to int, and only when it is non-zero; other roles
        // show the eCash balance. mechtransactionModel is only set here when the view is recreated
        // after an earlier response.
        if(verifyOtpModel.getRole()==8){

            if (mechtransactionModel != null && mechtransactionModel.getPointBalance() != 0) {

                mecheCashSummaryFragment.setECashBalance((int)mechtransactionModel.getPointBalance());
            }

        }else {
            if (mechtransactionModel != null)
                mecheCashSummaryFragment.setECashBalance(mechtransactionModel.getECashBalance());
        }

        // The position indexes mechlistTransactions, the same list the adapter is built from, so
        // the tapped row maps to its transaction.
        mechrecyclerViewTransactions.addOnItemTouchListener(
                new RecyclerItemClickListener(getActivity(), new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        MechanicTransactionListModel.Transaction transactionObj = mechlistTransactions.get(position);
                        dashBoardActivity.recylclerViewMechTouchOfGiftItems(transactionObj);
                    }

                })
        );
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int apiFlag) {
        if (apiFlag == Constants.REQ_CODE_GET_TRANSACTION_LIST) {
            mecheCashSummaryFragment.setVisibleMainLayout(true);

            mechtransactionModel = (MechanicTransactionListModel) response.body();

            // The list is created once and kept across responses, so each page is appended after
            // the earlier ones.
            if (mechlistTransactions == null)
                mechlistTransactions = new ArrayList<>();
            if(verifyOtpModel.getRole()==8){

                if (mechtransactionModel.getPointBalance() != 0) {

                    mecheCashSummaryFragment.setECashBalance((int)mechtransactionModel.getPointBalance());
                }

            }else {
                if (mechtransactionModel != null)
                    mecheCashSummaryFragment.setECashBalance(mechtransactionModel.getECashBalance());
            }

            if (mechtransactionModel != null && mechtransactionModel.getTransactions() != null && mechtransactionModel.getTransactions().size() > 0) {
                mechlistTransactions.addAll(mechtransactionModel.getTransactions());
                MyLog.e("TAG== ", "=CashTransaction list size== " + mechlistTransactions.size());
            }

            // For other types, or when a filter is on, an empty list is shown by this fragment's
            // own txtNoRecords through mechbindTransactions.
            if (mechtransType.equals("all") && mechlistTransactions.isEmpty() && !mecheCashSummaryFragment.isFilterApplied()) {
                mecheCashSummaryFragment.showNoRecordsView(true);
            } else {
                mecheCashSummaryFragment.showNoRecordsView(false);
            }

            mechbindTransactions();
        }

    }

    @Override
    public void onApiError(Call<Object> call, Object error, int apiFlag) {
        ToastHelper.getInstance().showToast(getActivity(), error.toString());
    }

    /**
     * Uses the server message as the empty-list text and falls back to the "no-transactions"
     * string when it is empty. Rows from pages loaded earlier stay shown, because
     * mechbindTransactions only shows the empty view when the list is empty.
     */
    @Override
    public void onDataNotFound(Call<Object> call, Object message, int apiFlag) {
        ToastHelper.getInstance().showToast(getActivity(), message.toString());
        String noRecordsText = message.toString();

        String mechanistrLanguage = PrefHelper.getJSONDataLanGuage("jsonData");

        try {
            jsonObjectStatic = new JSONObject(mechanistrLanguage);
            if (noRecordsText.length() == 0) {
                noRecordsText = jsonObjectStatic.getString("no-transactions");
            }
            mechtxtNoRecords.setText(noRecordsText);

        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }

        mechbindTransactions();
    }

    /**
     * Has three cases: a list with an adapter that has items is refreshed in place, a list with no
     * adapter or an empty one gets a new adapter, and an empty list hides the RecyclerView.
     */
    private void mechbindTransactions() {
        if (mechlistTransactions != null && !mechlistTransactions.isEmpty()) {
            mechrecyclerViewTransactions.setVisibility(View.VISIBLE);
            mechtxtNoRecords.setVisibility(View.GONE);

            mechShowAllAdapter = (MechShowAllAdapter) mechrecyclerViewTransactions.getAdapter();
            if (mechShowAllAdapter != null && mechShowAllAdapter.getItemCount() > 0) {
                mechShowAllAdapter.setListItems(mechlistTransactions);
                // setRemoveLoadMore(true) reverses the false that onLoadMore sets before a page
                // request, and mechisLoading is reset after the new page is bound.
                mechShowAllAdapter.setRemoveLoadMore(true);
                mechShowAllAdapter.notifyDataSetChanged();
                mechShowAllAdapter.mechisLoading = false;
            } else if (mechShowAllAdapter == null || mechShowAllAdapter.getItemCount() == 0) {
                mechShowAllAdapter = new MechShowAllAdapter(getActivity(), mechlistTransactions, mechrecyclerViewTransactions);
                mechShowAllAdapter.setRemoveLoadMore(true);
                mechrecyclerViewTransactions.setAdapter(mechShowAllAdapter);

                mechShowAllAdapter.mechisLoading = false;
                // The listener is registered only when a new adapter is made, so each adapter has
                // exactly one.
                mechShowAllAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        // When offline only the adapter is refreshed; no request is sent and the
                        // cursor is left unchanged.
                        if (!Utils.getInstance().isNetworkAvailable(getActivity())) {
                            mechShowAllAdapter.notifyDataSetChanged();
                        } else {
                            mechShowAllAdapter.setRemoveLoadMore(false);
                            // The next page is keyed by the last loaded item; a createdAt of "A B"
                            // is sent as "A,B" by customergetTransactionList.
                            Constants.timestampLoadMore = mechlistTransactions.get(mechlistTransactions.size() - 1).getCreatedAt();
                            RoleWiseTransactionApi(false);
                        }
                    }
                });
            }
        } else {
            mechrecyclerViewTransactions.setVisibility(View.GONE);
            mechtxtNoRecords.setVisibility(View.VISIBLE);
            if (mechShowAllAdapter != null) {
                mechShowAllAdapter.setRemoveLoadMore(true);
                mechShowAllAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Clears the cursor, the list and the adapter, so the next mechbindTransactions builds a new
     * adapter from page one.
     */
    public void mechresetListVariables() {
        Constants.timestampLoadMore = "";
        if (mechShowAllAdapter != null) {
            mechShowAllAdapter.setRemoveLoadMore(true);
        }
        mechlistTransactions = new ArrayList<>();
        if (mechrecyclerViewTransactions != null) {
            mechrecyclerViewTransactions.setAdapter(null);
        }
    }

    /**
     * Dates are sent only when the parent has a filter applied and are empty strings otherwise;
     * spaces in the cursor are replaced with commas before sending.
     */
    public void customergetTransactionList(boolean isBlockUI) {
        String mechfromDate = "";
        String mechtoDate = "";

        if (mecheCashSummaryFragment.isFilterApplied()) {
            mechfromDate = mecheCashSummaryFragment.mechfromDate;
            mechtoDate = mecheCashSummaryFragment.mechtoDate;
        }
        MyLog.e("TAG== ", "=timestampLoadMore= " + Constants.timestampLoadMore.replace(" ", ","));
        Call<MechanicTransactionListModel> call = RestClient.getApiClient().getCustomerTransactionList(mechtransType, mechfromDate, mechtoDate, Constants.timestampLoadMore.replace(" ", ","));
        baseActivity.restClient.makeApiRequest(getActivity(), call, this, Constants.REQ_CODE_GET_TRANSACTION_LIST, isBlockUI);
    }

    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }

    /**
     * For roles other than 10 onResume ends with no request, so no response arrives and a main
     * layout hidden there stays hidden.
     */
    private void RoleWiseTransactionApi(Boolean isBlockUI) {
        // only role 10 has a transaction list request
        if (verifyOtpModel.getRole() == 10) {
            customergetTransactionList(isBlockUI);
        }
    }
}
