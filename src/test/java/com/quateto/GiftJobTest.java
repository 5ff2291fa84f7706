/*
 * Robolectric scenarios for redeeming points for gifts. The drawer, My Account, or the options
 * screen of another login opens the gift list. Tapping a gift debits the shown balance, Proceed
 * opens the delivery screen, and confirming leads to the order status and tracking screens.
 * Results are checked in three places: on screen, through direct synchronous calls to the same
 * server via RestClient, and in the loginData and label JSON read through PrefHelper. Among the
 * helpers, toDeliveryScreen finds a gift by title with giftRow. The address scenarios combine
 * chooseOtherAddress, confirmExpecting and pickFromPopup, and label turns a key into the current
 * language's text.
 */
package com.quateto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quateto.activities.DashBoardActivity;
import com.quateto.api.RestClient;
import com.quateto.fragments.DashBoardFragment;
import com.quateto.fragments.MyAccountFragment;
import com.quateto.fragments.OrderDeliveryFragment;
import com.quateto.fragments.OrderStatusFragment;
import com.quateto.fragments.RedeemPointsFragment;
import com.quateto.fragments.TrackGiftDetailFragment;
import com.quateto.fragments.TrackYourGiftListFragment;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.fragmentsmechanic.MechOptionsFragment;
import com.quateto.utils.PrefHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * Redeem points for a gift from the role-7 drawer, place the order with the default or a typed
 * address, and track it down to its status levels, against the stub server.
 */
public class GiftJobTest extends AppTestBase {

    /**
     * Every screen these scenarios wait for appears in this one container, so each waitForFragment
     * and each fragment lookup uses it.
     */
    private static final int CONTAINER = R.id.act_dashboard_container;

    @Test
    public void drawerRowRedeemsAGiftPlacesTheOrderAndTracksItsLevels() throws Exception {
        DashBoardActivity activity = startDashboard("9876543210");
        waitForFragment(activity, CONTAINER, DashBoardFragment.class);
        click(activity, R.id.sidemenu_rl_redeem_pts);
        waitForFragment(activity, CONTAINER, RedeemPointsFragment.class);
        final RecyclerView gifts = activity.findViewById(R.id.recyclerViewGiftList);
        // The wait needs exactly six gifts, so a list still loading, or a different catalogue,
        // fails at the wait rather than at a later assertion.
        waitFor("gift list (103)", () -> gifts.getAdapter() != null && gifts.getAdapter().getItemCount() == 6);
        // The balance is shown as a formatted double, hence the trailing ".0". Proceed stays
        // disabled until an affordable gift is chosen.
        assertEquals("2495.0", text(activity, R.id.txtBalancedPointsValue));
        assertFalse(activity.findViewById(R.id.cardViewProceedToBuy).isEnabled());

        // The smart watch (4000) is more than the balance; the pressure cooker (2200) is not.
        tapRow(gifts, giftRow(gifts, "Smart watch"));
        // A refused gift leaves the balance as it was.
        assertEquals(activity.getString(R.string.msg_not_enough_points), lastToast());
        assertEquals("2495.0", text(activity, R.id.txtBalancedPointsValue));
        tapRow(gifts, giftRow(gifts, "Pressure cooker 5 L"));
        // The accepted gift lowers the shown balance by its price, 2495 - 2200 = 295, and only
        // then is Proceed enabled.
        assertEquals("295.0", text(activity, R.id.txtBalancedPointsValue));
        assertTrue(activity.findViewById(R.id.cardViewProceedToBuy).isEnabled());

        // Proceed logs the choice (117) and only then opens the delivery screen.
        click(activity, R.id.cardViewProceedToBuy);
        waitForFragment(activity, CONTAINER, OrderDeliveryFragment.class);
        assertEquals("Shop 12, Station Road, Pune, Maharashtra, India", text(activity, R.id.rbDefaultAddress));
        click(activity, R.id.frag_ord_del_cv_conf_order);

        // 107: the server's balance is lower, loginData carries it, the status shows both counts.
        waitForFragment(activity, CONTAINER, OrderStatusFragment.class);
        assertEquals("2200", text(activity, R.id.frag_ord_status_tv_red_point));
        assertEquals("295", text(activity, R.id.frag_ord_status_tv_bal_point));
        // execute() makes a synchronous call on the test thread, so the assertion reads the
        // server's own balance rather than the screen's.
        assertEquals(295.0, RestClient.getApiClient().getGiftList().execute().body().getPointBalance(), 0);
        // loginData is stored as one JSON string, and its retailerData object must carry the same
        // 295 after the order.
        JSONObject stored = new JSONObject(PrefHelper.getString("loginData"));
        assertEquals(295.0, stored.getJSONObject("retailerData").getDouble("pointBalance"), 0);

        // Track your gift: the new order heads the list with its status colour.
        click(activity, R.id.frag_ord_status_cv_track_gift);
        waitForFragment(activity, CONTAINER, TrackYourGiftListFragment.class);
        final RecyclerView orders = activity.findViewById(R.id.frag_trackyour_rv_gift_list);
        // Three orders are expected here, where the My Account scenario sees two; the extra one is
        // the new order, which is read from position 0.
        waitFor("track list (106)", () -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 3);
        View row = orders.getLayoutManager().findViewByPosition(0);
        assertEquals("Pressure cooker 5 L", rowText(row, R.id.frag_row_trackgift_txt_giftname));
        TextView status = row.findViewById(R.id.frag_row_trackgift_txt_status);
        assertEquals("Placed", status.getText().toString());
        // The status colour is compared as the packed int that Color.parseColor yields for the hex
        // string.
        assertEquals(Color.parseColor("#F5A623"), status.getCurrentTextColor());

        // Its card opens the order's status levels.
        assertTrue(row.findViewById(R.id.frag_row_trackgift_cv_viewtrackindetails).performClick());
        waitForFragment(activity, CONTAINER, TrackGiftDetailFragment.class);
        assertEquals("Pressure cooker 5 L", text(activity, R.id.frag_trackgiftdetails_txt_giftname));
        List<String> levels = levelTexts(activity);
        // levelTexts returns the texts shown in the level list. A level shows a title and then a
        // detail text, so two entries here are the single "Order confirmed" level.
        assertEquals(2, levels.size());
        assertEquals("Order confirmed", levels.get(0));
        // The detail must begin with the label for that key followed by a newline. The assertion
        // message is the whole text, so a failure shows what was displayed.
        assertTrue(levels.get(1), levels.get(1).startsWith(label("order-confirm-ready-to-dispatch") + "\n"));
    }

