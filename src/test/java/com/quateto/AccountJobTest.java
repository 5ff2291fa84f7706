/*
 * Robolectric tests that walk the dashboard's account screens as a user would. A retailer saves
 * KYC and then passes a cash transfer; each edit check is triggered on its own; a customer's
 * profile fetch replaces a stale PIN and later shows from cache while offline; a transporter's
 * account shows its PIN and points both online and offline. The phone number given to
 * startDashboard or signIn picks the user. Screens load asynchronously, so each step waits for a
 * view, popup or toast before it asserts, and offline changes the shadow connectivity state that
 * Utils.isNetworkAvailable reads.
 */
package com.quateto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.quateto.activities.DashBoardActivity;
import com.quateto.fragments.CashSuccessFragment;
import com.quateto.fragments.CashTransFragment;
import com.quateto.fragments.MyAccountFragment;
import com.quateto.fragments.TrackYourGiftListFragment;
import com.quateto.fragmentsmechanic.MechEditMyAccountFragment;
import com.quateto.fragmentsmechanic.MechMyAccountFragment;
import com.quateto.models.VerifyOtpModel;
import com.quateto.utils.PrefHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.time.ZoneOffset;

import static org.robolectric.Shadows.shadowOf;

/** My account (104), the profile (115) and its edit (108/109/116), as the drawer opens them. */
public class AccountJobTest extends AppTestBase {

    /**
     * The dashboard container that the tested fragments are placed in and that waitForFragment
     * checks.
     */
    private static final int CONTAINER = R.id.act_dashboard_container;

