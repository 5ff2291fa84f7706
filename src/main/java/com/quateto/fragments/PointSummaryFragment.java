/*
 * Shows a points summary screen with available and expiring points, a from/to date filter and a
 * tabbed pager of transaction lists. onViewCreated loads the language labels first, then wires the
 * views and filter controls. It builds the tabs only when a network is available; otherwise it
 * shows a retry layout. The public fields fromDate and toDate hold the chosen range in yyyy-MM-dd
 * form. Accepting a range or clearing it resets every tab's list state and reloads the visible
 * tab, using the list call chosen by the user's role. setExpDate, showNoRecordsView and
 * setVisibleMainLayout are public and update the header and layout visibility.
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
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quateto.R;
import com.quateto.adapters.PointsSummaryPagerAdapter;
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

/**
 * A simple {@link Fragment} subclass (Point summary screen).
 */
public class PointSummaryFragment extends BaseFragment  {

    private TabLayout tabLayoutTransactions;
    private ViewPager viewPagerTransactions;
    private PointsSummaryPagerAdapter pointsSummaryPagerAdapter;

    private VerifyOtpModel verifyOtpModel;
    private TextView txtPoints;
    private TextView txtTotalPointsElapsed;
    private LinearLayout linTabMain;
    private TextView txtNoRecords;
    private View mainView;
    private TextView txtFromDate;
    private TextView txtToDate;
    private CoordinatorLayout coordinatorLayout;
    private String strselectfromDate;
    private String strselecttoDate;
    private ImageView imgClearFiler;
    /**
     * Start date in yyyy-MM-dd form. It is empty at first and becomes the strDate placeholder when
     * the filter is cleared; isFilterApplied treats both as no filter.
     */
    public String fromDate = "";
    /**
     * End date in the same form, set only after checkDates accepts it against fromDate.
     */
    public String toDate = "";
    private LinearLayout linFilter;

    /**
     * Tab positions for currentTabPos; TAB_ALL is the starting selection.
     */
    static final int TAB_ALL = 0;
    static final int TAB_EARNED = 1;
    static final int TAB_REDEEMED = 2;
    /**
     * Updated by the tab listener and reapplied by initTabLayout, so a rebuilt pager returns to
     * the same tab. getCurrentFragment uses it to find the list to reload.
     */
    private int currentTabPos = TAB_ALL;

    //---[start]--- strings that needs to be from API--------
    private String strDate;
    private String msgSelectFromDate;
    private String msgToGretaerFromDate;
    private String pntsElapsedBy;
    public boolean isFirstTime = true;
    /**
     * Kept from initStaticLabels so setExpDate can read a label later; it stays null if the stored
     * JSON fails to parse.
     */
    private JSONObject jsonObjectStatic;
    //---[end]--- strings that needs to be from API--------