    @Test
    public void myAccountCardTracksAnOrderThroughEveryLevel() throws Exception {
        DashBoardActivity activity = startDashboard("9876543210");
        waitForFragment(activity, CONTAINER, DashBoardFragment.class);
        click(activity, R.id.sidemenu_rl_my_accounts);
        waitForFragment(activity, CONTAINER, MyAccountFragment.class);
        click(activity, R.id.frag_my_acc_cv_track_gift);
        waitForFragment(activity, CONTAINER, TrackYourGiftListFragment.class);
        final RecyclerView orders = activity.findViewById(R.id.frag_trackyour_rv_gift_list);
        // This login starts with two orders on the server, before any order is placed.
        waitFor("track list (106)", () -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 2);

        // The older order, 100201, was delivered: four levels, 1, 2, 3 and 8.
        View row = orders.getLayoutManager().findViewByPosition(1);
        assertEquals("100201", rowText(row, R.id.frag_trackgift_txt_orderid));
        assertEquals("Delivered", rowText(row, R.id.frag_row_trackgift_txt_status));
        assertEquals(Color.parseColor("#2E9E4F"), ((TextView) row.findViewById(R.id.frag_row_trackgift_txt_status)).getCurrentTextColor());
        assertTrue(row.findViewById(R.id.frag_row_trackgift_cv_viewtrackindetails).performClick());
        waitForFragment(activity, CONTAINER, TrackGiftDetailFragment.class);
        assertEquals("100201", text(activity, R.id.frag_trackgiftdetails_txt_orderid));
        assertEquals("14-03-2025", text(activity, R.id.frag_trackgiftdetails_txt_dateon));
        List<String> levels = levelTexts(activity);
        // Eight texts for four levels: each level gives its title and then its detail. Titles
        // therefore sit at even indexes and details at odd ones, e.g. index 6 is "Delivered" and
        // index 7 is its detail.
        assertEquals(8, levels.size());
        assertEquals("Order confirmed", levels.get(0));
        assertTrue(levels.get(1).startsWith(label("order-confirm-ready-to-dispatch") + "\n"));
        assertTrue(levels.get(3).startsWith(label("gift-in-process") + "\n"));
        assertTrue(levels.get(5).startsWith(label("gift-has-been") + "\n"));
        assertEquals("Delivered", levels.get(6));
        assertTrue(levels.get(7).startsWith(label("gift-has-been-delivered") + "\n"));

        // Back returns to the list.
        activity.onBackPressed();
        // Back must bring the list fragment into the container again.
        waitForFragment(activity, CONTAINER, TrackYourGiftListFragment.class);
    }

