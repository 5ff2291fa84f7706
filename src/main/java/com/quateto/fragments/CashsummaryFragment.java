/*
 * Shows the user's available cash and a tabbed, date-filterable list of cash transactions.
 * onViewCreated first loads localized labels from the language JSON in preferences, then binds
 * views and listeners, then builds the tabs if the network is up, otherwise it shows a retry
 * layout. The tab pages come from CashSummaryAdapter as CashTransactionFragment children. Picking
 * a valid from/to range, or clearing it, resets every tab's list state and reloads the current tab
 * for role 7 only. Callers fill the balance and expiry through setExpDate, and that balance
 * decides whether reimbursement opens.
 */
package com.quateto.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.adapters.CashSummaryAdapter;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.Constants;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CashsummaryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Holds the filter bounds as yyyy-MM-dd strings, or the localized strDate placeholder, which
     * isFilterApplied treats as no filter.
     */
    public String fromDate = "";
    public String toDate = "";
    public boolean isFirstTime = true;
    private ViewPager viewPagerTransactions;
    private TabLayout tabLayoutTransactions;
    private String msgSelectFromDate;
    private String msgToGretaerFromDate;
    private String strselectfromDate;
    private String strselecttoDate;
    private ImageView imgClearFiler;
    /**
     * Tab positions; currentTabPos starts at TAB_ALL and is the tab re-selected after the pager is
     * built.
     */
    static final int TAB_ALL = 0, TAB_EARNED = 1, TAB_REDEEMED = 2;
    private TextView txtPoints,txtNoRecords,txtTotalPointsElapsed;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout linTabMain, linFilter;
    private TextView txtFromDate, txtToDate;
    private VerifyOtpModel verifyOtpModel;
    private CashSummaryAdapter cashSummaryAdapter;
    private Button btnReimburse;
    /**
     * Stays 0 until setExpDate runs, so reimbursement is refused until the balance is known.
     */
    private int  balanceCash;
    private JSONObject jsonObjectStatic;
    private String strDate, msgNoCashForRedeemption,
            pntsElapsedBy, indevelopment, strCompleteKycReimburse;
    private View mainView;
    /**
     * Updated by the tab listener and read by getCurrentFragment, so filter reloads go to the tab
     * the user is on.
     */
    private int currentTabPos = TAB_ALL;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mainView = inflater.inflate(R.layout.fragment_cash_summary, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initStaticLabels must run first: init calls setFilterText on txtFromDate and txtToDate
        // and sets a listener on btnReimburse, and all three are only looked up there.
        initStaticLabels();
        init();

        if (Utils.getInstance().isNetworkAvailable(getActivity())) {
            initTabLayout();
        } else {
            checkInternet();
        }
    }

    /**
     * The retry listener rechecks connectivity on each tap and builds the tabs only once the
     * network is available; otherwise it keeps the no-internet layout visible.
     */
    private void checkInternet() {
        final View layoutNointernet = mainView.findViewById(R.id.layout_nointernet);
        Utils.getInstance().checkInternetToShowLayout(mainView,
                getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Utils.getInstance().isNetworkAvailable(getActivity())) {
                            layoutNointernet.setVisibility(View.GONE);
                            initTabLayout();
                        
                        } else
                            layoutNointernet.setVisibility(View.VISIBLE);
                    }
                });
    }

    private void init() {
        dashBoardActivity.imgBack.setVisibility(View.GONE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setClickable(true);
        // The logo clears the fragment stack and opens the dashboard for the user's role: role 7
        // gets DashBoardFragment, any other role gets MechDashBoardFragment.
        dashBoardActivity.imgTopBarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                baseActivity.removeAllFragment();
                if (verifyOtpModel.getRole() == 7) {
                    baseActivity.pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, true, false);
                }else {
                    baseActivity.pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container, true, false);
                }

            }
        });

        tabLayoutTransactions = (TabLayout) mainView.findViewById(R.id.tabLayoutTransactions);
        viewPagerTransactions = (ViewPager) mainView.findViewById(R.id.viewPagerTransactions);

        txtPoints = (TextView) mainView.findViewById(R.id.txtPoints);
        LinearLayout llFromCalendar = (LinearLayout) mainView.findViewById(R.id.ll_fromcalender);
        linTabMain = (LinearLayout) mainView.findViewById(R.id.linTabMain);
        linFilter = (LinearLayout) mainView.findViewById(R.id.linFilter);
        coordinatorLayout = (CoordinatorLayout) mainView.findViewById(R.id.coordinatorLayout);
        imgClearFiler = (ImageView) mainView.findViewById(R.id.imgClearFiler);
        LinearLayout llToCalendar = (LinearLayout) mainView.findViewById(R.id.ll_tocalender);
        setFilterText();

        btnReimburse.setOnClickListener(this);

        // Clearing restores both bounds to the placeholder, redraws the fields in their unfiltered
        // style and resets every tab's list state. It also empties the shared
        // Constants.timestampLoadMore value before the current tab reloads.
        imgClearFiler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetDateFilter();
                setFilterText();
                resetVariablesOfAllTabFragments();

                CashTransactionFragment fragment =  (CashTransactionFragment)getCurrentFragment();
                if (fragment != null) {
                    Constants.timestampLoadMore = "";
                    if (verifyOtpModel.getRole() == 7) {
                        fragment.getTransactionList(true);
                    }
                }
            }
        });

        llFromCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              getCurrentDate("from");

            }
        });

        llToCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentDate("to");
            }
        });

        // verifyOtpModel is read here, after the listeners above are set, but those listeners only
        // use it when tapped.
        String loginData = PrefHelper.getString("loginData");
        if (loginData.length() > 0)
            verifyOtpModel = VerifyOtpModel.toModelClass(loginData, VerifyOtpModel.class);
    }

    /**
     * Opens a date picker that starts on today. whichdate selects the flow: "from" only records
     * the start, and any other value validates the end against the stored start and then applies
     * the range.
     */
    private void getCurrentDate(final String whichdate) {

           Calendar calendar = Calendar.getInstance();
           int year = calendar.get(Calendar.YEAR);
           int month = calendar.get(Calendar.MONTH);
           int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

           DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
               @Override
               public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                   // Ignores callbacks that arrive while the picker view is not on screen.
                   if (view.isShown()) {

                       // The picker's month is zero-based and both parts are zero-padded. For
                       // example, month index 2 and day 5 become "03" and "05", shown as
                       // dd-MM-yyyy and stored as yyyy-MM-dd.
                       String Month = String.valueOf(month + 1);
                       if (Month.length() == 1)
                           Month = "0" + Month;

                       String Day = String.valueOf(dayOfMonth);
                       if (Day.length() == 1)
                           Day = "0" + Day;

                       // Choosing a start date alone triggers no reload; the list changes only
                       // once a valid end date is picked.
                       if (whichdate.equalsIgnoreCase("from")) {
                           txtFromDate.setText(Day + "-" + Month + "-" + String.valueOf(year));
                           txtFromDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                           txtFromDate.setAlpha(1);

                           fromDate = year + "-" + Month + "-" + Day;
                           imgClearFiler.setVisibility(View.VISIBLE);
                       } else {
                           // An end date is refused while no start has been chosen, meaning
                           // fromDate is empty or still equals the placeholder.
                           if (fromDate.equalsIgnoreCase(strDate) || fromDate.equalsIgnoreCase("")) {
                               ToastHelper.getInstance().showToast(getActivity(), msgSelectFromDate);
                               return;
                           }
                           String pickedToDate = year + "-" + Month + "-" + Day;

                           // The range is applied (and toDate kept) only when the start is on or
                           // before the end. Otherwise toDate and the list stay as they were.
                           if (checkDates(fromDate, pickedToDate)) {
                               toDate = pickedToDate;
                               txtToDate.setText(Day + "-" + Month + "-" + year);
                               setFilterText();
                               resetVariablesOfAllTabFragments();
                               imgClearFiler.setVisibility(View.VISIBLE);
                               // After all tabs are reset, only the visible tab is reloaded; the
                               // other tabs rely on their reset state.
                               CashTransactionFragment fragment =  (CashTransactionFragment)getCurrentFragment();
                               if (fragment != null) {
                                   fragment.resetListVariables();
                                   if (verifyOtpModel.getRole() == 7) {
                                       fragment.getTransactionList(true);
                                   }
                               }
                           } else {
                               ToastHelper.getInstance().showToast(getActivity(), msgToGretaerFromDate);
                           }
                       }
                   }

               }
           }, year, month, dayOfMonth);

           // The title tells the user which bound the dialog sets.
           if (whichdate.equalsIgnoreCase("from"))
               dialog.setTitle(strselectfromDate);
           else
               dialog.setTitle(strselecttoDate);

           dialog.show();

       }



    public void setVisibleMainLayout(boolean isVisible) {
        if (isVisible) {
            coordinatorLayout.setVisibility(View.VISIBLE);
        } else {
            coordinatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Switches between the tabs plus filter bar and the single "no transactions" message.
     */
    public void showNoRecordsView(boolean visible){
        if (visible) {
            linTabMain.setVisibility(View.GONE);
            linFilter.setVisibility(View.GONE);
            txtNoRecords.setVisibility(View.VISIBLE);
        } else {
            linTabMain.setVisibility(View.VISIBLE);
            linFilter.setVisibility(View.VISIBLE);
            txtNoRecords.setVisibility(View.GONE);
        }
    }

    /**
     * Converts the expiry from yyyy-MM-dd to dd-MM-yyyy via Utils and stores balCash for the
     * reimburse check. The elapsed label is re-read here from the
     * "total-cash-available-will-elapsed-by" key; if that lookup throws, the "points-elapsed-by"
     * text loaded earlier is used.
     */
    public void setExpDate(String expiryDate , int balCash) {
        String strExpdate = Utils.getInstance().getDateGMTtoLocal(expiryDate, "yyyy-MM-dd", "dd-MM-yyyy");
        balanceCash = balCash;

        try {
            pntsElapsedBy = jsonObjectStatic.getString("total-cash-available-will-elapsed-by");
        } catch (JSONException e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }

        txtTotalPointsElapsed.setText(pntsElapsedBy + " " + strExpdate);
        txtPoints.setText(String.valueOf(balCash));
    }

    // set date filter text
    private void setFilterText() {

        // An applied filter shows both dates at 16sp and full opacity with the clear icon.
        // Otherwise the fields drop to 14sp at 0.7 alpha and the icon is hidden but keeps its
        // space.
        if (isFilterApplied()) {
            imgClearFiler.setVisibility(View.VISIBLE);
            txtFromDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            txtToDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            txtFromDate.setAlpha(1);
            txtToDate.setAlpha(1);

            String strFromDate = Utils.getInstance().getDateGMTtoLocal(fromDate, "yyyy-MM-dd", "dd-MM-yyyy");
            txtFromDate.setText(strFromDate);

            String strToDate = Utils.getInstance().getDateGMTtoLocal(toDate, "yyyy-MM-dd", "dd-MM-yyyy");
            txtToDate.setText(strToDate);
        } else {
            imgClearFiler.setVisibility(View.INVISIBLE);
            txtFromDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txtToDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            txtFromDate.setAlpha((float) 0.7);
            txtToDate.setAlpha((float) 0.7);
        }
    }

    // check date filter is applied or not
    public boolean isFilterApplied() {
        // True only when both bounds are non-null, non-empty and differ case-insensitively from
        // the placeholder. A chosen start with no end yet therefore counts as not applied.
        return !(fromDate == null || fromDate.length() <= 0 || fromDate.equalsIgnoreCase(strDate)) &&
                !(toDate == null || toDate.length() <= 0 || toDate.equalsIgnoreCase(strDate));
    }

    /**
     * Both fields show the placeholder text, since fromDate and toDate hold the same value after
     * the reset.
     */
    private void resetDateFilter() {
        fromDate = strDate;
        toDate = strDate;
        txtFromDate.setText(fromDate);
        txtToDate.setText(fromDate);
    }

    /**
     * Both strings are parsed as yyyy-MM-dd. The result is true when the start is before or equal
     * to the end, so a one-day range is allowed. An unparsable string leaves valid false, and the
     * end date is then refused with a toast.
     */
    private boolean checkDates(String fromDt, String toDt) {
        boolean valid = false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Date dateFrom = sdf.parse(fromDt);
            Date dateTo = sdf.parse(toDt);

            if (dateFrom.before(dateTo) || dateFrom.equals(dateTo)) {
                valid = true;
            }
        } catch (ParseException e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }

        return valid;
    }

    /*
         Init Tabs and View Pager
     */
    private void initTabLayout() {

        tabLayoutTransactions = (TabLayout) mainView.findViewById(R.id.tabLayoutTransactions);
        viewPagerTransactions = (ViewPager) mainView.findViewById(R.id.viewPagerTransactions);

        // With two pages kept on each side of the current one, swiping between the tabs keeps the
        // neighbouring pages alive.
        viewPagerTransactions.setOffscreenPageLimit(2);

        // The adapter is created once and reused when the layout is rebuilt, for example after a
        // successful retry from the no-internet screen.
        if (cashSummaryAdapter == null)
            cashSummaryAdapter = new CashSummaryAdapter(getChildFragmentManager());

        //Adding adapter to pager
        viewPagerTransactions.setAdapter(cashSummaryAdapter);

        //Adding onTabSelectedListener to swipe views
        tabLayoutTransactions.setupWithViewPager(viewPagerTransactions);
        // Extends the pager-syncing listener so the pager still moves with the tab while
        // currentTabPos records the choice.
        tabLayoutTransactions.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPagerTransactions) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                currentTabPos = tab.getPosition();

            }
        });

        // Posted so the selection runs after the tab strip is laid out, returning to the last
        // remembered tab.
        tabLayoutTransactions.post(new Runnable() {
            @Override
            public void run() {
                TabLayout.Tab tab = tabLayoutTransactions.getTabAt(currentTabPos);
                tab.select();
            }
        });

    }

    // reset list variables of all tabs
    private void resetVariablesOfAllTabFragments() {

        // Every adapter page is assumed to be a CashTransactionFragment; each non-null one has its
        // list state cleared so it reloads under the new filter.
        if (cashSummaryAdapter != null && cashSummaryAdapter.getCount() > 0) {
            for (int i = 0; i < cashSummaryAdapter.getCount(); i++) {
                CashTransactionFragment fragment = (CashTransactionFragment) cashSummaryAdapter.getItem(i);
                if (fragment != null)
                    fragment.resetListVariables();
            }
        }

    }

    /**
     * Returns null while the tabs were never built, for example while offline, and the filter
     * handlers then skip the reload.
     */
    private Fragment getCurrentFragment() {
        if (cashSummaryAdapter != null)
           return cashSummaryAdapter.getItem(currentTabPos);

        return null;
    }

    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }


    private void initStaticLabels() {

        TextView lblCashStatus = (TextView) mainView.findViewById(R.id.txtPointStatusTitle);
        TextView lblTotalTitle =  (TextView) mainView.findViewById(R.id.txtTotalPointsTitle);
        btnReimburse = (Button) mainView.findViewById(R.id.btnReimburse);
        txtTotalPointsElapsed = (TextView) mainView.findViewById(R.id.txtTotalPointsElapsed);
        txtNoRecords = (TextView) mainView.findViewById(R.id.txtNoRecords);
        TextView lblFrom = (TextView) mainView.findViewById(R.id.txtFrom);
        TextView lblTo = (TextView) mainView.findViewById(R.id.txtTo);
        txtFromDate = (TextView) mainView.findViewById(R.id.frag_ps_txt_from_date);
        txtToDate = (TextView) mainView.findViewById(R.id.frag_ps_txt_to_date);

        // Every label comes from the language JSON in preferences. Because all lookups share one
        // try, a missing key stops the rest, and later fields such as strDate or the toast
        // messages stay null.
        String jsonData = PrefHelper.getJSONDataLanGuage("jsonData");

        try {
            jsonObjectStatic = new JSONObject(jsonData);
            btnReimburse.setText(jsonObjectStatic.getString("reimburse"));

            baseActivity.setAppTitle(jsonObjectStatic.getString("title-point-summary"));
            lblCashStatus.setText(jsonObjectStatic.getString("cash-status"));
            lblTotalTitle.setText(jsonObjectStatic.getString("total-available-cash"));
            txtNoRecords.setText(jsonObjectStatic.getString("no-transactions"));
            lblFrom.setText(jsonObjectStatic.getString("from"));
            lblTo.setText(jsonObjectStatic.getString("to"));
            // strDate is both the field placeholder and the value that marks a bound as unset.
            strDate = jsonObjectStatic.getString("date");
            txtFromDate.setText(strDate);
            txtToDate.setText(strDate);

            msgSelectFromDate = jsonObjectStatic.getString("val-from-date-empty");
            msgToGretaerFromDate = jsonObjectStatic.getString("val-to-date-greater");
            msgNoCashForRedeemption = jsonObjectStatic.getString("val-no-cash-redeemption");
            indevelopment = jsonObjectStatic.getString("in-development");
            pntsElapsedBy = jsonObjectStatic.getString("points-elapsed-by");
            strselectfromDate = jsonObjectStatic.getString("select-from-date");
            strselecttoDate = jsonObjectStatic.getString("select-to-date");
            strCompleteKycReimburse = jsonObjectStatic.getString("complete-kyc-reimburse");

        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }

    }

    @Override
    public void onClick(View view) {

        // Reimbursement opens CashTransFragment only for a positive balance; zero or less shows
        // the no-cash message instead.
        if (view.getId() == R.id.btnReimburse) {
            if (balanceCash > 0) {
                baseActivity.pushFragments(new CashTransFragment(), R.id.act_dashboard_container, true, true);
            } else {
                ToastHelper.getInstance().showToast(getActivity(), msgNoCashForRedeemption);
            }
        }
    }
}
