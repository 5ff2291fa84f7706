/*
 * Tests the retailer's cash screens and the points and eCash redemption of the other roles, all
 * through the real dashboard and against the stub server's ledgers. Each test signs in with one
 * seeded mobile and starts at a retailer or mechanic-style home screen. It then drives the drawer,
 * cards and form by clicks and typing, and polls the shared container for each screen that
 * follows. Checks read shown texts, the latest toast, and the balance the server now reports.
 * Steps that change the profile or ledger through the API come before the dashboard is built, so
 * that the sign-in inside it sees them.
 */
package com.quateto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.quateto.activities.DashBoardActivity;
import com.quateto.api.RestClient;
import com.quateto.fragments.CashSuccessFragment;
import com.quateto.fragments.CashTransFragment;
import com.quateto.fragments.CashsummaryFragment;
import com.quateto.fragments.DashBoardFragment;
import com.quateto.fragments.FaqFragment;
import com.quateto.fragments.PaytmDoneFragment;
import com.quateto.fragments.PaytmSuccessFragment;
import com.quateto.fragments.ReimburseRequest;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.fragmentsmechanic.MechOptionsFragment;
import com.quateto.models.CashTransactionModel;
import com.quateto.utils.PrefHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.HashMap;

/**
 * The retailer's cash: summary, reimbursement to the bank or through the LD, the LD requests and
 * their confirmation; and the bank transfer of roles 8, 9 and 10.
 */
public class CashJobTest extends AppTestBase {

    private static final String RETAILER = "9876543210";       // role 7, KYC, Rs 105 available
    private static final String RETAILER_NO_CASH = "9876543216"; // role 7, empty ledger
    private static final String TRANSPORTER = "9876543211";    // role 8, KYC, 1020 points
    private static final String MECHANIC = "9876543212";       // role 9, KYC, 640 points
    private static final String CUSTOMER = "9876543213";       // role 10, KYC, Rs 138 eCash
    /**
     * Every screen these tests open is swapped into this one container, so waitForFragment polls
     * it to know which screen is current.
     */
    private static final int CONTAINER = R.id.act_dashboard_container;