    @Test
    public void retailerCompletesKycFromTheDrawerAndSeesTheRefreshedProfile() throws Exception {
        final DashBoardActivity activity = startDashboard("9876543216");
        activity.findViewById(R.id.sidemenu_rl_my_accounts).performClick();
        waitForFragment(activity, CONTAINER, MyAccountFragment.class);
        waitFor("account", () -> activity.findViewById(R.id.linMyAccountMain).isShown());
        assertEquals("Anil Verma", text(activity, R.id.frag_my_acc_tv_name));
        assertEquals("PIN: RT10087", text(activity, R.id.frag_my_acc_tv_pin));
        // A zero balance shows as "0.0", the text of a double zero.
        assertEquals("0.0", text(activity, R.id.frag_my_acc_tv_tot_avail_point));
        // The expected year is the current UTC year plus one, so the assertion does not go stale.
        assertEquals("Points expire on 31-03-" + (LocalDate.now(ZoneOffset.UTC).getYear() + 1),
                text(activity, R.id.frag_my_acc_tv_tot_point_elapse_time));

        click(activity, R.id.view_profile);
        waitForFragment(activity, CONTAINER, MechMyAccountFragment.class);
        waitFor("profile", () -> activity.findViewById(R.id.mlinMyAccountMain).isShown());
        assertEquals("Chennai", text(activity, R.id.mfrag_txt_city));
        // The PAN starts empty, so a filled one after the save proves the profile was fetched
        // again.
        assertEquals("", text(activity, R.id.mfrag_txt_pan));

        click(activity, R.id.mfrag_img_editacnt);
        waitForFragment(activity, CONTAINER, MechEditMyAccountFragment.class);
        assertEquals("Anil", text(activity, R.id.mfrag_editacnt_et_first_name));
        assertEquals("Tamil Nadu", text(activity, R.id.mfrag_editacnt_txtstate));
        // State popup (108), then the city popup of the new state (109).
        click(activity, R.id.mfrag_editacnt_txtstate);
        // The state list arrives asynchronously, so the test waits for a popup before picking.
        waitFor("states", () -> ShadowListPopupWindow.getLatestListPopupWindow() != null);
        pick(ShadowListPopupWindow.getLatestListPopupWindow(), 2); // Karnataka
        assertEquals("Karnataka", text(activity, R.id.mfrag_editacnt_txtstate));
        // Picking a new state clears the city, so the old city cannot be saved with it.
        assertEquals("", text(activity, R.id.mfrag_editacnt_txtcity));
        // Kept so the wait below can tell a new city popup from the state popup, which is still
        // reported as the latest.
        final ListPopupWindow states = ShadowListPopupWindow.getLatestListPopupWindow();
        waitFor("cities", () -> {
            // The tap is repeated inside the wait because a tap made before the city list loads
            // may open no new popup.
            click(activity, R.id.mfrag_editacnt_txtcity);
            return ShadowListPopupWindow.getLatestListPopupWindow() != states;
        });
        pick(ShadowListPopupWindow.getLatestListPopupWindow(), 1); // Mysuru
        assertEquals("Mysuru", text(activity, R.id.mfrag_editacnt_txtcity));
        type(activity, R.id.mfrag_editacnt_txtpan, "GHIPV6789L");
        type(activity, R.id.mfrag_editacnt_beneficiary, "Anil Verma");
        type(activity, R.id.mfrag_editacnt_accnt, "123456789012");
        type(activity, R.id.mfrag_editacnt_ifsc, "SBIN0000999");
        // All KYC fields are filled now, so the save passes the checks that the second test
        // triggers one by one.
        click(activity, R.id.mfrag_editacnt_cv_save);

        waitForFragment(activity, CONTAINER, MechMyAccountFragment.class);
        assertEquals("Your profile has been updated successfully", lastToast());
        // The profile refresh comes after the toast, so the PAN is awaited rather than read at
        // once.
        waitFor("refreshed profile", () -> "GHIPV6789L".equals(text(activity, R.id.mfrag_txt_pan)));
        assertEquals("Mysuru", text(activity, R.id.mfrag_txt_city));
        assertEquals("Karnataka", text(activity, R.id.mfrag_txt_state));
        // Reading the stored login proves the save updated loginData and not only the screen.
        VerifyOtpModel login = VerifyOtpModel.toModelClass(PrefHelper.getString("loginData"), VerifyOtpModel.class);
        assertEquals("SBIN0000999", login.getIfsc_no());
        assertEquals("Mysuru", login.getCity());

        // The saved KYC lets the cash reimbursement through.
        activity.pushFragments(new CashTransFragment(), CONTAINER, false, true);
        waitForFragment(activity, CONTAINER, CashTransFragment.class);
        click(activity, R.id.cv_transfer_in_bankAccount);
        waitForFragment(activity, CONTAINER, CashSuccessFragment.class);
    }