    @Test
    public void aDifferentAddressIsCheckedFieldByFieldBeforeAnyOrder() throws Exception {
        // The address fields stay hidden until the other-address radio button is chosen.
        DashBoardActivity activity = toDeliveryScreen("Steel water bottle");
        View fields = activity.findViewById(R.id.linAddress);
        assertEquals(View.GONE, fields.getVisibility());
        chooseOtherAddress(activity);
        assertEquals(View.VISIBLE, fields.getVisibility());

        // Each confirm must fail on the first empty or invalid field, in this order: name, mobile,
        // email, address, state, city, pincode. Filling one field moves the refusal on to the
        // next.
        confirmExpecting(activity, "val-name-empty");
        type(activity, R.id.edtName, "Ramesh Kumar");
        confirmExpecting(activity, "val-moblie-number-empty");
        // Five digits are refused.
        type(activity, R.id.edtMobile, "98765");
        confirmExpecting(activity, "val-moblie-number-invalid");
        // Ten digits starting with 1 are refused too, while 9876543210 passes, so the mobile check
        // is more than a length test.
        type(activity, R.id.edtMobile, "1234567890");
        confirmExpecting(activity, "val-moblie-number-invalid");
        type(activity, R.id.edtMobile, "9876543210");
        confirmExpecting(activity, "val-email-id-empty");
        type(activity, R.id.edtEmail, "ramesh@example");
        confirmExpecting(activity, "val-email-id-invalid");
        type(activity, R.id.edtEmail, "ramesh@example.com");
        confirmExpecting(activity, "val-add-empty");
        type(activity, R.id.frag_ord_del_et_address, "Shop 12, Station Road");
        confirmExpecting(activity, "val-state-empty");
        pickFromPopup(activity, R.id.txtState, "Maharashtra");
        confirmExpecting(activity, "val-city-empty");
        pickFromPopup(activity, R.id.txtCity, "Pune");
        confirmExpecting(activity, "val-pincode-empty");
        // Six zeros are refused as invalid, not as empty.
        type(activity, R.id.frag_ord_del_et_pincode, "000000");
        confirmExpecting(activity, "val-pincode-invalid");
        // A pincode pasted with a space is no number: refused here, so no server answer shows.
        ShadowToast.reset();
        type(activity, R.id.frag_ord_del_et_pincode, "411 01");
        click(activity, R.id.frag_ord_del_cv_conf_order);
        // The loop spins for two seconds of wall-clock time, calling waitFor with a condition that
        // is already true, so any reply to the confirm has time to surface before the toast check.
        for (long end = System.currentTimeMillis() + 2000; System.currentTimeMillis() < end; ) {
            waitFor("a moment", () -> true);
        }
        assertNull(lastToast());

        // None of these reached the server: the balance is untouched.
        assertEquals(2495.0, RestClient.getApiClient().getGiftList().execute().body().getPointBalance(), 0);
    }

