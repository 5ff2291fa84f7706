/*
 * Drives the dashboard activity end to end under Robolectric against the stub server. Each test
 * signs in with a phone number and waits for that number's dashboard fragment and its transaction
 * rows. It then taps cards, drawer rows, banners and dialogs, and checks which fragment, toast or
 * started intent follows. The private helpers all read the shared activity field, so a test that
 * starts another number's dashboard must reassign it before calling them. Most waits end in
 * settle, which polls OkHttp's dispatcher until no call is running, so assertions only read the
 * screen after the server's answers are in. networkOn switches the shadow connectivity state to
 * reach the cached and no-internet paths.
 */
package com.quateto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.quateto.activities.DashBoardActivity;
import com.quateto.activities.StartUpActivity;
import com.quateto.api.RestClient;
import com.quateto.fragments.CashSuccessFragment;
import com.quateto.fragments.CashsummaryFragment;
import com.quateto.fragments.ChangeLanguageFragment;
import com.quateto.fragments.ContactUsFragment;
import com.quateto.fragments.DashBoardFragment;
import com.quateto.fragments.FaqFragment;
import com.quateto.fragments.LoginFragment;
import com.quateto.fragments.MyAccountFragment;
import com.quateto.fragments.NotificationFragment;
import com.quateto.fragments.PointSummaryFragment;
import com.quateto.fragments.RedeemPointsFragment;
import com.quateto.fragments.ReimburseRequest;
import com.quateto.fragments.TermsConditionsFragment;
import com.quateto.fragmentsmechanic.MechAddeCashFragment;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.fragmentsmechanic.MechMyAccountFragment;
import com.quateto.fragmentsmechanic.MecheCashStatusFragment;
import com.quateto.fragmentsmechanic.MecheCashSummaryFragment;
import com.quateto.utils.PrefHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Arrays;

import okhttp3.OkHttpClient;

/**
 * The two dashboards, the drawer menus, the web shop and sign-out, signed in against the stub
 * server and driven through the real screens.
 */
public class DashboardJobTest extends AppTestBase {

    /**
     * Phone number used by most retailer checks; its drawer greets Ramesh with retailer code
     * #RT10021, and the logo test calls it role 7.
     */
    private static final String RETAILER = "9876543210";

    /**
     * The dashboard currently under test. Every call to startDashboard or buildActivity replaces
     * it, and all view, fragment and drawer helpers look things up through it.
     */
    private DashBoardActivity activity;

    // ------------------------------------------------------------------ the jobs

