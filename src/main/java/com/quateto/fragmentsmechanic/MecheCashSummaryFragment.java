/*
 * Shows the mechanic's e-cash screen: a balance label, a from/to date filter and a tab pager of
 * transaction lists, with buttons to add or redeem e-cash. onViewCreated fills the localized
 * labels from a language JSON stored in preferences, wires the views, and builds the tabs only
 * when the network is up, or else shows a retry layout that builds them later. The chosen range
 * lives in mechfromDate and mechtoDate as yyyy-MM-dd strings, or as the localized placeholder when
 * no filter is set. After a valid range is picked or cleared, every tab fragment's list state is
 * reset and the visible tab is asked to reload.
 */
package com.quateto.fragmentsmechanic;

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
import com.quateto.adapters.MecheCashSummaryPagerAdapter;
import com.quateto.fragments.BaseFragment;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.ToastHelper;
import com.quateto.utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

public class MecheCashSummaryFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Tab positions in the pager; TAB_ALL is the tab selected when the screen first opens, through
     * mechcurrentTabPos.
     */
    static final int TAB_ALL = 0;
    static final int TAB_EARNED = 1;
    static final int TAB_REDEEMED = 2;
    private ViewPager mechviewPagerTransactions;
    private TabLayout mechtabLayoutTransactions;
    private CoordinatorLayout mechcoordinatorLayout;
    private View mechmainView;
    private TextView mechtxtFromDate, mechtxtToDate, mechtxtNoRecords;
    private ImageView mechimgClearFiler;
    /**
     * Filter bounds in yyyy-MM-dd form; they hold the placeholder label mechstrDate after a reset,
     * and isFilterApplied treats that value and the empty string as "no filter".
     */
    public String mechfromDate = "", mechtoDate = "";
    public boolean mechisFirstTime = true;
    private String mechstrDate, mechstrselectfromDate, mechstrselecttoDate, mechmsgSelectFromDate, mechmsgToGretaerFromDate;
    private MecheCashSummaryPagerAdapter mecheCashSummaryPagerAdapter;
    /**
     * Updated by the tab-selected listener and read by getCurrentFragment and the posted reselect
     * in initTabLayout, so it always names the tab the user last chose.
     */
    private int mechcurrentTabPos = TAB_ALL;
    private LinearLayout mechlinFilter, mechlinTabMain;
    /**
     * Parsed from the stored login data; it stays null when that preference is empty.
     */
    private VerifyOtpModel verifyOtpModel;
    private TextView mechtxteCash;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mechmainView = inflater.inflate(R.layout.m_fragment_ecash_summary, container, false);
        return mechmainView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The views these steps touch come from mechmainView, which onCreateView has already
        // inflated.
        super.onViewCreated(view, savedInstanceState);
        dashBoardActivity.toolbar.setVisibility(View.VISIBLE);
        // Must run before init, because init calls mechsetFilterText, which needs mechtxtFromDate,
        // mechtxtToDate and mechstrDate, all set in initStaticLabels.
        initStaticLabels();
        init();
        if (Utils.getInstance().isNetworkAvailable(getActivity())) {
            initTabLayout();
        } else {
            checkInternet();
        }
    }

    private void checkInternet() {
        mechmainView.findViewById(R.id.layout_nointernet);
        // The retry listener builds the tabs only if the network is up when it is tapped;
        // otherwise the tap does nothing and the user can try again.
        Utils.getInstance().checkInternetToShowLayout(mechmainView, getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.getInstance().isNetworkAvailable(getActivity()))
                {
                    initTabLayout();
                }
            }
        });

    }

    private void init() {
        dashBoardActivity.imgBack.setVisibility(View.GONE);
        dashBoardActivity.imgTopBarLogo.setVisibility(View.VISIBLE);
        dashBoardActivity.imgTopBarLogo.setClickable(true);
        // Tapping the top-bar logo clears the fragment stack and pushes a fresh mechanic
        // dashboard, so the user cannot go back to this screen from there.
        dashBoardActivity.imgTopBarLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                baseActivity.removeAllFragment();
                baseActivity.pushFragments(new MechDashBoardFragment(), R.id.act_dashboard_container, true, false);
            }
        });
        mechtxteCash = (TextView) mechmainView.findViewById(R.id.txtecash);
        mechtabLayoutTransactions = (TabLayout) mechmainView.findViewById(R.id.tabLayoutTransactions);
        mechviewPagerTransactions = (ViewPager) mechmainView.findViewById(R.id.viewPagerTransactions);
        LinearLayout mechllFromDate = (LinearLayout) mechmainView.findViewById(R.id.ll_fromcalender);
        mechlinTabMain = (LinearLayout) mechmainView.findViewById(R.id.linTabMain);
        mechlinFilter = (LinearLayout) mechmainView.findViewById(R.id.linFilter);
        mechcoordinatorLayout = (CoordinatorLayout) mechmainView.findViewById(R.id.coordinatorLayout);
        mechimgClearFiler = (ImageView) mechmainView.findViewById(R.id.imgClearFiler);
        LinearLayout mechllToDate = (LinearLayout) mechmainView.findViewById(R.id.ll_tocalender);
        // Run once here so the filter labels begin in their unfiltered style: smaller text, faded,
        // with the clear icon hidden.
        mechsetFilterText();

        String mechloginData = PrefHelper.getString("loginData");
        // A login model is built only from non-empty stored data.
        if (mechloginData.length() > 0) {
            verifyOtpModel = VerifyOtpModel.toModelClass(mechloginData, VerifyOtpModel.class);
        }

        mechimgClearFiler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing puts both bounds back to the placeholder; mechsetFilterText then takes
                // its unfiltered branch, and every tab is reset before the visible one reloads.
                mechresetDateFilter();
                mechsetFilterText();
                mechresetVariablesOfAllTabFragments();
                Fragment fragment = getCurrentFragment();
                if (fragment != null) {
                    MechTransactionsListFragment mechTransactionsListFragment = (MechTransactionsListFragment) fragment;
                    // The visible list reloads only when the logged-in role equals 10; for other
                    // roles it is reset but not reloaded here.
                    if (verifyOtpModel.getRole() == 10) {
                        mechTransactionsListFragment.customergetTransactionList(true);
                    }
                }
            }
        });

        mechllFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mechgetCurrentDate("from");

            }
        });

        mechllToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mechgetCurrentDate("to");
            }
        });
    }

    /**
     * Opens a date picker preset to today and titled for the bound being chosen. Only choosing a
     * "to" date reloads lists; choosing a "from" date just records it and updates its label.
     */
    private void mechgetCurrentDate(final String mechwhichdate) {
        final Calendar mechcalendar = Calendar.getInstance();
        int mechyear = mechcalendar.get(Calendar.YEAR);
        int mechmonth = mechcalendar.get(Calendar.MONTH);
        int mechday = mechcalendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog mechdatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int mechyear, int mechmonth, int mechday) {
                // The result is handled only while the picker's view is on screen.
                if (view.isShown()) {
                    // DatePicker months are zero-based, so one is added, and single digits get a
                    // leading zero. For example, month index 2 and day 5 become "03" and "05",
                    // shown as 05-03-year and stored as year-03-05.
                    String mechstrMonth = String.valueOf(mechmonth + 1);
                    if (mechstrMonth.length() == 1)
                        mechstrMonth = "0" + mechstrMonth;
                    String mechstrday = String.valueOf(mechday);
                    if (mechstrday.length() == 1)
                        mechstrday = "0" + mechstrday;
                    if (mechwhichdate.equalsIgnoreCase("from")) {
                        mechtxtFromDate.setText(mechstrday + "-" + mechstrMonth + "-" + String.valueOf(mechyear));
                        mechtxtFromDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                        mechtxtFromDate.setAlpha(1);
                        mechfromDate = mechyear + "-" + mechstrMonth + "-" + mechstrday;
                        mechimgClearFiler.setVisibility(View.VISIBLE);
                    } else {
                        // A "to" date is refused with a toast until a real "from" date has been
                        // picked, that is, while mechfromDate is still empty or the placeholder.
                        if (mechfromDate.equalsIgnoreCase(mechstrDate) || mechfromDate.equalsIgnoreCase("")) {
                            ToastHelper.getInstance().showToast(getActivity(), mechmsgSelectFromDate);
                        } else {
                            mechtoDate = mechyear + "-" + mechstrMonth + "-" + mechstrday;
                            // The range is accepted when from is on or before to; equal dates
                            // count as valid.
                            boolean mechisDatecomapre = mechcheckDates(mechfromDate, mechtoDate);
                            if (mechisDatecomapre) {
                                mechtxtToDate.setText(mechstrday + "-" + mechstrMonth + "-" + mechyear);
                                mechsetFilterText();
                                // Every tab's list state is reset so each one reloads with the new
                                // range when shown.
                                mechresetVariablesOfAllTabFragments();
                                mechimgClearFiler.setVisibility(View.VISIBLE);
                                Fragment fragment = getCurrentFragment();
                                if (fragment != null) {
                                    MechTransactionsListFragment mechTransactionsListFragment = (MechTransactionsListFragment) fragment;
                                    // The visible tab is reset again here, since getItem may not
                                    // return the same instances the loop above reset.
                                    mechTransactionsListFragment.mechresetListVariables();
                                    if (verifyOtpModel.getRole() == 10) {
                                        mechTransactionsListFragment.customergetTransactionList(true);
                                    }
                                }
                            } else {
                                ToastHelper.getInstance().showToast(getActivity(), mechmsgToGretaerFromDate);
                            }
                        }
                    }
                }
            }
        }, mechyear, mechmonth, mechday);

        if (mechwhichdate.equalsIgnoreCase("from")) {
            mechdatePickerDialog.setTitle(mechstrselectfromDate);
        } else {
            mechdatePickerDialog.setTitle(mechstrselecttoDate);
        }
        mechdatePickerDialog.show();
    }

    /**
     * Hides or shows the whole coordinator layout, which holds the filter and tab content.
     */
    public void setVisibleMainLayout(boolean mechvisibility) {
        if (mechvisibility) {
            mechcoordinatorLayout.setVisibility(View.VISIBLE);
        } else {
            mechcoordinatorLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Toggles between the tabs and filter and the single "no transactions" message; the two states
     * never show together.
     */
    public void showNoRecordsView(boolean mechvisibility) {
        if (mechvisibility) {
            mechlinTabMain.setVisibility(View.GONE);
            mechlinFilter.setVisibility(View.GONE);
            mechtxtNoRecords.setVisibility(View.VISIBLE);
        } else {
            mechlinTabMain.setVisibility(View.VISIBLE);
            mechlinFilter.setVisibility(View.VISIBLE);
            mechtxtNoRecords.setVisibility(View.GONE);
        }
    }

    /**
     * Styles the date labels for the two states. When a filter is set, both labels get 16sp, full
     * opacity and the stored dates passed to the util with the source pattern yyyy-MM-dd and the
     * display pattern dd-MM-yyyy. Otherwise they get 14sp at 0.7 alpha with the clear icon hidden.
     */
    private void mechsetFilterText() {
        if (isFilterApplied()) {
            mechimgClearFiler.setVisibility(View.VISIBLE);
            mechtxtFromDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mechtxtToDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            mechtxtFromDate.setAlpha(1);
            mechtxtToDate.setAlpha(1);
            String mechfrlocDate = Utils.getInstance().getDateGMTtoLocal(mechfromDate, "yyyy-MM-dd", "dd-MM-yyyy");
            mechtxtFromDate.setText(mechfrlocDate);
            String mechtolocDate = Utils.getInstance().getDateGMTtoLocal(mechtoDate, "yyyy-MM-dd", "dd-MM-yyyy");
            mechtxtToDate.setText(mechtolocDate);
        } else {
            mechimgClearFiler.setVisibility(View.INVISIBLE);
            mechtxtFromDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mechtxtToDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            mechtxtFromDate.setAlpha((float).7);
            mechtxtToDate.setAlpha((float) .7);
        }
    }

    public boolean isFilterApplied() {
        // True only when both bounds are non-null, non-empty and not equal, ignoring case, to the
        // placeholder; a range with only one real bound counts as unfiltered.
        return (mechfromDate != null && mechfromDate.length() > 0 && !mechfromDate.equalsIgnoreCase(mechstrDate) && mechtoDate != null && mechtoDate.length() > 0 && !mechtoDate.equalsIgnoreCase(mechstrDate));

    }

    /**
     * Both labels are set to the from value, which equals the placeholder here, so they show the
     * localized prompt again.
     */
    private void mechresetDateFilter() {
        mechfromDate = mechstrDate;
        mechtoDate = mechstrDate;
        mechtxtFromDate.setText(mechfromDate);
        mechtxtToDate.setText(mechfromDate);
    }

    /**
     * Compares two yyyy-MM-dd strings as parsed dates. It returns true when d1 is before or equal
     * to d2, and false on a parse error, so a malformed date shows the same toast as a reversed
     * range.
     */
    private boolean mechcheckDates(String mechd1, String mechd2) {
        SimpleDateFormat mechsdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date mechdateObj1 = mechsdf.parse(mechd1);
            Date mechdateObj2 = mechsdf.parse(mechd2);
            return mechdateObj1.before(mechdateObj2) || mechdateObj1.equals(mechdateObj2);
        } catch (ParseException mecherror) {
            Log.e("CATCH", "=EXCPEION=" + mecherror);
        }
        return false;
    }

    private void initTabLayout() {
        mechtabLayoutTransactions = (TabLayout) mechmainView.findViewById(R.id.tabLayoutTransactions);
        mechviewPagerTransactions = (ViewPager) mechmainView.findViewById(R.id.viewPagerTransactions);
        // With a limit of two, up to two pages on each side of the current one stay attached
        // instead of being destroyed while the user swipes.
        mechviewPagerTransactions.setOffscreenPageLimit(2);
        // The adapter is made once and reused, so the child fragments it serves carry over when
        // the view is rebuilt or the retry path calls this method again.
        if (mecheCashSummaryPagerAdapter == null) {
            mecheCashSummaryPagerAdapter = new MecheCashSummaryPagerAdapter(getChildFragmentManager());
        }
        mechviewPagerTransactions.setAdapter(mecheCashSummaryPagerAdapter);
        mechtabLayoutTransactions.setupWithViewPager(mechviewPagerTransactions);
        // Extends the pager-syncing listener so the pager still follows the tab, while the
        // selected position is also stored for the filter and reload code.
        mechtabLayoutTransactions.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(mechviewPagerTransactions) {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                super.onTabSelected(tab);
                mechcurrentTabPos = tab.getPosition();
            }
        });
        // Posted so the selection runs after the tab layout has attached its tabs, restoring the
        // tab held in mechcurrentTabPos rather than always opening on the first.
        mechtabLayoutTransactions.post(new Runnable() {
            @Override
            public void run() {
                mechtabLayoutTransactions.getTabAt(mechcurrentTabPos).select();
            }
        });
    }

    /**
     * Asks every page the adapter reports to drop its list state; each item is cast to
     * MechTransactionsListFragment, and null items are skipped.
     */
    private void mechresetVariablesOfAllTabFragments() {
        if (mecheCashSummaryPagerAdapter != null) {
            if (mecheCashSummaryPagerAdapter.getCount() > 0) {
                for (int i = 0; i < mecheCashSummaryPagerAdapter.getCount(); i++) {
                    MechTransactionsListFragment mechTransactionsListFragment = (MechTransactionsListFragment) mecheCashSummaryPagerAdapter.getItem(i);
                    if (mechTransactionsListFragment != null) {
                        mechTransactionsListFragment.mechresetListVariables();
                    }
                }
            }
        }
    }

    /**
     * Returns the adapter's item for the stored tab position, or null before initTabLayout has
     * created the adapter, for example while the no-internet layout is shown.
     */
    private Fragment getCurrentFragment() {
        if (mecheCashSummaryPagerAdapter != null) {
            return mecheCashSummaryPagerAdapter.getItem(mechcurrentTabPos);
        }
        return null;
    }

    @Override
    public void onBackPressed() {
        baseActivity.popFragment();
    }

    /**
     * Writes the balance as a plain integer string with no currency formatting.
     */
    public void setECashBalance(int ecash) {
        mechtxteCash.setText(String.valueOf(ecash));
    }

    /**
     * Finds the header, button and filter views and sets their text from the language JSON kept in
     * preferences. It also stores the placeholder and toast messages used by the date filter.
     */
    private void initStaticLabels() {

        TextView mtxtCashHeader = (TextView) mechmainView.findViewById(R.id.mtxtecashStatusTitle);
        TextView mtxtmdashTitle = (TextView) mechmainView.findViewById(R.id.txtmdashTotalPointsTitle);

        Button mbtnRedeem = (Button) mechmainView.findViewById(R.id.btnRedeemecash);
        Button mbtnAdd = (Button) mechmainView.findViewById(R.id.btnAddeCash);
        mbtnRedeem.setOnClickListener(this);
        mbtnAdd.setOnClickListener(this);
        // Clearing the transformation method stops the buttons from applying their default text
        // transformation, so the localized labels show exactly as stored.
        mbtnRedeem.setTransformationMethod(null);
        mbtnAdd.setTransformationMethod(null);

        mechtxtNoRecords = (TextView) mechmainView.findViewById(R.id.txtNoRecords);
        TextView mtxtFrom = (TextView) mechmainView.findViewById(R.id.txtFrom);
        TextView mtxtTo = (TextView) mechmainView.findViewById(R.id.txtTo);
        mechtxtFromDate = (TextView) mechmainView.findViewById(R.id.frag_ps_txt_from_date);
        mechtxtToDate = (TextView) mechmainView.findViewById(R.id.frag_ps_txt_to_date);

        String mechjsonDataLanGuage = PrefHelper.getJSONDataLanGuage("jsonData");
        // Any missing key or bad JSON stops the remaining labels from being set and is only
        // logged, so the keys after a failure keep their layout defaults and the message fields
        // stay null.
        try {
            JSONObject mechjsonObject = new JSONObject(mechjsonDataLanGuage);

            baseActivity.setAppTitle(mechjsonObject.getString("ecash-summary"));
            mbtnRedeem.setText(mechjsonObject.getString("redeem-ecash"));
            mbtnAdd.setText(mechjsonObject.getString("add-ecash-cap"));
            mtxtmdashTitle.setText(mechjsonObject.getString("total-available-ecash"));

            mechtxtNoRecords.setText(mechjsonObject.getString("no-transactions"));
            mtxtFrom.setText(mechjsonObject.getString("from"));
            mtxtTo.setText(mechjsonObject.getString("to"));

            // This localized label is both the text shown when no date is chosen and the sentinel
            // that isFilterApplied and the date picker compare against.
            mechstrDate = mechjsonObject.getString("date");
            mechtxtFromDate.setText(mechstrDate);
            mechtxtToDate.setText(mechstrDate);
            mechmsgSelectFromDate = mechjsonObject.getString("val-from-date-empty");
            mechmsgToGretaerFromDate = mechjsonObject.getString("val-to-date-greater");
            mechstrselectfromDate = mechjsonObject.getString("select-from-date");
            mechstrselecttoDate = mechjsonObject.getString("select-to-date");

            mtxtCashHeader.setText(mechjsonObject.getString("ecash-status"));

        } catch (Exception mecherror) {
            Log.e("CATCH", "=EXCPEION=" + mecherror);
        }
    }

    @Override
    public void onClick(View view) {
        // Both buttons were given this fragment as their click listener in initStaticLabels;
        // redeem only shows a "coming soon" toast, while add pushes the add-e-cash screen onto the
        // dashboard container.
        switch (view.getId()) {
            case R.id.btnRedeemecash:
                ToastHelper.getInstance().showToast(getActivity(), getString(R.string.msg_coming_soon));
                break;
            case R.id.btnAddeCash:
                baseActivity.pushFragments(new MechAddeCashFragment(), R.id.act_dashboard_container, true, true);
                break;
        }
    }
}
