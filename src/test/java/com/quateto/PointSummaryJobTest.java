/*
 * Drives the point summary screen end to end under Robolectric for several signed-in users. The
 * tests check the balance header, the rows each tab's list binds, the date filter's refusals and
 * reload, paging on scroll, the empty-ledger view, and the tab count when a tab label is missing.
 * Each test starts a dashboard and reaches the summary through a dashboard card or a drawer row.
 * It then reads the lists through the private helpers at the bottom. `loaded` takes a tab's page
 * fragment from the pager adapter and waits until its RecyclerView has an adapter. `row` binds a
 * fresh view holder, so positions that are off screen can be checked without scrolling.
 */
package com.quateto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateto.activities.DashBoardActivity;
import com.quateto.adapters.PointsSummaryPagerAdapter;
import com.quateto.fragments.DashBoardFragment;
import com.quateto.fragments.PointSummaryFragment;
import com.quateto.fragments.TrackYourGiftListFragment;
import com.quateto.fragments.TransactionDetailFragment;
import com.quateto.fragments.TransactionsListFragment;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.fragmentsmechanic.MecheCashSummaryFragment;
import com.quateto.utils.PrefHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * Point summary (roles 7, 8, 9): the tabs' paged lists, the date filter, and a row opening its
 * earned detail or its gift redemption.
 */
public class PointSummaryJobTest extends AppTestBase {

    /**
     * Tab indexes, passed both to the pager adapter's getItem in loaded and to selectTab, which
     * clicks the tab strip child at the same index; both therefore assume the tab order All,
     * Earned, Redeemed.
     */
    private static final int ALL = 0;
    private static final int EARNED = 1;
    private static final int REDEEMED = 2;

    @Test
    public void retailerOpensTheSummaryFromTheDashboardAndARowOpensItsDetail() throws Exception {
        DashBoardActivity activity = startDashboard("9876543210");
        waitForFragment(activity, R.id.act_dashboard_container, DashBoardFragment.class);
        // The click is made only once the card is shown, so performing it does not depend on how
        // soon the dashboard lays the card out.
        waitFor("the dashboard", () -> activity.findViewById(R.id.cardViewShowAllTras).isShown());
        click(activity, R.id.cardViewShowAllTras);

        PointSummaryFragment summary = waitForFragment(activity, R.id.act_dashboard_container, PointSummaryFragment.class);
        RecyclerView all = loaded(summary, ALL);
        assertEquals("2495", text(summary, R.id.txtPoints));
        // The header text itself is the failure message, so a mismatch prints what was actually
        // shown; the pattern takes any two-digit day and month and a four-digit year.
        assertTrue(text(summary, R.id.txtTotalPointsElapsed), text(summary, R.id.txtTotalPointsElapsed)
                .matches("Points expire on \\d\\d-\\d\\d-\\d{4}"));
        // Newest first: the festive tally bill, then the wall clock gift.
        assertEquals("1040", rowText(all, 0, R.id.txtPoints));
        // icon compares the resource id the row's drawable was created from, so this checks which
        // mipmap the adapter chose for the row's kind, not its pixels.
        assertEquals(R.mipmap.tally, icon(all, 0));
        assertEquals("10-09-2025", rowText(all, 1, R.id.txtDate));
        assertEquals("400", rowText(all, 1, R.id.txtPoints));
        assertEquals("Wall clock", rowText(all, 1, R.id.txtGiftName));
        assertEquals(R.mipmap.redeem_gift_icon, icon(all, 1));

        // An earned row opens its detail.
        tapRow(all, 0);
        // The detail replaces the summary in the same container, and the wait on the track-gift
        // card makes sure the detail's data is bound before its fields are read.
        TransactionDetailFragment detail = waitForFragment(activity, R.id.act_dashboard_container, TransactionDetailFragment.class);
        waitFor("the detail", () -> detail.getView().findViewById(R.id.frag_cv_track_gift).isShown());
        assertEquals("Transaction Details", text(activity, R.id.txt_topbar));
        assertEquals("Festive season bill", text(detail, R.id.frag_row_trandetail_name));
        assertEquals("TB-2025-1017", text(detail, R.id.frag_row_trandetail_txt_bilno));
        assertEquals("Tally bill", text(detail, R.id.frag_row_trandetail_txt_category));
        assertEquals("55", text(detail, R.id.frag_row_trandetail_txt_netsales));
        assertEquals("71800", text(detail, R.id.frag_row_trandetail_txt_salesgross));
        assertEquals("1040", text(detail, R.id.frag_row_trackgift_txt_points_earned));

        // Back on the summary, a gift row of the Redeemed tab opens that redemption.
        activity.onBackPressed();
        // The summary is looked up again after the back press instead of reusing the earlier
        // reference, so selectTab and loaded act on whatever fragment the container holds now.
        summary = waitForFragment(activity, R.id.act_dashboard_container, PointSummaryFragment.class);
        selectTab(summary, REDEEMED);
        RecyclerView redeemed = loaded(summary, REDEEMED);
        // loaded only proves the list has an adapter; this wait also needs both redeemed rows, so
        // that tapping position 0 hits a bound row.
        waitFor("the two redeemed rows", () -> redeemed.getAdapter().getItemCount() == 2);
        tapRow(redeemed, 0);
        assertShowsRedemption(activity, "100202", "Wall clock");
    }