    @Test
    public void eachEditCheckStopsTheSaveWithItsMessage() throws Exception {
        final DashBoardActivity activity = startDashboard("9876543210");
        // The dashboard card, view profile, then the first sub-retailer's icon.
        waitFor("dashboard card", () -> activity.findViewById(R.id.cardViewMyAccount).isShown());
        click(activity, R.id.cardViewMyAccount);
        waitForFragment(activity, CONTAINER, MyAccountFragment.class);
        waitFor("account", () -> activity.findViewById(R.id.linMyAccountMain).isShown());
        click(activity, R.id.view_profile);
        waitForFragment(activity, CONTAINER, MechMyAccountFragment.class);
        waitFor("profile", () -> activity.findViewById(R.id.mlinMyAccountMain).isShown());
        assertEquals("Sunil Kumar", text(activity, R.id.mfrag_txt__sub_c1_name_edt));
        click(activity, R.id.mfrag_img_sub_retail_c1);
        waitForFragment(activity, CONTAINER, MechEditMyAccountFragment.class);
        // The phone field holds the first contact's ten-digit number, which a check below shortens
        // by one digit.
        assertEquals("9822011111", text(activity, R.id.mfrag_editacnt_et_phone_number));

        // Each saveWith restores the field afterwards, so every check runs with all other fields
        // valid and yields only its own message.
        assertEquals(activity.getString(R.string.msg_enter_firstname), saveWith(activity, R.id.mfrag_editacnt_et_first_name, ""));
        // Two spaces still count as an empty last name.
        assertEquals(activity.getString(R.string.msg_enter_lastname), saveWith(activity, R.id.mfrag_editacnt_et_last_name, "  "));
        assertEquals("Please enter name in Sub-retailer Contact#1", saveWith(activity, R.id.mfrag_editacnt_et_phone_name, ""));
        assertEquals("Please enter phone number in Sub-retailer Contact#1", saveWith(activity, R.id.mfrag_editacnt_et_phone_number, ""));
        // Nine digits fail the mobile-number pattern, which gives the validity message rather than
        // the empty-field one.
        assertEquals("Please enter valid mobile number in Sub-retailer Contact#1", saveWith(activity, R.id.mfrag_editacnt_et_phone_number, "982201111"));
        // A name for the second contact without a phone leaves that contact incomplete.
        assertEquals("Please enter phone number in Sub-retailer Contact#2", saveWith(activity, R.id.mfrag_editacnt_et_phone_name2, "Ravi"));
        assertEquals("Please enter Pan card no", saveWith(activity, R.id.mfrag_editacnt_txtpan, ""));
        assertEquals("Please enter Beneficiary name", saveWith(activity, R.id.mfrag_editacnt_beneficiary, ""));
        assertEquals("Please enter Account No", saveWith(activity, R.id.mfrag_editacnt_accnt, ""));
        assertEquals("Please enter IFSC No", saveWith(activity, R.id.mfrag_editacnt_ifsc, ""));
        assertEquals("Please enter address", saveWith(activity, R.id.mfrag_editacnt_full_address, ""));
        // The app does not trim the address; the server does, and its refusal shows as is.
        assertEquals("Please enter address", saveWith(activity, R.id.mfrag_editacnt_full_address, "   "));

        // A state with no cities: the city tap says so, and the save asks for a city.
        click(activity, R.id.mfrag_editacnt_txtstate);
        waitFor("states", () -> ShadowListPopupWindow.getLatestListPopupWindow() != null);
        pick(ShadowListPopupWindow.getLatestListPopupWindow(), 7); // Lakshadweep
        assertEquals("Lakshadweep", text(activity, R.id.mfrag_editacnt_txtstate));
        // The tap is repeated until the empty city list has loaded and its toast appears.
        waitFor("empty city list", () -> {
            click(activity, R.id.mfrag_editacnt_txtcity);
            return activity.getString(R.string.msg_no_city_found).equals(lastToast());
        });
        click(activity, R.id.mfrag_editacnt_cv_save);
        // With no city set, the save gives the select-city message instead of going on.
        assertEquals(activity.getString(R.string.msg_select_city), lastToast());

        // None of the refused saves left the edit screen.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(CONTAINER) instanceof MechEditMyAccountFragment);
    }