    @Test
    public void stateThenCityPopupsFeedAnOrderToADifferentAddress() throws Exception {
        DashBoardActivity activity = toDeliveryScreen("Steel water bottle");
        chooseOtherAddress(activity);

        // City before any state; then a state with no cities.
        click(activity, R.id.txtCity);
        assertEquals(activity.getString(R.string.msg_select_state), lastToast());
        // This state's city list comes back empty, so the next city tap toasts instead of opening
        // a popup.
        pickFromPopup(activity, R.id.txtState, "Lakshadweep");
        click(activity, R.id.txtCity);
        assertEquals(activity.getString(R.string.msg_no_city_found), lastToast());

        // Another state clears the city and loads that state's cities (109).
        pickFromPopup(activity, R.id.txtState, "Maharashtra");
        assertEquals("Maharashtra", text(activity, R.id.txtState));
        pickFromPopup(activity, R.id.txtCity, "Pune");
        assertEquals("Pune", text(activity, R.id.txtCity));
        pickFromPopup(activity, R.id.txtState, "Gujarat");
        // Picking another state empties the city text, so a city from the previous state cannot be
        // sent with the new one.
        assertEquals("", text(activity, R.id.txtCity));
        pickFromPopup(activity, R.id.txtCity, "Surat");

        type(activity, R.id.edtName, "Ramesh Kumar");
        type(activity, R.id.edtMobile, "9876543210");
        type(activity, R.id.edtEmail, "ramesh@example.com");
        type(activity, R.id.frag_ord_del_et_address, "Shop 12, Station Road");
        type(activity, R.id.frag_ord_del_et_pincode, "395003");
        click(activity, R.id.frag_ord_del_cv_conf_order);
        // The server checks the state and city ids and the pincode before it takes the order.
        waitForFragment(activity, CONTAINER, OrderStatusFragment.class);
        // This gift costs 150 points, leaving 2495 - 150 = 2345.
        assertEquals("150", text(activity, R.id.frag_ord_status_tv_red_point));
        assertEquals("2345", text(activity, R.id.frag_ord_status_tv_bal_point));
    }

    @Test
    public void afterMyAccountTheRegisteredAddressShowsOnce() throws Exception {
        DashBoardActivity activity = startDashboard("9876543210");
        waitForFragment(activity, CONTAINER, DashBoardFragment.class);
        click(activity, R.id.sidemenu_rl_my_accounts);
        waitForFragment(activity, CONTAINER, MyAccountFragment.class);
        // Waiting until the account layout is shown lets My Account finish loading before the
        // drawer moves on.
        waitFor("the account", () -> activity.findViewById(R.id.linMyAccountMain).isShown());
        click(activity, R.id.sidemenu_rl_redeem_pts);
        toDeliveryScreen(activity, "Steel water bottle");
        // The whole text is compared, so the registered address appearing twice would fail the
        // assertion.
        assertEquals("Shop 12, Station Road, Pune, Maharashtra, India", text(activity, R.id.rbDefaultAddress));
    }

    @Test
    public void transporterOrdersAGiftFromRedeemPointsAndTracksIt() throws Exception {
        // Another login lands on the mechanic dashboard. Its gift list is reached through the
        // options screen, and the shared helper then picks the gift and proceeds.
        DashBoardActivity activity = startDashboard("9876543211");
        waitForFragment(activity, CONTAINER, MechDashBoardFragment.class);
        click(activity, R.id.m_sidemenu_rl_ecashredeem);
        waitForFragment(activity, CONTAINER, MechOptionsFragment.class);
        click(activity, R.id.cv_order_gifts);
        toDeliveryScreen(activity, "Steel water bottle");
        click(activity, R.id.frag_ord_del_cv_conf_order);
        waitForFragment(activity, CONTAINER, OrderStatusFragment.class);
        // The balance left after this login's order is 870.
        assertEquals("870", text(activity, R.id.frag_ord_status_tv_bal_point));
        click(activity, R.id.frag_ord_status_cv_track_gift);
        waitForFragment(activity, CONTAINER, TrackYourGiftListFragment.class);
        final RecyclerView orders = activity.findViewById(R.id.frag_trackyour_rv_gift_list);
        // Only a laid-out child is required here, because the first row is read straight after.
        waitFor("track list (106)", () -> orders.getAdapter() != null && orders.getChildCount() > 0);
        assertEquals("Steel water bottle", rowText(orders.getLayoutManager().findViewByPosition(0), R.id.frag_row_trackgift_txt_giftname));
    }

    // ------------------------------------------------------------------ helpers

    /** Drawer row, gift tap and Proceed, as the user reaches the delivery screen. */
    private DashBoardActivity toDeliveryScreen(String giftTitle) throws Exception {
        // Uses the same number as the first scenario, whose balance starts at 2495, a figure the
        // address scenario relies on.
        DashBoardActivity activity = startDashboard("9876543210");
        waitForFragment(activity, CONTAINER, DashBoardFragment.class);
        click(activity, R.id.sidemenu_rl_redeem_pts);
        return toDeliveryScreen(activity, giftTitle);
    }