    @Test
    public void retailerReimbursesCashToTheBankFromTheDrawer() throws Exception {
        // The retailer starts with Rs 105 available, so the 50 sent below leaves 55.
        DashBoardActivity activity = retailerDashboard(RETAILER);
        click(activity, R.id.sidemenu_rl_cash);
        CashsummaryFragment summary = waitForFragment(activity, CONTAINER, CashsummaryFragment.class);
        final RecyclerView rows = list(summary, 0);
        // Exactly five rows are awaited, so the row checks below never run against a half-filled
        // adapter.
        waitFor("the cash rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 5);

        View v = summary.getView();
        assertEquals("105", textIn(v, R.id.txtPoints));
        // The expiry year is the next year in UTC, so a run during 2025 expects "31-03-2026".
        assertEquals("Available cash expires on 31-03-" + (LocalDate.now(ZoneOffset.UTC).getYear() + 1),
                textIn(v, R.id.txtTotalPointsElapsed));
        TabLayout tabs = v.findViewById(R.id.tabLayoutTransactions);
        assertEquals("All", tabs.getTabAt(0).getText().toString());
        assertEquals("Cash Given", tabs.getTabAt(1).getText().toString());
        assertEquals("Reimbursed", tabs.getTabAt(2).getText().toString());
        // Newest first: a mechanic's cash row, then the LD reimbursement.
        View given = rowAt(rows, 0);
        assertEquals("80", textIn(given, R.id.txtPoints));
        assertEquals("Deepak Patil", textIn(given, R.id.txtGiftName));
        assertEquals("(9876543217)", textIn(given, R.id.txtMobileNumber));
        View reimbursed = rowAt(rows, 1);
        assertEquals("60", textIn(reimbursed, R.id.txtPoints));
        // A reimbursement row has no counterparty, so its mobile-number view is hidden rather than
        // left empty.
        assertEquals(View.GONE, reimbursed.findViewById(R.id.txtMobileNumber).getVisibility());

        // Reimburse leads to the card choice, and the bank card leads to the amount form.
        click(activity, R.id.btnReimburse);
        waitForFragment(activity, CONTAINER, CashTransFragment.class);
        click(activity, R.id.cv_transfer_in_bankAccount);
        waitForFragment(activity, CONTAINER, CashSuccessFragment.class);
        assertEquals("Transfer your cash", text(activity, R.id.tv_title));
        type(activity, R.id.amount, "50");
        click(activity, R.id.submit);

        waitForFragment(activity, CONTAINER, PaytmDoneFragment.class);
        assertEquals("Redemption Successful!", text(activity, R.id.txt_redemption_success));
        assertEquals("The amount has been transferred to your account.", text(activity, R.id.txt_youhave_success));
        // The form's own text does not prove the ledger moved, so the balance is read again from
        // the server: 105 - 50 = 55.
        assertEquals("55", availableCash());
        click(activity, R.id.dash_board);
        waitForFragment(activity, CONTAINER, DashBoardFragment.class);
    }

    @Test
    public void retailerAsksTheLdForCashAndConfirmsReceipt() throws Exception {
        DashBoardActivity activity = retailerDashboard(RETAILER);
        openCashForm(activity, R.id.cv_transfer_in_ld);
        assertEquals("Enter the amount to reimburse from your LD. LD will contact you to give you cash.",
                text(activity, R.id.tv_title));
        type(activity, R.id.amount, "30");
        click(activity, R.id.submit);
        waitForFragment(activity, CONTAINER, PaytmDoneFragment.class);
        assertEquals("Cash Reimburse request sent successfully.", text(activity, R.id.txt_redemption_success));
        // After an LD request the back-to-dashboard button is hidden, while after a bank transfer
        // it is tapped.
        assertEquals(View.GONE, activity.findViewById(R.id.dash_board).getVisibility());
        // The pending request already counts against the cash: 105 - 30 = 75.
        assertEquals("75", availableCash());

        // Newest first: the new request and 504 (pending), 503 (LD confirmed), 502 (rejected),
        // 501 (received).
        ReimburseRequest requests = openRequests(activity);
        RecyclerView rows = requests.getView().findViewById(R.id.recyclerViewTransactions);
        assertEquals(5, rows.getAdapter().getItemCount());
        assertRequest(rows, 0, "30", "PENDING", null);
        assertRequest(rows, 1, "15", "PENDING", null);
        assertRequest(rows, 2, "20", null, "CONFIRM");
        assertRequest(rows, 3, "25", "REJECTED", null);
        assertRequest(rows, 4, "60", null, null);

        // The new request follows the seeded 501 to 504, so it is 505, and the stub now marks it
        // as confirmed by the LD.
        server.ldDecision("505", true);
        // The list is opened again so that it loads the request's new state from the server.
        requests = openRequests(activity);
        final RecyclerView reloaded = requests.getView().findViewById(R.id.recyclerViewTransactions);
        assertRequest(reloaded, 0, "30", null, "CONFIRM");
        // Tapping a confirmed row sends the receipt confirmation. The toast and the reload then
        // arrive asynchronously, hence the two waits.
        tapRow(reloaded, 0);
        waitFor("the confirmation", () -> "Receipt of Rs 30 confirmed".equals(lastToast()));
        waitFor("the reload", () -> rowAt(reloaded, 0)
                .findViewById(R.id.ll_success).getVisibility() == View.GONE);
        assertRequest(reloaded, 0, "30", null, null);
        // Received cash leaves the ledger: 140 - 30 - the open 20 and 15.
        assertEquals("75", availableCash());
    }

    @Test
    public void transporterTransfersPointsFromTheRedeemRow() throws Exception {
        DashBoardActivity activity = mechanicDashboard(TRANSPORTER);
        click(activity, R.id.m_sidemenu_rl_ecashredeem);
        waitForFragment(activity, CONTAINER, MechOptionsFragment.class);
        // The transporter's bank card sits under the redeem option and is titled for points, not
        // cash.
        assertEquals("Redeem Points", activity.txtTopBar.getText().toString());
        click(activity, R.id.cv_transfer_in_bankAccount);
        waitForFragment(activity, CONTAINER, PaytmSuccessFragment.class);
        assertEquals("Transfer your points", text(activity, R.id.tv_title));
        // The whole balance of 1020 points is sent, so the refreshed dashboard must show zero.
        type(activity, R.id.amount, "1020");
        click(activity, R.id.submit);

        waitForFragment(activity, CONTAINER, PaytmDoneFragment.class);
        assertEquals("Redemption Successful!", text(activity, R.id.txt_redemption_success));
        click(activity, R.id.dash_board);
        waitForFragment(activity, CONTAINER, MechDashBoardFragment.class);
        // All points are gone: the refreshed balance now stops the next transfer before it is sent.
        waitFor("the new balance", () -> PrefHelper.getDashBoardJson(activity.getString(R.string.str_dashboardkey))
                .contains("\"pointBalance\":0.0"));
        click(activity, R.id.m_sidemenu_rl_ecashredeem);
        waitForFragment(activity, CONTAINER, MechOptionsFragment.class);
        click(activity, R.id.cv_transfer_in_bankAccount);
        waitForFragment(activity, CONTAINER, PaytmSuccessFragment.class);
        type(activity, R.id.amount, "10");
        click(activity, R.id.submit);
        // The toast is read right after the click without waiting, which shows the zero balance is
        // checked locally before any request.
        assertEquals("You have no points to transfer.", lastToast());
    }

    @Test
    public void pointsTransferAmountRules() throws Exception {
        DashBoardActivity activity = mechanicDashboard(TRANSPORTER);
        click(activity, R.id.m_sidemenu_rl_ecashredeem);
        waitForFragment(activity, CONTAINER, MechOptionsFragment.class);
        click(activity, R.id.cv_transfer_in_bankAccount);
        waitForFragment(activity, CONTAINER, PaytmSuccessFragment.class);

        // Each rule is asserted straight after its click, because click idles the main looper and
        // the form refuses on the spot. Here 0 fails the positive check and 1021 is one point over
        // the 1020 held.
        type(activity, R.id.amount, "0");
        click(activity, R.id.submit);
        assertEquals("Please enter an amount greater than zero.", lastToast());
        type(activity, R.id.amount, "1021");
        click(activity, R.id.submit);
        assertEquals("You do not have enough points for this amount.", lastToast());
        // An empty field is refused as non-numeric, before the other two checks can apply.
        type(activity, R.id.amount, "");
        click(activity, R.id.submit);
        assertEquals("Please enter numberic values", lastToast());
    }

    @Test
    public void cashAmountRules() throws Exception {
        DashBoardActivity activity = retailerDashboard(RETAILER);
        openCashForm(activity, R.id.cv_transfer_in_bankAccount);

        // The same three kinds of input are tried on the cash form, whose balance check differs
        // from the points form's.
        type(activity, R.id.amount, "");
        click(activity, R.id.submit);
        assertEquals("Please enter numberic values", lastToast());
        type(activity, R.id.amount, "0");
        click(activity, R.id.submit);
        assertEquals("Please enter an amount greater than zero.", lastToast());
        // The form lets an amount through when the points (2495) or the cash (105) cover it.
        type(activity, R.id.amount, "2496");
        click(activity, R.id.submit);
        assertEquals("You do not have enough balance for this amount.", lastToast());
        // 500 passes the form on the points, and the server refuses it on the cash.
        type(activity, R.id.amount, "500");
        click(activity, R.id.submit);
        // The server's refusal arrives asynchronously, so it is awaited rather than read at once.
        waitFor("the bank's refusal", () -> "Insufficient balance. Available: 105".equals(lastToast()));
        // A refused transfer keeps the user on the form.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(CONTAINER) instanceof CashSuccessFragment);

        // Back returns to the card choice, so the LD card can be tried with the same amount.
        activity.onBackPressed();
        waitForFragment(activity, CONTAINER, CashTransFragment.class);
        click(activity, R.id.cv_transfer_in_ld);
        waitForFragment(activity, CONTAINER, CashSuccessFragment.class);
        type(activity, R.id.amount, "500");
        click(activity, R.id.submit);
        waitFor("the LD request's refusal",
                () -> "The amount is more than your available cash of Rs 105".equals(lastToast()));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(CONTAINER) instanceof CashSuccessFragment);
        // Neither refused request changed the ledger.
        assertEquals("105", availableCash());
    }