    @Test
    public void customerProfileRefreshesTheCustomersOwnPinAndShowsTheCacheOffline() throws Exception {
        // signIn leaves a stored loginData, which is edited below before this test builds any
        // dashboard.
        signIn("9876543213");
        // A login carrying only the customer's own block, with the PIN it had then.
        JSONObject login = new JSONObject(PrefHelper.getString("loginData"));
        // With mechanicData gone, the drawer and the profile can find the PIN only in
        // customerData.
        login.remove("mechanicData");
        login.getJSONObject("customerData").put("verificationPin", "0000");
        PrefHelper.setString("loginData", login.toString());
        // Built after the pref edit, so the drawer shows the stale "0000" PIN.
        DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        assertEquals("#0000", text(activity, R.id.m_sidemenu_txt_mechanicpin));

        activity.findViewById(R.id.m_sidemenu_rl_my_accounts).performClick();
        waitForFragment(activity, CONTAINER, MechMyAccountFragment.class);
        waitFor("profile", () -> activity.findViewById(R.id.mlinMyAccountMain).isShown());
        // The profile shows the fetched PIN, not the stale one stored in the login.
        assertEquals("#7710", text(activity, R.id.mfrag_txt_pin));
        assertEquals("138", text(activity, R.id.mfrag_txt_avlblcash));
        // The fetched PIN went into the customer block, which the drawer reads.
        DashBoardActivity again = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        assertEquals("#7710", text(again, R.id.m_sidemenu_txt_mechanicpin));

        // Offline, the profile comes from the cache.
        offline(again);
        // Opened after going offline, so the profile can come only from the cache.
        again.findViewById(R.id.m_sidemenu_rl_my_accounts).performClick();
        waitForFragment(again, CONTAINER, MechMyAccountFragment.class);
        // Checked without waiting, because the cached profile appears without a server response.
        assertTrue(again.findViewById(R.id.mlinMyAccountMain).isShown());
        assertEquals("Priya Sharma", text(again, R.id.mfrag_txt_name));
        assertEquals("#7710", text(again, R.id.mfrag_txt_pin));
    }

    @Test
    public void transporterAccountShowsItsPinPointsAndCacheAndOpensTheTrackList() throws Exception {
        final DashBoardActivity activity = startDashboard("9876543211");
        activity.findViewById(R.id.m_sidemenu_rl_my_accounts).performClick();
        waitForFragment(activity, CONTAINER, MyAccountFragment.class);
        waitFor("account", () -> activity.findViewById(R.id.linMyAccountMain).isShown());
        assertEquals("Suresh Yadav", text(activity, R.id.frag_my_acc_tv_name));
        assertEquals("PIN: 4821", text(activity, R.id.frag_my_acc_tv_pin));
        assertEquals("1020", text(activity, R.id.frag_my_acc_tv_tot_avail_point));
        // The transporter account offers no profile link.
        assertEquals(View.GONE, activity.findViewById(R.id.view_profile).getVisibility());

        click(activity, R.id.frag_my_acc_cv_track_gift);
        waitForFragment(activity, CONTAINER, TrackYourGiftListFragment.class);

        // The track list was opened online; the account is then reopened offline and must show the
        // same cached PIN and points.
        offline(activity);
        activity.findViewById(R.id.m_sidemenu_rl_my_accounts).performClick();
        waitForFragment(activity, CONTAINER, MyAccountFragment.class);
        assertTrue(activity.findViewById(R.id.linMyAccountMain).isShown());
        assertEquals("PIN: 4821", text(activity, R.id.frag_my_acc_tv_pin));
        assertEquals("1020", text(activity, R.id.frag_my_acc_tv_tot_avail_point));
    }

    private static void offline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network set, getActiveNetworkInfo returns null, which
        // Utils.isNetworkAvailable reports as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Puts the value in the field, taps save, puts the old text back; returns the last toast. */
    private String saveWith(final DashBoardActivity activity, int id, String value) {
        // The current text is kept so the field can be restored after the save.
        String old = text(activity, id);
        // Cleared so the wait below ends only on a toast from this save.
        ShadowToast.reset();
        type(activity, id, value);
        click(activity, R.id.mfrag_editacnt_cv_save);
        waitFor("a message", () -> lastToast() != null);
        String toast = lastToast();
        type(activity, id, old);
        // Returns the message shown for the tried value; by now the field holds its old text
        // again.
        return toast;
    }

    /** Picks a row of a shown state/city popup as a tap would. */
    private static void pick(ListPopupWindow popup, int position) {
        ListView list = popup.getListView();
        // setSelection scrolls the row into view, and idling the main looper lets the list lay out
        // that row.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // ListView has children only for visible rows, so the child index is the position minus
        // the first visible position.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("no popup row " + position, row != null);
        // performItemClick calls the popup's item listener as a real tap would.
        list.performItemClick(row, position, position);
        // Idled again so work posted by the pick runs before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