    /** From the opened gift list: the gift's tap and Proceed. */
    private static DashBoardActivity toDeliveryScreen(DashBoardActivity activity, String giftTitle) {
        waitForFragment(activity, CONTAINER, RedeemPointsFragment.class);
        final RecyclerView gifts = activity.findViewById(R.id.recyclerViewGiftList);
        // Any non-empty list is enough, since the gift is then found by title wherever it sits.
        waitFor("gift list", () -> gifts.getAdapter() != null && gifts.getAdapter().getItemCount() > 0);
        tapRow(gifts, giftRow(gifts, giftTitle));
        click(activity, R.id.cardViewProceedToBuy);
        waitForFragment(activity, CONTAINER, OrderDeliveryFragment.class);
        return activity;
    }

    /** A radio button has no click listener of its own, so performClick reports false. */
    private static void chooseOtherAddress(DashBoardActivity activity) {
        // The return value of performClick is ignored. Idling the main looper for 100 ms lets
        // posted work run before the checked state is asserted.
        activity.findViewById(R.id.rbOtherAddress).performClick();
        idleFor(100);
        assertTrue(((RadioButton) activity.findViewById(R.id.rbOtherAddress)).isChecked());
    }

    private static void confirmExpecting(DashBoardActivity activity, String key) throws Exception {
        // Confirm must raise exactly the label for the key and must not reach the order status
        // screen, so one call checks both the message and that nothing was ordered.
        click(activity, R.id.frag_ord_del_cv_conf_order);
        assertEquals(label(key), lastToast());
        assertFalse(activity.getSupportFragmentManager().findFragmentById(CONTAINER) instanceof OrderStatusFragment);
    }

    /** Taps the field; waits for its popup (a state tap may first fetch 108) and picks the name. */
    private static void pickFromPopup(DashBoardActivity activity, int field, String name) {
        // The popup shown before the tap is kept, so the wait can tell a fresh popup from an older
        // one still registered as the latest.
        ListPopupWindow before = ShadowListPopupWindow.getLatestListPopupWindow();
        click(activity, field);
        waitFor("popup of " + name, () -> {
            ListPopupWindow p = ShadowListPopupWindow.getLatestListPopupWindow();
            return p != null && p != before && p.isShowing();
        });
        ListPopupWindow popup = ShadowListPopupWindow.getLatestListPopupWindow();
        ListView list = popup.getListView();
        // Each row view is built from the popup's adapter and its txtName compared with the name;
        // the first match is clicked and the method returns.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(((TextView) row.findViewById(R.id.txtName)).getText().toString())) {
                list.performItemClick(row, i, 0);
                // A state pick fetches its cities (109) behind the loader: wait until it is gone.
                final Dialog loader = ShadowDialog.getLatestDialog();
                waitFor("after picking " + name, () -> !popup.isShowing() && (loader == null || !loader.isShowing()));
                return;
            }
        }
        // Reached only when no row in the popup carried the name.
        throw new AssertionError("no " + name + " in the popup");
    }

    private static int giftRow(RecyclerView gifts, String title) {
        for (int i = 0; i < gifts.getAdapter().getItemCount(); i++) {
            // Scrolling to each position and idling lets the RecyclerView bind that row, since
            // findViewByPosition gives null for a row not laid out. Null rows are skipped.
            gifts.scrollToPosition(i);
            idleFor(100);
            View row = gifts.getLayoutManager().findViewByPosition(i);
            if (row != null && title.equals(rowText(row, R.id.txtGiftName))) {
                return i;
            }
        }
        // Thrown after every position was checked without a match.
        throw new AssertionError("no gift " + title);
    }

    private static List<String> levelTexts(DashBoardActivity activity) {
        RecyclerView levels = activity.findViewById(R.id.recyclerViewOrderLevel);
        // The texts come back in display order, which the index checks in the tracking scenarios
        // depend on.
        return shownTexts(levels);
    }

    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String label(String key) throws Exception {
        // The current language's labels are stored as one JSON string under jsonData, so the same
        // key yields a different text after the language changes.
        return new JSONObject(PrefHelper.getJSONDataLanGuage("jsonData")).getString(key);
    }

    private static void idleFor(long ms) {
        // Advances the main looper's clock by the given milliseconds, running the tasks due within
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