    public PointSummaryFragment() {
        //Empty constructor.
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
         mainView = inflater.inflate(R.layout.fragment_point_summary, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Labels must load before init. init calls setFilterText, which uses txtFromDate and
        // txtToDate (found in initStaticLabels) and strDate (compared in isFilterApplied).
        initStaticLabels();
        init();
        // When offline, the tabs wait for the retry listener. Until then the adapter stays null
        // and getCurrentFragment returns null.
        if(Utils.getInstance().isNetworkAvailable(getActivity())) {
            initTabLayout();
        }else{
            checkInternet();
        }
    }

    /**
     * Passes a retry listener to Utils.checkInternetToShowLayout. Each tap rechecks the network,
     * then either hides the no-internet layout and builds the tabs or keeps the layout shown.
     */
    private void checkInternet() {
        final View layoutNointernet = mainView.findViewById(R.id.layout_nointernet);
        Utils.getInstance().checkInternetToShowLayout(mainView,getActivity(),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(Utils.getInstance().isNetworkAvailable(getActivity())) {
                            layoutNointernet.setVisibility(View.GONE);
                            initTabLayout();
                        }else{
                            layoutNointernet.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * To initialize the UI elements.
     */
    private void init() {

        dashBoardActivity.imgBack.setVisibility(View.GONE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.VISIBLE);

        dashBoardActivity.imgTopBarLogo.setClickable(true);
        dashBoardActivity.imgTopBarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fragment stack is cleared through removeAllFragment before a dashboard is
                // pushed. Role 7 opens DashBoardFragment and any other role opens
                // MechDashBoardFragment; the role is read at tap time, after init has parsed it.
                baseActivity.removeAllFragment();
                if (verifyOtpModel.getRole()==7) {
                    baseActivity.pushFragments(new DashBoardFragment(), R.id.act_dashboard_container, true, false);
                }else{
                    baseActivity.pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container, true, false);
                }
            }
        });

        tabLayoutTransactions = (TabLayout) mainView.findViewById(R.id.tabLayoutTransactions);
        viewPagerTransactions = (ViewPager) mainView.findViewById(R.id.viewPagerTransactions);
        txtPoints=(TextView)mainView.findViewById(R.id.txtPoints);
        LinearLayout rl_fromcalender = (LinearLayout) mainView.findViewById(R.id.ll_fromcalender);
        linTabMain=(LinearLayout)mainView.findViewById(R.id.linTabMain);
        linFilter=(LinearLayout)mainView.findViewById(R.id.linFilter);
        coordinatorLayout=(CoordinatorLayout)mainView.findViewById(R.id.coordinatorLayout);
        imgClearFiler=(ImageView)mainView.findViewById(R.id.imgClearFiler);
        LinearLayout ll_tocalender = (LinearLayout) mainView.findViewById(R.id.ll_tocalender);

        // With no dates chosen yet, this takes the unfiltered branch: both date texts are dimmed
        // and the clear icon is hidden.
        setFilterText();

        imgClearFiler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both dates go back to the strDate placeholder, so the setFilterText call that
                // follows sees no filter.
                resetDateFilter();
                setFilterText();

                // refresh list
                resetVariablesOfAllTabFragments();
                Fragment fragment = getCurrentFragment();
                if (fragment != null) {
                    TransactionsListFragment transactionsFragment = (TransactionsListFragment) fragment;
                    Constants.timestampLoadMore = "";//reset
                    // Roles 7, 8 and 9 each use their own list call. Any other role gets its list
                    // state reset but no reload.
                    if (verifyOtpModel.getRole() == 7) {
                        transactionsFragment.getTransactionList(true);
                    } else if (verifyOtpModel.getRole() == 8) {
                        transactionsFragment.getTransporterTransactionList(true);
                    } else if (verifyOtpModel.getRole() == 9) {
                        transactionsFragment.getMechanicTransactionList(true);
                    }
                }
            }
        });

        rl_fromcalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentDate("from");
            }
        });

        ll_tocalender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCurrentDate("to");
            }
        });


        // Parsed after the listeners are registered, which works because they read verifyOtpModel
        // only when tapped. With an empty stored string it stays null.
        String sData = PrefHelper.getString("loginData");
        if(sData.length()>0)
        {
            verifyOtpModel = VerifyOtpModel.toModelClass(sData,
                VerifyOtpModel.class);
        }
    }

    /**
     * Opens a date picker set to today. whichdate "from" stores the start date; any other value is
     * treated as the end date.
     */
    private void getCurrentDate(String whichdate) {
        //get current date
        final Calendar calendar = Calendar.getInstance();
        int year_p = calendar.get(Calendar.YEAR);
        int month_p = calendar.get(Calendar.MONTH);
        int day_p = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int E_year, int E_month, int E_day) {
                if (datePicker.isShown()) {
                    // DatePicker months run 0 to 11, hence the +1. Month and day are zero-padded,
                    // so month index 2 and day 5 become "03" and "05". The date is shown as
                    // dd-MM-yyyy but stored as yyyy-MM-dd for checkDates.
                    int monthwork = E_month + 1;
                    String work_month = String.valueOf(monthwork);
                    if (work_month.length() == 1) {
                        work_month = "0" + work_month;
                    }
                    String day = String.valueOf(E_day);
                    if (day.length() == 1) {
                        day = "0" + day;
                    }
                    // Picking a start date only updates its field and shows the clear icon.
                    // Nothing reloads until an end date is accepted.
                    if (whichdate.equalsIgnoreCase("from")) {
                        txtFromDate.setText(day + "-" + work_month + "-" + String.valueOf(E_year));
                        txtFromDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        txtFromDate.setAlpha(1);
                        fromDate = E_year + "-" + work_month + "-" + day;
                        imgClearFiler.setVisibility(View.VISIBLE);
                    } else {
                        // An end date can be picked only once fromDate is neither empty nor the
                        // placeholder.
                        if (fromDate.equalsIgnoreCase(strDate) || fromDate.equalsIgnoreCase("")) {
                            ToastHelper.getInstance().showToast(getActivity(), msgSelectFromDate);
                        } else {
                            String pickedToDate = E_year + "-" + work_month + "-" + day;

                    // The to date is accepted (and kept) when it is the same day as the from date
                    // or later. Only then are all pages reset and the visible page reloaded.
                    if (checkDates(fromDate, pickedToDate)) {
                        toDate = pickedToDate;
                        txtToDate.setText(day + "-" + work_month + "-" + E_year);
                        setFilterText();

                        // refresh list
                        resetVariablesOfAllTabFragments();
                        imgClearFiler.setVisibility(View.VISIBLE);
                        Fragment fragment = getCurrentFragment();
                        if (fragment != null) {
                            TransactionsListFragment transactionsFragment = (TransactionsListFragment) fragment;
                            transactionsFragment.resetListVariables();
                            if (verifyOtpModel.getRole() == 7) {
                                transactionsFragment.getTransactionList(true);
                            } else if (verifyOtpModel.getRole() == 8) {
                                transactionsFragment.getTransporterTransactionList(true);
                            } else if (verifyOtpModel.getRole() == 9) {
                                transactionsFragment.getMechanicTransactionList(true);
                            }
                        }
                    } else {
                        ToastHelper.getInstance().showToast(getActivity(), msgToGretaerFromDate);
                    }
                        }
                    }
                }
            }
        }, year_p, month_p, day_p);
        // The title comes from the language labels read in initStaticLabels.
        if (whichdate.equalsIgnoreCase("from")) {
            datePickerDialog.setTitle(strselectfromDate);
        } else {
            datePickerDialog.setTitle(strselecttoDate);
        }
        datePickerDialog.show();
    }

    /**
     * Shows or hides the whole coordinator layout.
     */
    public void setVisibleMainLayout(boolean visible){
        if(visible){
            coordinatorLayout.setVisibility(View.VISIBLE);
        } else {
            coordinatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * true hides the tab area and the filter row and shows the no-transactions text; false
     * restores them.
     */
    public void showNoRecordsView(boolean visible){
        if(visible){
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
    * Reformats expDate from yyyy-MM-dd to dd-MM-yyyy through Utils, rereads the
    * "points-elapsed-by" label, and shows the label, a space and the date, plus the point count.
    * If the key read fails, the label loaded in initStaticLabels is kept.
    */
   public void setExpDate(String expDate, int points) {
        String formattedDate = Utils.getInstance().getDateGMTtoLocal(expDate, "yyyy-MM-dd", "dd-MM-yyyy"); // get local date
        try {
            pntsElapsedBy = jsonObjectStatic.getString("points-elapsed-by");
        }catch (JSONException je) {
            Log.e("CATCH", "=EXCPEION=" + je);
        }
       txtTotalPointsElapsed.setText(pntsElapsedBy+" "+formattedDate);
       txtPoints.setText(String.valueOf(points));
    }

    /**
     *  To check filter is applied or not and set it to text
     */
    private void setFilterText(){
       // When a filter is applied, both dates are rebuilt from their stored yyyy-MM-dd values into
       // dd-MM-yyyy and shown at 16sp and full opacity. Otherwise the texts keep their current
       // words at 14sp and 70 percent opacity, and the clear icon is INVISIBLE, so it still takes
       // its space.
       if (isFilterApplied()) {
            imgClearFiler.setVisibility(View.VISIBLE);
            txtFromDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            txtToDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            txtFromDate.setAlpha(1);
            txtToDate.setAlpha(1);

           String fromDateLocal = Utils.getInstance().getDateGMTtoLocal(fromDate, "yyyy-MM-dd", "dd-MM-yyyy");
            txtFromDate.setText(fromDateLocal);

            String toDateLocal = Utils.getInstance().getDateGMTtoLocal(toDate, "yyyy-MM-dd", "dd-MM-yyyy");
            txtToDate.setText(toDateLocal);

        } else {
            imgClearFiler.setVisibility(View.INVISIBLE);
           txtFromDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
           txtToDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
           txtFromDate.setAlpha(0.7f);
           txtToDate.setAlpha(0.7f);
        }

    }


    /**
     * To check filter applied or not
     */
    public boolean isFilterApplied() {
        // The filter counts as applied when both dates are non-empty and neither equals the
        // strDate placeholder.
        if (fromDate != null && fromDate.length() > 0 && !(fromDate.equalsIgnoreCase(strDate))
                && toDate != null && toDate.length() > 0 && !(toDate.equalsIgnoreCase(strDate))) {
            return true;
        }
        // A start date picked without an accepted end date leaves toDate empty, so this returns
        // false.
        return false;
    }

    /**
     * To reset date filter
     */
    private void resetDateFilter(){
        // Both dates become the placeholder label, which isFilterApplied and the end-date check
        // treat the same as empty.
        fromDate = strDate;
        toDate = strDate;
        txtFromDate.setText(fromDate);
        txtToDate.setText(fromDate);
    }


    /**
     * Returns true when d1 is on or before d2, both parsed as yyyy-MM-dd. It returns false when d1
     * is later or either value fails to parse. Two picks of the same day parse to the same
     * midnight, so the equals check accepts them.
     */
    private boolean checkDates(String d1, String d2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date dfrom = sdf.parse(d1);
            Date dto = sdf.parse(d2);
            if (dfrom.before(dto)) {
                return true;
            }
            if (dfrom.equals(dto)) {
                return true;
            }
        } catch (ParseException ex) {
            Log.e("CATCH", "=EXCPEION=" + ex);
            return false;
        }
        return false;

    }
    /**
     * To initialize Tab Layout
     */
    private void initTabLayout() {
        tabLayoutTransactions = (TabLayout) mainView.findViewById(R.id.tabLayoutTransactions);
        viewPagerTransactions = (ViewPager) mainView.findViewById(R.id.viewPagerTransactions);

        // keep 2 side tabs in memory
        viewPagerTransactions.setOffscreenPageLimit(2);

        //set the viewPagerTransactions adapter for the different Tabs
        if (pointsSummaryPagerAdapter == null)
            pointsSummaryPagerAdapter = new PointsSummaryPagerAdapter(getChildFragmentManager());
        // The adapter is created once and reused, so a later call from the retry path attaches the
        // same adapter.
        viewPagerTransactions.setAdapter(pointsSummaryPagerAdapter);
        tabLayoutTransactions.setupWithViewPager(viewPagerTransactions);

        // set listener
        tabLayoutTransactions.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPagerTransactions) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The super call switches the pager page; the position is then saved for
                // getCurrentFragment and for reselection.
                super.onTabSelected(tab);
                currentTabPos = tab.getPosition();
            }
        });

        // keep current selected tab
        tabLayoutTransactions.post(new Runnable() {
            @Override
            public void run() {
                // Posted so the selection runs after the tab layout is set up with the pager. It
                // restores the saved tab, which is TAB_ALL on the first build.
                tabLayoutTransactions.getTabAt(currentTabPos).select();
            }
        });

    }

    /**
     * To reset pages of all fragments
     */
    private void resetVariablesOfAllTabFragments() {
        // Each page the adapter returns is cast to TransactionsListFragment and has its list state
        // reset. Nothing happens before the adapter exists.
        if (pointsSummaryPagerAdapter != null) {
            int count = pointsSummaryPagerAdapter.getCount();
            if (count > 0) {
                for (int viewPagerPosition = 0; viewPagerPosition < count; viewPagerPosition++) {
                    TransactionsListFragment transactionsFragment = (TransactionsListFragment) pointsSummaryPagerAdapter.getItem(viewPagerPosition);
                    if (transactionsFragment != null) {
                        transactionsFragment.resetListVariables();
                    }
                }
            }
        }
    }

    /**
     * To get current fragment
     */
    private Fragment getCurrentFragment() {
        // Returns the adapter's item at currentTabPos, or null while no adapter exists, in which
        // case the callers skip the reload.
        Fragment fragment = null;
        if (pointsSummaryPagerAdapter != null)
            fragment = pointsSummaryPagerAdapter.getItem(currentTabPos);
        return fragment;
    }


    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }

    // setting label for string

    private void initStaticLabels(){

        TextView txtPointStatusTitle, txtTotalPointsTitle, tvFromlabel, tvTolabel;

        txtPointStatusTitle =(TextView)mainView.findViewById(R.id.txtPointStatusTitle) ;
        txtTotalPointsTitle=(TextView)mainView.findViewById(R.id.txtTotalPointsTitle) ;
        txtTotalPointsElapsed = (TextView)mainView.findViewById(R.id.txtTotalPointsElapsed) ;
        txtNoRecords =(TextView)mainView.findViewById(R.id.txtNoRecords) ;
        tvFromlabel =(TextView)mainView.findViewById(R.id.txtFrom) ;
        tvTolabel =(TextView)mainView.findViewById(R.id.txtTo) ;

        txtFromDate =(TextView)mainView.findViewById(R.id.frag_ps_txt_from_date) ;
        txtToDate =(TextView)mainView.findViewById(R.id.frag_ps_txt_to_date) ;

        //----[start]--- for setting language ---------
        String jsondata = PrefHelper.getJSONDataLanGuage("jsonData");
        // All labels come from one JSON object. A missing key throws, stops the assignments after
        // it, and leaves later fields such as strDate or the picker titles null; the error is only
        // logged.
        try {
            jsonObjectStatic = new JSONObject(jsondata);

            baseActivity.setAppTitle(jsonObjectStatic.getString("title-point-summary"));
            txtPointStatusTitle.setText(jsonObjectStatic.getString("point-status"));
            txtTotalPointsTitle.setText(jsonObjectStatic.getString("total-available-points"));
            txtNoRecords.setText(jsonObjectStatic.getString("no-transactions"));
            tvFromlabel.setText(jsonObjectStatic.getString("from"));
            tvTolabel.setText(jsonObjectStatic.getString("to"));

            // strDate is both the placeholder shown in the two date fields and the value the
            // filter checks compare against.
            strDate=jsonObjectStatic.getString("date");
            txtFromDate.setText(strDate);
            txtToDate.setText(strDate);
            msgSelectFromDate=jsonObjectStatic.getString("val-from-date-empty");
            msgToGretaerFromDate=jsonObjectStatic.getString("val-to-date-greater");
            pntsElapsedBy=jsonObjectStatic.getString("points-elapsed-by");
            strselectfromDate=jsonObjectStatic.getString("select-from-date");
            strselecttoDate=jsonObjectStatic.getString("select-to-date");

            //----[end]--- for setting language ---------

        }catch (Exception je)
        {
            Log.e("CATCH", "=EXCPEION=" + je);
        }

    }

}