    @Test
    public void bankCardsNeedKycInTheLoginData() throws Exception {
        // KYC is cleared through the API first, so the sign-in inside retailerDashboard gets login
        // data without it.
        clearKyc(RETAILER, "Ramesh", "Kumar", "1", "102", "Shop 12, Station Road");
        DashBoardActivity activity = retailerDashboard(RETAILER);
        openCashTrans(activity);
        click(activity, R.id.cv_transfer_in_bankAccount);
        assertEquals("Please complete your KYC details in My Account to reimburse cash.", lastToast());
        // Resetting the toasts makes the next assertion prove that the LD card raises the message
        // itself and does not pass on the bank card's toast.
        ShadowToast.reset();
        click(activity, R.id.cv_transfer_in_ld);
        assertEquals("Please complete your KYC details in My Account to reimburse cash.", lastToast());
        // Idling once lets any navigation already queued by the click run, so the check below
        // shows that none was queued.
        waitFor("a moment", () -> true);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(CONTAINER) instanceof CashTransFragment);

        // The transporter is checked the same way, with the points wording of the message.
        clearKyc(TRANSPORTER, "Suresh", "Yadav", "5", "501", "Plot 7, Transport Nagar");
        DashBoardActivity transporter = mechanicDashboard(TRANSPORTER);
        click(transporter, R.id.m_sidemenu_rl_ecashredeem);
        waitForFragment(transporter, CONTAINER, MechOptionsFragment.class);
        click(transporter, R.id.cv_transfer_in_bankAccount);
        assertEquals("Please complete your KYC details in My Account to redeem points.", lastToast());
        waitFor("a moment", () -> true);
        assertTrue(transporter.getSupportFragmentManager().findFragmentById(CONTAINER) instanceof MechOptionsFragment);
    }

    @Test
    public void retailerWithoutCashSeesNoRecordsAndCannotReimburse() throws Exception {
        // This mobile has an empty ledger, so the summary and its first tab must handle an empty
        // list.
        DashBoardActivity activity = retailerDashboard(RETAILER_NO_CASH);
        click(activity, R.id.sidemenu_rl_cash);
        final CashsummaryFragment summary = waitForFragment(activity, CONTAINER, CashsummaryFragment.class);
        final View v = summary.getView();
        // The server sends an empty list: the "all" tab shows its no-records text.
        final View tab = page(summary, 0).getView();
        waitFor("the no-records text", () -> tab.findViewById(R.id.txtNoRecords).getVisibility() == View.VISIBLE);
        assertEquals("No transactions found.", textIn(tab, R.id.txtNoRecords));
        assertEquals(View.GONE, tab.findViewById(R.id.recyclerViewTransactions).getVisibility());
        // With no rows the available cash shows as 0, which is why Reimburse refuses with a toast
        // below.
        assertEquals("0", textIn(v, R.id.txtPoints));

        click(activity, R.id.btnReimburse);
        assertEquals("You have no balance available for redemption.", lastToast());
        waitFor("a moment", () -> true);
        // The same summary instance must still be current, so no other screen was pushed.
        assertEquals(summary, activity.getSupportFragmentManager().findFragmentById(CONTAINER));
    }

    @Test
    public void cashSummaryDateFilterAndPaging() throws Exception {
        // Six Rs 1 transfers bring the ledger to 11 cash rows: one page of 10 and one more.
        signIn(RETAILER);
        for (int i = 0; i < 6; i++) {
            // The transfers go straight through the API under the retailer's token, before the
            // dashboard exists, so the summary's first load already sees them.
            assertEquals("SUCCESS", RestClient.getApiClient().newpaytmSendData("1").execute().body().getStatusText());
        }
        DashBoardActivity activity = retailerDashboard(RETAILER);
        click(activity, R.id.sidemenu_rl_cash);
        CashsummaryFragment summary = waitForFragment(activity, CONTAINER, CashsummaryFragment.class);
        final RecyclerView rows = list(summary, 0);
        waitFor("the first page", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() >= 10);
        // Scrolling to the last loaded row is what makes the list ask for its next page.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        // Until the page comes, position 10 is the load-more footer, not a row.
        waitFor("the next page", () -> rows.getAdapter().getItemCount() == 11
                && rows.getAdapter().getItemViewType(10) == rows.getAdapter().getItemViewType(0));
        assertEquals("30", textIn(rowAt(rows, 10), R.id.txtPoints));

        // A To date alone, then a To date before the From date, are refused.
        pickDate(activity, R.id.ll_tocalender, 2025, 6, 30);
        // The To date is refused while no From date is set.
        assertEquals("Please select the From date first.", lastToast());
        // A From date of 1 June and a To date of 31 May are out of order, so the second pick is
        // refused.
        pickDate(activity, R.id.ll_fromcalender, 2025, 6, 1);
        pickDate(activity, R.id.ll_tocalender, 2025, 5, 31);
        assertEquals("The To date cannot be earlier than the From date.", lastToast());
        // June 2025 holds one cash row, a mechanic's Rs 50.
        pickDate(activity, R.id.ll_tocalender, 2025, 6, 30);
        // A valid From and To pair applies the filter, which the fragment reports.
        assertTrue(summary.isFilterApplied());
        // The list is looked up again instead of reusing rows, so the check reads whichever view
        // the tab holds after filtering.
        final RecyclerView filtered = list(summary, 0);
        waitFor("the filtered list", () -> filtered.getAdapter() != null && filtered.getAdapter().getItemCount() == 1);
        assertEquals("50", textIn(rowAt(filtered, 0), R.id.txtPoints));

        // Back from another screen, the tab shows again the row it holds.
        click(activity, R.id.sidemenu_rl_faq);
        waitForFragment(activity, CONTAINER, FaqFragment.class);
        activity.onBackPressed();
        waitForFragment(activity, CONTAINER, CashsummaryFragment.class);
        // After the FAQ screen and back, the tab's view is found again through the pager, because
        // the earlier list view may no longer be the one shown.
        final RecyclerView again = list(summary, 0);
        waitFor("the row again", () -> again.getAdapter() != null);
        assertEquals("50", textIn(rowAt(again, 0), R.id.txtPoints));
    }

    @Test
    public void mechanicRedeemsFromTheDashboard() throws Exception {
        DashBoardActivity activity = mechanicDashboard(MECHANIC);
        click(activity, R.id.btnRedeemecash);
        waitForFragment(activity, CONTAINER, CashSuccessFragment.class);
        assertEquals("Transfer your cash", text(activity, R.id.tv_title));
        // 641 is one over the mechanic's 640, and 640 itself, the whole balance, is accepted.
        type(activity, R.id.amount, "641");
        click(activity, R.id.submit);
        assertEquals("You do not have enough balance for this amount.", lastToast());
        type(activity, R.id.amount, "640");
        click(activity, R.id.submit);
        waitForFragment(activity, CONTAINER, PaytmDoneFragment.class);
        assertEquals("Redemption Successful!", text(activity, R.id.txt_redemption_success));
        click(activity, R.id.dash_board);
        waitForFragment(activity, CONTAINER, MechDashBoardFragment.class);
    }

    @Test
    public void customerRedeemsECashFromTheDashboard() throws Exception {
        DashBoardActivity activity = mechanicDashboard(CUSTOMER);
        // The customer's home shows the eCash balance, 138, which the later Rs 20 redemption
        // brings to 118.
        assertEquals("138", text(activity, R.id.txtecash));
        click(activity, R.id.btnRedeemecash);
        waitForFragment(activity, CONTAINER, CashSuccessFragment.class);
        type(activity, R.id.amount, "139");
        click(activity, R.id.submit);
        assertEquals("You do not have enough balance for this amount.", lastToast());
        type(activity, R.id.amount, "20");
        click(activity, R.id.submit);
        waitForFragment(activity, CONTAINER, PaytmDoneFragment.class);
        assertEquals("Redemption Successful!", text(activity, R.id.txt_redemption_success));
        click(activity, R.id.dash_board);
        waitForFragment(activity, CONTAINER, MechDashBoardFragment.class);
        // The home screen refreshes its balance asynchronously, so the new value is polled.
        waitFor("the new balance", () -> "118".equals(text(activity, R.id.txtecash)));
    }

    // ------------------------------------------------------------------ helpers

    private DashBoardActivity retailerDashboard(String mobile) throws Exception {
        // startDashboard signs in first, so any profile or ledger change made before this call is
        // seen.
        final DashBoardActivity activity = startDashboard(mobile);
        waitForFragment(activity, CONTAINER, DashBoardFragment.class);
        // The wait lasts until the dashboard response is stored, so later steps and forms find the
        // cached home data.
        waitFor("the dashboard's cache", () -> PrefHelper.getDashBoardJson(activity.getString(R.string.str_dashboardkey)).length() > 0);
        return activity;
    }

    /**
     * Roles 8, 9 and 10 land on the mechanic home screen. Apart from that screen, this matches
     * retailerDashboard.
     */
    private DashBoardActivity mechanicDashboard(String mobile) throws Exception {
        final DashBoardActivity activity = startDashboard(mobile);
        waitForFragment(activity, CONTAINER, MechDashBoardFragment.class);
        waitFor("the dashboard's cache", () -> PrefHelper.getDashBoardJson(activity.getString(R.string.str_dashboardkey)).length() > 0);
        return activity;
    }

    /**
     * Saves the profile without KYC, as the edit-profile screen would, so that the next sign-in
     * brings login data without it.
     */
    private void clearKyc(String mobile, String first, String last, String state, String city, String address) throws Exception {
        // Signing in here gives the API client a token for this mobile before the profile is
        // saved.
        signIn(mobile);
        HashMap<String, String> profile = new HashMap<>();
        profile.put("firstName", first);
        profile.put("lastName", last);
        profile.put("state", state);
        profile.put("city", city);
        profile.put("address", address);
        // Only the name, state, city and address are sent, so the saved profile carries no KYC
        // data.
        assertTrue(RestClient.getApiClient().editMyProfileRetailer2(profile).execute().isSuccessful());
    }

    /** Drawer "cash" → the summary with its cash loaded → Reimburse. */
    private void openCashTrans(DashBoardActivity activity) {
        click(activity, R.id.sidemenu_rl_cash);
        CashsummaryFragment summary = waitForFragment(activity, CONTAINER, CashsummaryFragment.class);
        final View v = summary.getView();
        // Waiting for a non-zero, non-empty balance keeps Reimburse from hitting the no-balance
        // toast while the summary is still loading.
        waitFor("the available cash", () -> !"0".equals(textIn(v, R.id.txtPoints)) && textIn(v, R.id.txtPoints).length() > 0);
        click(activity, R.id.btnReimburse);
        waitForFragment(activity, CONTAINER, CashTransFragment.class);
    }

    private void openCashForm(DashBoardActivity activity, int card) {
        openCashTrans(activity);
        // The card decides the form's mode: bank transfer or LD request, each with its own title
        // and refusal text.
        click(activity, card);
        waitForFragment(activity, CONTAINER, CashSuccessFragment.class);
    }

    private ReimburseRequest openRequests(DashBoardActivity activity) {
        // The drawer entry is clicked every time, so each call builds the list afresh from the
        // server.
        click(activity, R.id.sidemenu_rl_rb_cash);
        final ReimburseRequest requests = waitForFragment(activity, CONTAINER, ReimburseRequest.class);
        final RecyclerView rows = requests.getView().findViewById(R.id.recyclerViewTransactions);
        // A child count above zero means at least one row has been laid out, not just that the
        // adapter is set.
        waitFor("the requests", () -> rows.getAdapter() != null && rows.getChildCount() > 0);
        return requests;
    }

    private static void assertRequest(RecyclerView rows, int position, String cash, String pending, String confirm) {
        // The row is scrolled into view first, because only rows on screen have views.
        View row = rowAt(rows, position);
        assertEquals(cash, textIn(row, R.id.tv_cash_amount));
        // A null pending or confirm text means that block must be hidden. For example, the
        // received row 60 passes null for both.
        assertEquals(pending != null, row.findViewById(R.id.ll_pending).getVisibility() == View.VISIBLE);
        if (pending != null) {
            assertEquals(pending, textIn(row, R.id.tv_pending));
        }
        assertEquals(confirm != null, row.findViewById(R.id.ll_success).getVisibility() == View.VISIBLE);
        if (confirm != null) {
            assertEquals(confirm, textIn(row, R.id.tv_succes));
        }
    }

    /** The row at the position, scrolled into view. */
    private static View rowAt(RecyclerView rows, int position) {
        // findViewByPosition returns only rows that are laid out, so the scroll has to take effect
        // before the lookup.
        rows.scrollToPosition(position);
        // A condition that is already true makes waitFor idle the main looper once for 100 ms and
        // return, which lets the scroll's layout run.
        waitFor("a moment", () -> true);
        return rows.getLayoutManager().findViewByPosition(position);
    }

    /** The list of one tab of the summary. */
    private static RecyclerView list(CashsummaryFragment summary, int tab) {
        // The tab's fragment must already have a view here, or getView returns null.
        return page(summary, tab).getView().findViewById(R.id.recyclerViewTransactions);
    }

    private static Fragment page(CashsummaryFragment summary, int tab) {
        ViewPager pager = summary.getView().findViewById(R.id.viewPagerTransactions);
        // The tab's fragment is taken through the pager's adapter by index, with 0 as the all tab.
        return ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab);
    }

    /** Taps a calendar of the summary and sets the date in the picker it opens (month 1-12). */
    private static void pickDate(DashBoardActivity activity, int calendar, int year, int month, int day) {
        click(activity, calendar);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, so month 6 (June) becomes 5.
        dialog.updateDate(year, month - 1, day);
        // Pressing the positive button hands the date to the summary as a user's choice would.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // One idle runs the summary's response to the date, such as a toast or a reload, before
        // the caller checks it.
        waitFor("a moment", () -> true);
    }

    /** The retailer's available cash as the server reports it now. */
    private static String availableCash() throws Exception {
        // The call runs under whichever token was set last. In these tests that is the signed-in
        // retailer's, so the total is that retailer's available cash.
        CashTransactionModel model = RestClient.getApiClient().getCashTransactionList("all", "", "", "").execute().body();
        return model.getTotalGivenRs();
    }

    private static String textIn(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