    @Test
    public void transporterRowsOpenTheirGiftRedemptionFromTheDashboardAndTheSummary() throws Exception {
        DashBoardActivity activity = startDashboard("9876543211");
        MechDashBoardFragment dashboard = waitForFragment(activity, R.id.act_dashboard_container, MechDashBoardFragment.class);
        RecyclerView lastFive = dashboard.getView().findViewById(R.id.recyclerViewTransactions);
        // Position 4 having a view means all five rows are laid out, so tapRow on position 2 finds
        // a real child to tap.
        waitFor("the last five", () -> lastFive.getLayoutManager().findViewByPosition(4) != null);
        // Row 2 is the water bottle gift (redeemed).
        tapRow(lastFive, 2);
        assertShowsRedemption(activity, "100203", "Steel water bottle");

        activity.onBackPressed();
        waitForFragment(activity, R.id.act_dashboard_container, MechDashBoardFragment.class);
        waitFor("the dashboard", () -> activity.findViewById(R.id.cardViewShowAllTras).isShown());
        click(activity, R.id.cardViewShowAllTras);
        PointSummaryFragment summary = waitForFragment(activity, R.id.act_dashboard_container, PointSummaryFragment.class);
        RecyclerView all = loaded(summary, ALL);
        // Six rows in the full list here, against the five on the dashboard, so the summary shows
        // more than the dashboard's recent rows.
        assertEquals(6, all.getAdapter().getItemCount());
        assertEquals("1020", text(summary, R.id.txtPoints));
        assertEquals("Steel water bottle", rowText(all, 2, R.id.txtGiftName));
        ((LinearLayoutManager) all.getLayoutManager()).scrollToPositionWithOffset(2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(all, 2);
        assertShowsRedemption(activity, "100203", "Steel water bottle");
    }

    @Test
    public void mechanicOpensTheSummaryFromTheDrawer() throws Exception {
        DashBoardActivity activity = startDashboard("9876543212");
        waitForFragment(activity, R.id.act_dashboard_container, MechDashBoardFragment.class);
        click(activity, R.id.m_sidemenu_rl_ecash_summary);
        PointSummaryFragment summary = waitForFragment(activity, R.id.act_dashboard_container, PointSummaryFragment.class);
        RecyclerView all = loaded(summary, ALL);
        assertEquals("640", text(summary, R.id.txtPoints));
        assertEquals(5, all.getAdapter().getItemCount());
        assertEquals("390", rowText(all, 0, R.id.txtPoints));
        assertEquals(R.mipmap.redeem_gift_icon, icon(all, 1));
        assertEquals("200", rowText(all, 1, R.id.txtPoints));
    }

    @Test
    public void dateFilterNeedsFromBeforeToAndReloadsTheTab() throws Exception {
        DashBoardActivity activity = startDashboard("9876543210");
        waitForFragment(activity, R.id.act_dashboard_container, DashBoardFragment.class);
        click(activity, R.id.sidemenu_rl_pts_summary);
        PointSummaryFragment summary = waitForFragment(activity, R.id.act_dashboard_container, PointSummaryFragment.class);
        RecyclerView all = loaded(summary, ALL);
        assertEquals(10, all.getAdapter().getItemCount());

        // To without From.
        pickDate(activity, R.id.ll_tocalender, 2025, 4, 30);
        assertEquals("Please select the From date first.", lastToast());
        assertEquals("Select date", text(summary, R.id.frag_ps_txt_to_date));

        // To before From.
        pickDate(activity, R.id.ll_fromcalender, 2025, 3, 1);
        assertEquals("01-03-2025", text(summary, R.id.frag_ps_txt_from_date));
        pickDate(activity, R.id.ll_tocalender, 2025, 2, 28);
        assertEquals("The To date cannot be earlier than the From date.", lastToast());
        assertEquals("Select date", text(summary, R.id.frag_ps_txt_to_date));
        // A refused To date triggers no reload: the list still holds the ten rows of the
        // unfiltered first page.
        assertEquals(10, all.getAdapter().getItemCount());

        // A valid To reloads the tab with the rows of 1 March to 30 April.
        pickDate(activity, R.id.ll_tocalender, 2025, 4, 30);
        assertEquals("30-04-2025", text(summary, R.id.frag_ps_txt_to_date));
        // The adapter is checked for null as well, since the list's adapter may be unset while the
        // filtered answer is reloading.
        waitFor("the filtered rows", () -> all.getAdapter() != null && all.getAdapter().getItemCount() == 4);
        assertEquals("Steel water bottle", rowText(all, 3, R.id.txtGiftName));
        // The clear icon becomes visible once a valid range is applied.
        assertEquals(View.VISIBLE, summary.getView().findViewById(R.id.imgClearFiler).getVisibility());

        // The clear icon resets both dates and reloads the whole list.
        click(activity, R.id.imgClearFiler);
        assertEquals("Select date", text(summary, R.id.frag_ps_txt_from_date));
        assertEquals("Select date", text(summary, R.id.frag_ps_txt_to_date));
        // INVISIBLE, not GONE, so the icon keeps its place in the filter bar while hidden.
        assertEquals(View.INVISIBLE, summary.getView().findViewById(R.id.imgClearFiler).getVisibility());
        waitFor("the whole list", () -> all.getAdapter() != null && all.getAdapter().getItemCount() == 10);
        // After the reset, row 0 is again the newest row seen at the start of the first test.
        assertEquals("1040", rowText(all, 0, R.id.txtPoints));
    }

    @Test
    public void aFromDateAloneOrARefusedToDateFiltersNoTab() throws Exception {
        DashBoardActivity activity = startDashboard("9876543210");
        waitForFragment(activity, R.id.act_dashboard_container, DashBoardFragment.class);
        click(activity, R.id.sidemenu_rl_pts_summary);
        PointSummaryFragment summary = waitForFragment(activity, R.id.act_dashboard_container, PointSummaryFragment.class);
        loaded(summary, ALL);
        // From is set later than the To picked next, so the To date is refused and only From stays
        // set.
        pickDate(activity, R.id.ll_fromcalender, 2025, 9, 1);
        pickDate(activity, R.id.ll_tocalender, 2025, 8, 1);
        assertEquals("The To date cannot be earlier than the From date.", lastToast());

        // The Earned tab loads its first page unfiltered: 10 of the 12 earned rows.
        selectTab(summary, EARNED);
        RecyclerView earned = loaded(summary, EARNED);
        assertEquals(10, earned.getAdapter().getItemCount());
        // Position 9 is the last row of that first page.
        assertEquals(R.mipmap.scan, icon(earned, 9));
    }

    @Test
    public void scrollingToTheEndLoadsThePageAfterTheLastRow() throws Exception {
        DashBoardActivity activity = startDashboard("9876543210");
        waitForFragment(activity, R.id.act_dashboard_container, DashBoardFragment.class);
        click(activity, R.id.sidemenu_rl_pts_summary);
        PointSummaryFragment summary = waitForFragment(activity, R.id.act_dashboard_container, PointSummaryFragment.class);
        RecyclerView all = loaded(summary, ALL);
        assertEquals(10, all.getAdapter().getItemCount());
        // Position 9 is the last row of the first page; its date is checked again after paging to
        // show the first page is kept intact.
        assertEquals("02-03-2025", rowText(all, 9, R.id.txtDate));

        // The next page starts after the last row's time: the 4 older rows, none repeated.
        all.scrollBy(0, 10000);
        // Ten kept rows plus the four older rows gives 14.
        waitFor("the next page", () -> all.getAdapter().getItemCount() == 14);
        assertEquals("02-03-2025", rowText(all, 9, R.id.txtDate));
        assertEquals("17-02-2025", rowText(all, 10, R.id.txtDate));
        assertEquals("08-01-2025", rowText(all, 13, R.id.txtDate));

        // Past the oldest row a further scroll adds nothing.
        all.scrollBy(0, 10000);
        // Idling lets any load posted by the second scroll run before the count is checked, so a
        // page that wrongly added rows would show here.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor("the empty page", () -> all.getAdapter().getItemCount() == 14);
        assertEquals("08-01-2025", rowText(all, 13, R.id.txtDate));
    }

    @Test
    public void anEmptyLedgerShowsTheNoTransactionsText() throws Exception {
        DashBoardActivity activity = startDashboard("9876543216");
        waitForFragment(activity, R.id.act_dashboard_container, DashBoardFragment.class);
        click(activity, R.id.sidemenu_rl_pts_summary);
        PointSummaryFragment summary = waitForFragment(activity, R.id.act_dashboard_container, PointSummaryFragment.class);
        // With no rows, the tab strip and the filter bar are GONE and only the no-records text is
        // shown.
        View noRecords = summary.getView().findViewById(R.id.txtNoRecords);
        waitFor("the empty view", noRecords::isShown);
        assertEquals("No transactions found.", text(summary, R.id.txtNoRecords));
        assertEquals(View.GONE, summary.getView().findViewById(R.id.linTabMain).getVisibility());
        assertEquals(View.GONE, summary.getView().findViewById(R.id.linFilter).getVisibility());
    }

    @Test
    public void summariesKeepTheirThreeTabsWhenTheLanguageDataLacksATabName() throws Exception {
        // Drops the "earned" label before the dashboard is built.
        DashBoardActivity activity = dashboardWithoutTabNames("9876543210");
        waitForFragment(activity, R.id.act_dashboard_container, DashBoardFragment.class);
        click(activity, R.id.sidemenu_rl_pts_summary);
        assertEquals(3, tabCount(waitForFragment(activity, R.id.act_dashboard_container, PointSummaryFragment.class)));

        DashBoardActivity customer = dashboardWithoutTabNames("9876543213");
        waitForFragment(customer, R.id.act_dashboard_container, MechDashBoardFragment.class);
        click(customer, R.id.m_sidemenu_rl_ecash_summary);
        // The customer opens MecheCashSummaryFragment rather than PointSummaryFragment; tabCount
        // takes a plain Fragment so one helper reads the tab strip of both.
        assertEquals(3, tabCount(waitForFragment(customer, R.id.act_dashboard_container, MecheCashSummaryFragment.class)));
    }

    // ------------------------------------------------------------------ helpers

    /** Signs in, drops the "earned" tab name from the labels and opens the dashboard. */
    private DashBoardActivity dashboardWithoutTabNames(String mobile) throws Exception {
        // Sign-in comes first so the language labels are stored before they are edited. The
        // activity is built last, so the dashboard and any summary opened from it see only the
        // edited labels.
        signIn(mobile);
        JSONObject labels = new JSONObject(PrefHelper.getJSONDataLanGuage("jsonData"));
        labels.remove("earned");
        // Written back under the same "jsonData" key it was read from, replacing the stored
        // labels.
        PrefHelper.setString("jsonData", labels.toString());
        return Robolectric.buildActivity(DashBoardActivity.class).setup().get();
    }

    private static int tabCount(Fragment summary) {
        // Counts tabs in the TabLayout itself, so a tab added with no label still counts.
        return ((TabLayout) summary.getView().findViewById(R.id.tabLayoutTransactions)).getTabCount();
    }

    /** The tab's list, once its first answer is bound. */
    private static RecyclerView loaded(PointSummaryFragment summary, int tab) {
        ViewPager pager = summary.getView().findViewById(R.id.viewPagerTransactions);
        // The page is taken from the adapter's getItem for that index and cast to the list
        // fragment every tab uses.
        TransactionsListFragment page = (TransactionsListFragment) ((PointsSummaryPagerAdapter) pager.getAdapter()).getItem(tab);
        // Both checks are needed: the page may have no view yet if the pager has not created it,
        // and an adapter on its list is taken as the sign that the first answer is bound.
        waitFor("tab " + tab, () -> page.getView() != null
                && ((RecyclerView) page.getView().findViewById(R.id.recyclerViewTransactions)).getAdapter() != null);
        return page.getView().findViewById(R.id.recyclerViewTransactions);
    }

    private static void selectTab(PointSummaryFragment summary, int tab) {
        TabLayout tabs = summary.getView().findViewById(R.id.tabLayoutTransactions);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a date field, sets the picker and presses OK. */
    private static void pickDate(DashBoardActivity activity, int field, int year, int month, int day) {
        click(activity, field);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so the one-based month from the caller is lowered by
        // one: a call with month 4 sets picker month 3.
        picker.updateDate(year, month - 1, day);
        // Pressing OK and idling lets the fragment's date check, toast and any reload run before
        // the caller asserts.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row as the app's adapter binds it (rows off screen are not laid out). */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // A new holder is created with the position's view type and bound outside the list, so
        // each call binds afresh. This lets positions that are never laid out, such as row 13
        // after paging, be read.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    private static int icon(RecyclerView list, int position) {
        ImageView image = row(list, position).findViewById(R.id.imgTransactionType);
        // getCreatedFromResId gives the resource id the drawable was loaded from, which the tests
        // compare with R.mipmap constants.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    private static String text(Fragment fragment, int id) {
        // Reads from the fragment's own view, so an id that also exists on a different screen in
        // the activity is not picked up by mistake.
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private void assertShowsRedemption(DashBoardActivity activity, String orderNumber, String gift) {
        TrackYourGiftListFragment track = waitForFragment(activity, R.id.act_dashboard_container, TrackYourGiftListFragment.class);
        RecyclerView orders = track.getView().findViewById(R.id.frag_trackyour_rv_gift_list);
        // The track list must hold exactly one order, so the screen shows only the redemption the
        // tapped row named.
        waitFor("the redemption", () -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 1);
        // shownTexts gathers the bound row's texts, so the order number and gift name are found
        // wherever the row's layout puts them; the list is the failure message.
        List<String> shown = shownTexts(row(orders, 0));
        assertTrue(shown.toString(), shown.contains(orderNumber));
        assertTrue(shown.toString(), shown.contains(gift));
    }
}