    @Test
    public void retailerDashboardShowsBalanceLastFiveAndBannersAndItsCardsOpenTheirScreens() throws Exception {
        activity = startDashboard(RETAILER);
        // Waiting for exactly five rows, not just the fragment, means the balance, expiry and list
        // have all been filled from the server before any text is read.
        dashboardWithRows(DashBoardFragment.class, 5);

        // Point balances are shown with a decimal part, so 2495 arrives on screen as 2495.0.
        assertEquals("2495.0", text(activity, R.id.txtPoints));
        assertEquals("Points expire on " + expiry(), text(activity, R.id.txtTotalPointsElapsed));
        RecyclerView list = activity.findViewById(R.id.recyclerViewTransactions);
        // Newest first; dates are shown as dd-MM-yyyy, points as sent, gift names for redeemed rows.
        assertEquals(Arrays.asList("Wall clock", "10-09-2025", "400"), shownTexts(list.getChildAt(1)));
        // icon reads the resource id each row's drawable was created from. The three rows show
        // three types: tally, then redeemed gift, then scan.
        assertEquals(R.mipmap.tally, icon(list.getChildAt(0)));
        assertEquals(R.mipmap.redeem_gift_icon, icon(list.getChildAt(1)));
        assertEquals(R.mipmap.scan, icon(list.getChildAt(2)));

        // Banners: the pager starts on the first of the three and moves on every 10 s.
        ViewPager pager = activity.findViewById(R.id.view_pager_dashboard);
        assertTrue(pager.isShown());
        // While showing the first banner, the pager's current item is 150, not 0. After the main
        // looper's clock is advanced by 10 seconds, the automatic move lands on 151.
        assertEquals(150, pager.getCurrentItem());
        // Tapping a banner starts an ACTION_VIEW intent with the banner's link, and
        // nextStartedView takes that intent.
        tapBanner(pager);
        assertEquals("https://rewards.example/offers/monsoon", nextStartedView());
        // idleFor moves Robolectric's clock forward instead of sleeping, so the delayed pager
        // advance runs at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(151, pager.getCurrentItem());

        // Each card is checked the same way: its fragment must appear, and Back must return to the
        // retailer dashboard.
        click(activity, R.id.cardViewContactUs);
        backTo(ContactUsFragment.class, DashBoardFragment.class);
        click(activity, R.id.cardViewMyAccount);
        backTo(MyAccountFragment.class, DashBoardFragment.class);
        click(activity, R.id.cardViewShowAllTras);
        backTo(PointSummaryFragment.class, DashBoardFragment.class);
        click(activity, R.id.btnAdde_cash);
        backTo(MechAddeCashFragment.class, DashBoardFragment.class);

        // Back asks before closing: No stays, Yes closes the app.
        dashboardWithRows(DashBoardFragment.class, 5);
        activity.onBackPressed();
        // The No answer must leave the activity running; the second Back below asks again and Yes
        // finishes it.
        assertEquals("Are you sure you want to close the app?", answerDialog(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void mechanicDashboardShowsPointsLastFiveAndBannersAndItsCardsOpenTheirScreens() throws Exception {
        // Mechanic number, called role 9 in the logo test; its balance card is titled Point Status
        // and shows an expiry line.
        activity = startDashboard("9876543212");
        dashboardWithRows(MechDashBoardFragment.class, 5);

        assertEquals("Point Status", text(activity, R.id.mtxtecashStatusTitle));
        assertEquals("640.0", text(activity, R.id.txtecash));
        assertEquals("Points expire on " + expiry(), text(activity, R.id.txtTotalPointsElapsedMech));
        RecyclerView list = activity.findViewById(R.id.recyclerViewTransactions);
        // Mechanic rows show only date and points, with no gift name; the first row here is a
        // scan.
        assertEquals(Arrays.asList("29-09-2025", "390"), shownTexts(list.getChildAt(0)));
        assertEquals(R.mipmap.scan, icon(list.getChildAt(0)));
        assertEquals(R.mipmap.redeem_gift_icon, icon(list.getChildAt(1)));
        ViewPager pager = activity.findViewById(R.id.view_pager_dashboard);
        tapBanner(pager);
        assertEquals("https://rewards.example/offers/monsoon", nextStartedView());

        click(activity, R.id.btnAddeCash);
        backTo(MechAddeCashFragment.class, MechDashBoardFragment.class);
        click(activity, R.id.btnRedeemecash);
        // On this dashboard the redeem button opens CashSuccessFragment, not a web shop.
        backTo(CashSuccessFragment.class, MechDashBoardFragment.class);
        click(activity, R.id.cardViewContactUs);
        backTo(ContactUsFragment.class, MechDashBoardFragment.class);
        click(activity, R.id.cardViewMyAccount);
        backTo(MechMyAccountFragment.class, MechDashBoardFragment.class);
        click(activity, R.id.cardViewShowAllTras);
        backTo(PointSummaryFragment.class, MechDashBoardFragment.class);

        activity.onBackPressed();
        // Here Yes is answered straight away, so the first exit question already finishes the
        // activity.
        assertEquals("Are you sure you want to close the app?", answerDialog(DialogInterface.BUTTON_POSITIVE));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signOutAsksLogsClearsThePrefsAndReturnsToTheLoginScreen() throws Exception {
        activity = startDashboard(RETAILER);
        dashboardWithRows(DashBoardFragment.class, 5);
        openDrawer();
        // Retailer sign-out row; mechanic menus use the m_ prefixed row instead.
        click(activity, R.id.sidemenu_rl_signout);
        assertEquals("Are you sure you want to sign out?", answerDialog(DialogInterface.BUTTON_NEGATIVE));
        assertFalse(activity.isFinishing());

        click(activity, R.id.sidemenu_rl_signout);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // Sign-out only finishes after the server answers the log call, so the test polls rather
        // than asserting right after the tap.
        waitFor("sign-out", () -> activity.isFinishing());
        // Both stored values end as empty strings, not missing keys.
        assertEquals("", PrefHelper.getString("loginData"));
        assertEquals("", PrefHelper.getString("authKey"));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartUpActivity.class.getName(), next.getComponent().getClassName());
        // The extra that sends the start-up screen to login; building StartUpActivity from the
        // captured intent proves LoginFragment really appears.
        assertTrue(next.getBooleanExtra("showLoginScreen", false));
        StartUpActivity startUp = Robolectric.buildActivity(StartUpActivity.class, next).setup().get();
        waitForFragment(startUp, R.id.act_startup_container, LoginFragment.class);
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    @Test
    public void signOutStaysSignedInWhenTheServerRefusesTheLog() throws Exception {
        activity = startDashboard("9876543213");
        dashboardWithRows(MechDashBoardFragment.class, 5);
        // The session has ended on the server side: the log call is refused.
        MyApplication.getInstance().getRestClient().setupRestClient("ended-session");
        openDrawer();
        click(activity, R.id.m_sidemenu_rl_signout);
        answerDialog(DialogInterface.BUTTON_POSITIVE);
        // A toast is the only sign of the refusal; after it the activity keeps running, starts
        // nothing and keeps its loginData.
        waitFor("the refusal", () -> lastToast() != null);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(PrefHelper.getString("loginData").length() > 0);
    }

    @Test
    public void eCashAndTransporterDashboardsPickTheirBalanceAndScreensByRole() throws Exception {
        // This mechanic number shows an eCash title, and the balance 138 has no decimal part. The
        // expiry line is GONE, the rows use the money bundle icon, and the all-transactions card
        // opens the eCash summary instead of the point summary.
        activity = startDashboard("9876543213");
        dashboardWithRows(MechDashBoardFragment.class, 5);
        assertEquals("eCash Status", text(activity, R.id.mtxtecashStatusTitle));
        assertEquals("138", text(activity, R.id.txtecash));
        assertEquals(View.GONE, activity.findViewById(R.id.txtTotalPointsElapsedMech).getVisibility());
        RecyclerView list = activity.findViewById(R.id.recyclerViewTransactions);
        assertEquals(R.mipmap.money_bundle, icon(list.getChildAt(0)));
        click(activity, R.id.cardViewShowAllTras);
        backTo(MecheCashSummaryFragment.class, MechDashBoardFragment.class);

        // This number also gets the mechanic dashboard, but its balance is a point figure (1020.0)
        // and its account card opens the retailer's MyAccountFragment.
        activity = startDashboard("9876543211");
        dashboardWithRows(MechDashBoardFragment.class, 5);
        assertEquals("1020.0", text(activity, R.id.txtecash));
        click(activity, R.id.cardViewMyAccount);
        backTo(MyAccountFragment.class, MechDashBoardFragment.class);
    }

    @Test
    public void roles12And13GetTheRetailerDashboardWithTheirOwnScanButton() throws Exception {
        // Role 12 number: the retailer dashboard with only three rows. The redeem button and the
        // show-all card are hidden, and the separate scan button btnAdde_cash2 is shown.
        activity = startDashboard("9876543214");
        dashboardWithRows(DashBoardFragment.class, 3);
        assertEquals("400.0", text(activity, R.id.txtPoints));
        assertFalse(activity.findViewById(R.id.btnRedeemPoints).isShown());
        assertFalse(activity.findViewById(R.id.cardViewShowAllTras).isShown());
        assertTrue(activity.findViewById(R.id.btnAdde_cash2).isShown());
        click(activity, R.id.btnAdde_cash2);
        backTo(MechAddeCashFragment.class, DashBoardFragment.class);
    }

    @Test
    public void bothDashboardsShowWhatTheyCachedWhenOffline() throws Exception {
        activity = startDashboard(RETAILER);
        dashboardWithRows(DashBoardFragment.class, 5);
        // networkOn only changes what ConnectivityManager reports to the app. The direct API call
        // below still reaches the stub server and succeeds.
        networkOn(false);
        // Meanwhile the server moves on (a scan elsewhere); the app, offline, shows its cache.
        assertTrue(RestClient.getApiClient().qrRetailerCode("8901000000011").execute().isSuccessful());
        // Built directly rather than through startDashboard, so the earlier sign-in and its cache
        // are reused.
        activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboardWithRows(DashBoardFragment.class, 5);
        assertEquals("2495.0", text(activity, R.id.txtPoints));
        assertEquals("Points expire on " + expiry(), text(activity, R.id.txtTotalPointsElapsed));
        assertTrue(activity.findViewById(R.id.view_pager_dashboard).isShown());

        networkOn(true);
        activity = startDashboard("9876543212");
        dashboardWithRows(MechDashBoardFragment.class, 5);
        networkOn(false);
        // Same check for the mechanic: a scan on the server while offline must not change the
        // shown 640.0.
        assertTrue(RestClient.getApiClient().qrMechanicCode("8901000000035").execute().isSuccessful());
        activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboardWithRows(MechDashBoardFragment.class, 5);
        assertEquals("640.0", text(activity, R.id.txtecash));
        assertTrue(activity.findViewById(R.id.view_pager_dashboard).isShown());
    }

    @Test
    public void offlineWithNothingCachedShowsTheNoInternetLayoutUntilRetried() throws Exception {
        // Signs in without opening a dashboard, so nothing has been cached when the offline
        // activity starts.
        signIn(RETAILER);
        networkOn(false);
        activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        waitForFragment(activity, R.id.act_dashboard_container, DashBoardFragment.class);
        View noInternet = activity.findViewById(R.id.layout_nointernet);
        assertTrue(noInternet.isShown());
        networkOn(true);
        // performClick returns true only when a click listener is set, so this also checks that
        // the no-internet layout takes the retry tap.
        assertTrue(noInternet.performClick());
        dashboardWithRows(DashBoardFragment.class, 5);
        assertFalse(noInternet.isShown());
    }

    @Test
    public void webShopOpensWithTheTokenWhenTheBalanceAllowsAndBackLeavesIt() throws Exception {
        activity = startDashboard(RETAILER);
        dashboardWithRows(DashBoardFragment.class, 5);
        click(activity, R.id.btnRedeemPoints);
        WebView shop = activity.findViewById(R.id.web);
        assertTrue(shop.isShown());
        assertFalse(activity.findViewById(R.id.nestedScrollView).isShown());
        // The shop URL carries the stored authKey as its tokendata query parameter.
        assertTrue(shadowOf(shop).getLastLoadedUrl().endsWith("?tokendata=" + PrefHelper.getString("authKey")));
        assertTrue(shop.getSettings().getJavaScriptEnabled());

        // Back first leaves the web view, with no exit dialog, and shows the scroll content with
        // its five rows again.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shop.isShown());
        assertFalse("the exit question", ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertTrue(activity.findViewById(R.id.txtLastTransactionsTitle).isShown());
        RecyclerView list = activity.findViewById(R.id.recyclerViewTransactions);
        assertTrue(list.isShown());
        assertEquals(5, list.getChildCount());
    }

    @Test
    public void webShopNeedsAtLeastAThousandPoints() throws Exception {
        // Bring the retailer's balance to exactly 1000 on the server: 2495 - 1500 - 150 + 100 + 40 + 15.
        signIn(RETAILER);
        // The two gift orders and three scans below bring the balance to exactly 1000. That the
        // shop still opens at 1000 shows the minimum is inclusive.
        assertNotNull(RestClient.getApiClient().placeOrderOfGift(4, "", 1, "", "", "", 0, 0, "").execute().body());
        assertNotNull(RestClient.getApiClient().placeOrderOfGift(1, "", 1, "", "", "", 0, 0, "").execute().body());
        for (String code : new String[]{"8901000000028", "8901000000059", "8901000000141"}) {
            assertNotNull(RestClient.getApiClient().qrRetailerCode(code).execute().body());
        }
        // A new activity is built so the dashboard reloads the balance the server now holds.
        activity = Robolectric.buildActivity(DashBoardActivity.class).setup().get();
        dashboardWithRows(DashBoardFragment.class, 5);
        assertEquals("1000.0", text(activity, R.id.txtPoints));
        click(activity, R.id.btnRedeemPoints);
        assertTrue(activity.findViewById(R.id.web).isShown());

        // This number has a zero balance. Only the fragment and settle are awaited, since no row
        // count is expected.
        activity = startDashboard("9876543216");
        waitForFragment(activity, R.id.act_dashboard_container, DashBoardFragment.class);
        settle();
        assertEquals("0.0", text(activity, R.id.txtPoints));
        // Below 1000 the button only shows the toast, and the web view stays hidden.
        click(activity, R.id.btnRedeemPoints);
        assertEquals("You do not have enough points to redeem. Minimum 1000 points required.", lastToast());
        assertFalse(activity.findViewById(R.id.web).isShown());
    }

    @Test
    public void retailerDrawerOpensEachRowsScreenFoldsSettingsAndOpensTheSocialLinks() throws Exception {
        activity = startDashboard(RETAILER);
        dashboardWithRows(DashBoardFragment.class, 5);
        openDrawer();
        assertTrue(activity.findViewById(R.id.customer_side_menu).isShown());
        // The drawer header greets the signed-in user and shows the retailer code with a leading
        // #.
        assertEquals("Hi Ramesh!", text(activity, R.id.sidemenu_hi_name));
        assertEquals("Retailer Code", text(activity, R.id.sidemenu_retailercode));
        assertEquals("#RT10021", text(activity, R.id.sidemenu_txt_retailercode));

        View underSettings = activity.findViewById(R.id.sidemenu_rl_undersettings);
        assertFalse(underSettings.isShown());
        // The settings row toggles its sub-rows: one tap unfolds them and the next folds them.
        click(activity, R.id.sidemenu_rl_settings);
        assertTrue(underSettings.isShown());
        click(activity, R.id.sidemenu_rl_settings);
        assertFalse(underSettings.isShown());

        row(R.id.sidemenu_rl_pts_summary, PointSummaryFragment.class);
        row(R.id.sidemenu_rl_cash, CashsummaryFragment.class);
        row(R.id.sidemenu_rl_rb_cash, ReimburseRequest.class);
        row(R.id.sidemenu_rl_my_accounts, MyAccountFragment.class);
        row(R.id.sidemenu_rl_faq, FaqFragment.class);
        row(R.id.sidemenu_rl_contactus, ContactUsFragment.class);
        settingsRow(R.id.sidemenu_rl_settings, R.id.sidemenu_lin_lang, ChangeLanguageFragment.class);
        // After a settings sub-row is used and the drawer closes, the sub-rows are folded again.
        assertFalse(underSettings.isShown());
        settingsRow(R.id.sidemenu_rl_settings, R.id.sidemenu_lin_tnc, TermsConditionsFragment.class);
        row(R.id.sidemenu_rl_home, DashBoardFragment.class);
        row(R.id.sidemenu_rl_redeem_pts, RedeemPointsFragment.class);

        openDrawer();
        // The drawer closes after each row, so it is reopened before the footer icons are checked.
        assertSocialLinks(R.id.customer_side_menu);
    }

    @Test
    public void mechanicDrawerRowsFollowTheRole() throws Exception {
        activity = startDashboard("9876543212");
        dashboardWithRows(MechDashBoardFragment.class, 5);
        openDrawer();
        assertTrue(activity.findViewById(R.id.mechanic_side_menu).isShown());
        assertEquals("Hi Arif!", text(activity, R.id.m_sidemenu_hi_name));
        assertEquals("PIN", text(activity, R.id.m_sidemenu_mechanicpin));
        assertEquals("#5933", text(activity, R.id.m_sidemenu_txt_mechanicpin));
        View underSettings = activity.findViewById(R.id.m_sidemenu_rl_undersettings);
        click(activity, R.id.m_sidemenu_rl_settings);
        assertTrue(underSettings.isShown());
        click(activity, R.id.m_sidemenu_rl_settings);
        assertFalse(underSettings.isShown());

        // For this role the summary row opens the point summary; for 9876543213 the same row opens
        // the eCash summary.
        row(R.id.m_sidemenu_rl_ecash_summary, PointSummaryFragment.class);
        row(R.id.m_sidemenu_rl_my_accounts, MechMyAccountFragment.class);
        row(R.id.m_sidemenu_rl_faq, FaqFragment.class);
        row(R.id.m_sidemenu_rl_contactus, ContactUsFragment.class);
        settingsRow(R.id.m_sidemenu_rl_settings, R.id.m_sidemenu_lin_lang, ChangeLanguageFragment.class);
        settingsRow(R.id.m_sidemenu_rl_settings, R.id.m_sidemenu_lin_tnc, TermsConditionsFragment.class);
        row(R.id.m_sidemenu_rl_home, MechDashBoardFragment.class);
        openDrawer();
        click(activity, R.id.m_sidemenu_rl_ecashredeem);
        // The eCash redeem row only shows a toast, and its text depends on the role: this one
        // here, Coming soon for 9876543213.
        assertEquals("This feature is under development.", lastToast());
        openDrawer();
        assertSocialLinks(R.id.mechanic_side_menu);

        activity = startDashboard("9876543213");
        dashboardWithRows(MechDashBoardFragment.class, 5);
        openDrawer();
        assertEquals("#7710", text(activity, R.id.m_sidemenu_txt_mechanicpin));
        click(activity, R.id.m_sidemenu_rl_ecashredeem);
        assertEquals("Coming soon", lastToast());
        row(R.id.m_sidemenu_rl_ecash_summary, MecheCashSummaryFragment.class);

        activity = startDashboard("9876543211");
        dashboardWithRows(MechDashBoardFragment.class, 5);
        openDrawer();
        assertEquals("Hi Suresh!", text(activity, R.id.m_sidemenu_hi_name));
        assertEquals("#4821", text(activity, R.id.m_sidemenu_txt_mechanicpin));
        row(R.id.m_sidemenu_rl_my_accounts, MyAccountFragment.class);

        activity = startDashboard("9876543215");
        // This number gets the retailer dashboard with two rows but the mechanic side menu, where
        // account, summary and redeem rows are all hidden.
        dashboardWithRows(DashBoardFragment.class, 2);
        openDrawer();
        assertEquals("Hi Meena!", text(activity, R.id.m_sidemenu_hi_name));
        assertFalse(activity.findViewById(R.id.m_sidemenu_rl_my_accounts).isShown());
        assertFalse(activity.findViewById(R.id.m_sidemenu_rl_ecash_summary).isShown());
        assertFalse(activity.findViewById(R.id.m_sidemenu_rl_ecashredeem).isShown());
        row(R.id.m_sidemenu_rl_faq, FaqFragment.class);
        row(R.id.m_sidemenu_rl_home, DashBoardFragment.class);
    }

    @Test
    public void theLogoAndTheWayBackLeadToTheRolesOwnDashboard() throws Exception {
        // Role 7 from the activity's own logo handler (the notification screen sets none).
        signIn(RETAILER);
        // With comeFrom set to notification, the activity opens NotificationFragment instead of a
        // dashboard.
        activity = Robolectric.buildActivity(DashBoardActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DashBoardActivity.class).putExtra("comeFrom", "notification")).setup().get();
        shows(NotificationFragment.class);
        logoTo(DashBoardFragment.class);

        // Role 9 from the FAQ, the terms and the language screens.
        activity = startDashboard("9876543212");
        dashboardWithRows(MechDashBoardFragment.class, 5);
        row(R.id.m_sidemenu_rl_faq, FaqFragment.class);
        logoTo(MechDashBoardFragment.class);
        settingsRow(R.id.m_sidemenu_rl_settings, R.id.m_sidemenu_lin_tnc, TermsConditionsFragment.class);
        logoTo(MechDashBoardFragment.class);
        settingsRow(R.id.m_sidemenu_rl_settings, R.id.m_sidemenu_lin_lang, ChangeLanguageFragment.class);
        logoTo(MechDashBoardFragment.class);

        // Role 12 from contact us and the language screen, after saving a language, and back
        // from a scan's result.
        activity = startDashboard("9876543214");
        dashboardWithRows(DashBoardFragment.class, 3);
        row(R.id.m_sidemenu_rl_contactus, ContactUsFragment.class);
        logoTo(DashBoardFragment.class);
        settingsRow(R.id.m_sidemenu_rl_settings, R.id.m_sidemenu_lin_lang, ChangeLanguageFragment.class);
        logoTo(DashBoardFragment.class);
        settingsRow(R.id.m_sidemenu_rl_settings, R.id.m_sidemenu_lin_lang, ChangeLanguageFragment.class);
        // Saving on the language screen goes straight back to the role's dashboard.
        click(activity, R.id.cardView_save);
        shows(DashBoardFragment.class);
        row(R.id.m_sidemenu_rl_contactus, ContactUsFragment.class);
        type(activity, R.id.frag_contactus_et_emailid, "vikram.singh@example.com");
        type(activity, R.id.frag_contactus_et_inquiry, "Where is my gift?");
        click(activity, R.id.frag_contactus_cv_submit);
        settle();
        // After a contact submit the return to the dashboard happens on a delay, so the clock is
        // advanced 3 seconds before checking.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shows(DashBoardFragment.class);
        click(activity, R.id.btnAdde_cash2);
        shows(MechAddeCashFragment.class);
        // A 13-digit code; adding it opens the status screen, and Back from there returns to the
        // dashboard.
        type(activity, R.id.et_13_digitnumber, "8901000000011");
        click(activity, R.id.cv_add_ecash);
        shows(MecheCashStatusFragment.class);
        activity.onBackPressed();
        shows(DashBoardFragment.class);
    }

    // ------------------------------------------------------------------ helpers

    private static String expiry() {
        // Expected expiry: 31-03 of the year after the current UTC year, in the same dd-MM-yyyy
        // form as the rows.
        return "31-03-" + (LocalDate.now(ZoneOffset.UTC).getYear() + 1);
    }

    /** Waits until no server call is running and the answers have been handled. */
    private static void settle() {
        // Each of the three passes checks the count again, so a call started by the handling of an
        // earlier answer is still waited for if it begins before the next check.
        for (int i = 0; i < 3; i++) {
            // The call factory is cast to OkHttpClient to read its dispatcher, whose running count
            // includes the app's queued calls that have started.
            waitFor("the server's answers", () ->
                    ((OkHttpClient) RestClient.retrofit().callFactory()).dispatcher().runningCallsCount() == 0);
        }
    }

    private <T extends Fragment> T shows(Class<T> cls) {
        // Waits for the fragment in the dashboard container, then for the server calls it
        // triggers.
        T fragment = waitForFragment(activity, R.id.act_dashboard_container, cls);
        settle();
        return fragment;
    }

    private <T extends Fragment> T dashboardWithRows(Class<T> cls, final int rows) {
        T fragment = shows(cls);
        final RecyclerView list = activity.findViewById(R.id.recyclerViewTransactions);
        // Needs the list to be visible and to hold exactly the given number of children; more rows
        // than expected keep waiting until waitFor gives up.
        waitFor(rows + " rows", () -> list.isShown() && list.getChildCount() == rows);
        return fragment;
    }

    /** The screen opened; Back returns to the dashboard. */
    private void backTo(Class<? extends Fragment> opened, Class<? extends Fragment> dashboard) {
        // Checks that the opened screen really appeared before Back, so a card that opened nothing
        // cannot pass.
        shows(opened);
        activity.onBackPressed();
        shows(dashboard);
    }

    private void logoTo(Class<? extends Fragment> home) {
        // The top bar logo leads home; shows then checks which fragment counts as home for the
        // role.
        click(activity, R.id.img_topbarlogo);
        shows(home);
    }

    private int icon(View row) {
        ImageView image = row.findViewById(R.id.imgTransactionType);
        // Robolectric records the resource id a drawable came from, so rows can be compared by
        // icon resource.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Taps the banner page the pager shows, and lets the log call answer. */
    private static void tapBanner(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // Pager children are not kept in item order. The shown page is the one whose left edge
            // equals the pager's horizontal scroll.
            if (page.getLeft() == pager.getScrollX()) {
                assertTrue(page.findViewById(R.id.img_banner).performClick());
                settle();
                return;
            }
        }
        // Reached only if no child lines up with the scroll position.
        throw new AssertionError("no banner page shown");
    }

    private String nextStartedView() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("nothing opened", intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // Trimmed, so whitespace around the started URI does not break the comparison.
        return intent.getDataString().trim();
    }

    /** A row under the settings row, which the drawer shows folded each time it closes. */
    private void settingsRow(int settingsId, int rowId, Class<? extends Fragment> screen) {
        openDrawer();
        // The settings row is tapped to unfold its sub-rows before the sub-row is opened through
        // row.
        click(activity, settingsId);
        row(rowId, screen);
    }

    /** Opens the drawer from the menu icon unless it is open; its slide moves only as the drawer computes its scroll. */
    private void openDrawer() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Lets any earlier slide finish first, so isDrawerOpen reflects a settled state.
        drawerAtRest(drawer);
        // The menu sits on the end edge, so every check uses Gravity.END.
        if (!drawer.isDrawerOpen(Gravity.END)) {
            click(activity, R.id.img_menu);
            drawerAtRest(drawer);
            assertTrue(drawer.isDrawerOpen(Gravity.END));
        }
    }

    private static void drawerAtRest(final DrawerLayout drawer) {
        // The drawer's second child is taken as the sliding menu, whose position marks the slide's
        // end.
        final View menu = drawer.getChildAt(1);
        waitFor("the drawer at rest", () -> {
            drawer.computeScroll();
            // Open and at rest means the menu's left edge sits at drawer width minus menu width,
            // flush with the end edge. Closed and at rest means no part of it is visible.
            return drawer.isDrawerOpen(Gravity.END)
                    ? menu.getLeft() == drawer.getWidth() - menu.getWidth()
                    : !drawer.isDrawerVisible(Gravity.END);
        });
    }

    private void row(int rowId, Class<? extends Fragment> screen) {
        openDrawer();
        // A hidden row fails here, before any click, which is how role-specific rows are kept
        // apart.
        assertTrue(activity.findViewById(rowId).isShown());
        click(activity, rowId);
        // Lets the drawer finish closing before the new screen is checked.
        drawerAtRest((DrawerLayout) activity.findViewById(R.id.drawer_layout));
        shows(screen);
    }

    /** The icons at the foot of the shown menu open their links. */
    private void assertSocialLinks(int menuId) {
        View menu = activity.findViewById(menuId);
        String[][] links = {
                {"facebook", "https://www.facebook.com/examplebrand/"},
                {"twitter", "https://twitter.com/ExampleBrand"},
                {"youtube", "https://www.youtube.com/channel/EXAMPLE_CHANNEL_ID/videos"},
                {"insta", "https://www.instagram.com/examplebrand/"},
                {"web", "https://www.example-brand.example"}};
        for (String[] link : links) {
            // The icon ids are looked up by name at runtime. A name with no matching id gives 0,
            // which leaves icon null.
            View icon = menu.findViewById(activity.getResources().getIdentifier(link[0], "id", activity.getPackageName()));
            // Needs the icon visible and holding a click listener; the failure message names the
            // icon.
            assertTrue(link[0], icon.isShown() && icon.performClick());
            assertEquals(link[1], nextStartedView());
        }
    }

    private static String answerDialog(int button) {
        // The latest dialog may be left from an earlier step, so the isShowing check ensures a
        // current question is the one answered.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        assertTrue(dialog.isShowing());
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(button).performClick();
        // Runs the work posted by the button's handler before returning, so the caller sees its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private static void networkOn(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees being offline; on gives a connected Wi-Fi
        // network.
        shadowOf(cm).setActiveNetworkInfo(on ? org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true) : null);
    }
}
