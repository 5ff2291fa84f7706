/*
 * Robolectric scenarios for the information screens reached from the dashboard. They cover the FAQ
 * list, contact us with its calling-permission flow and inquiry form, the terms page (opened from
 * the drawer and from the login label) and the language picker. Expected labels come from the JSON
 * files the stub server serves, read by labels, so the assertions follow those files. Calls are
 * observed through the activity shadow. Permission answers are delivered by calling
 * onRequestPermissionsResult directly, and callStarted skips permission intents to reach the dial
 * or settings intent. The row, rowText and ticked helpers read the language list.
 */
package com.quateto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quateto.activities.DashBoardActivity;
import com.quateto.activities.StartUpActivity;
import com.quateto.api.RestClient;
import com.quateto.fragments.ChangeLanguageFragment;
import com.quateto.fragments.ContactUsFragment;
import com.quateto.fragments.DashBoardFragment;
import com.quateto.fragments.FaqFragment;
import com.quateto.fragments.LoginFragment;
import com.quateto.fragments.TermsConditionsFragment;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.models.LanguageModel;
import com.quateto.utils.PrefHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * FAQs, contact us, terms and conditions and change language, opened from the drawer (or the
 * dashboard's contact card, or the login screen's terms label) against the stub server.
 */
public class InfoScreensJobTest extends AppTestBase {

    private static JSONObject labels(String file) throws Exception {
        // The path is relative to the test run's working directory. The bytes are decoded as UTF-8
        // so the Hindi labels compare correctly.
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/" + file)), "UTF-8"));
    }

    @Test
    public void faqsFromTheDrawerShowTheServersQuestionsOneOpenAtATime() throws Exception {
        DashBoardActivity activity = startDashboard("9876543212");
        waitForFragment(activity, R.id.act_dashboard_container, MechDashBoardFragment.class);
        click(activity, R.id.m_sidemenu_rl_faq);
        waitForFragment(activity, R.id.act_dashboard_container, FaqFragment.class);
        final ExpandableListView list = activity.findViewById(R.id.lstFaqs);
        // Waiting for a child row as well as the adapter means the groups are laid out before
        // tapGroup looks them up.
        waitFor("the FAQs", () -> list.getExpandableListAdapter() != null && list.getChildCount() > 0);

        assertEquals("FAQs", text(activity, R.id.txt_topbar));
        assertEquals(5, list.getExpandableListAdapter().getGroupCount());
        // The first question starts expanded, so its answer is already among the shown texts.
        assertTrue(list.isGroupExpanded(0));
        assertTrue(shownTexts(list).contains("How do I earn points?"));
        assertTrue(shownTexts(list).contains("Scan or type the 13-digit code printed inside every genuine part pack. "
                + "The points are added to your account at once."));

        // Opening question 3 closes question 1; tapping it again closes it.
        tapGroup(list, 2);
        assertTrue(list.isGroupExpanded(2));
        assertFalse(list.isGroupExpanded(0));
        assertTrue(shownTexts(list).contains("Choose a gift from the catalogue and place an order, or transfer your "
                + "balance to your bank account once your KYC details are complete."));
        tapGroup(list, 2);
        // All five groups are checked, so that no other group has opened in place of the one just
        // closed.
        for (int i = 0; i < 5; i++) {
            assertFalse(list.isGroupExpanded(i));
        }
    }

    private static void tapGroup(ExpandableListView list, int group) {
        // The group index becomes a packed position and then a flat list position, which counts
        // the open children. Subtracting the first visible position gives the index among the
        // list's child views. For example, with group 0 open and showing one answer, group 2 sits
        // at flat position 3.
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group));
        View row = list.getChildAt(flat - list.getFirstVisiblePosition());
        assertNotNull("no row for group " + group, row);
        // performItemClick goes through the list's own click handling, which toggles the group as
        // a user's tap would.
        list.performItemClick(row, flat, list.getItemIdAtPosition(flat));
        // The wait ends once the list has no pending layout, so the expanded states and shown
        // texts are current.
        waitFor("the list", () -> !list.isLayoutRequested());
    }

    @Test
    public void contactUsFromTheDashboardCardCallsAndSendsTheInquiryThenReturnsHome() throws Exception {
        DashBoardActivity activity = startDashboard("9876543210");
        waitForFragment(activity, R.id.act_dashboard_container, DashBoardFragment.class);
        click(activity, R.id.cardViewContactUs);
        final ContactUsFragment contact = waitForFragment(activity, R.id.act_dashboard_container, ContactUsFragment.class);
        // The numbers arrive after the screen opens. The first one is waited for, and the second
        // is checked once the first is shown.
        waitFor("the numbers", () -> text(activity, R.id.frag_contactus_txt_callnumber).equals("18002001234"));
        assertEquals("18004190600", text(activity, R.id.frag_contactus_txt_callnumbers));
        assertEquals("Contact Us", text(activity, R.id.txt_topbar));
        // The numbers are also cached in preferences under the str_contactnokey key, which the
        // offline part of a later scenario relies on.
        assertTrue(PrefHelper.getContactNumber(activity.getString(R.string.str_contactnokey)).contains("18002001234"));

        // Card 1: CALL_PHONE is asked for, and once granted the first number is called.
        click(activity, R.id.frag_contactus_cv_callnumber);
        // The tap only asks for CALL_PHONE; no call intent is recorded until the grant is
        // delivered.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        assertNull(callStarted(activity));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        // The result is handed straight to the activity, as the system would after the user
        // answers.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent call = callStarted(activity);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:18002001234", call.getDataString());

        // The inquiry's checks, in order, then the send.
        JSONObject en = labels("labels-en.json");
        // The inquiry is filled but the email is left empty, which shows that the email check runs
        // first.
        type(activity, R.id.frag_contactus_et_inquiry, "My points did not arrive.");
        click(activity, R.id.frag_contactus_cv_submit);
        assertEquals(en.getString("val-email-id-empty"), lastToast());
        type(activity, R.id.frag_contactus_et_emailid, "ramesh@shop");
        click(activity, R.id.frag_contactus_cv_submit);
        assertEquals(en.getString("val-email-id-invalid"), lastToast());
        // Spaces around an otherwise valid email do not cause a refusal, since the next refusal is
        // for the inquiry. A blank-only inquiry counts as empty.
        type(activity, R.id.frag_contactus_et_emailid, " ramesh@shop.example ");
        type(activity, R.id.frag_contactus_et_inquiry, "   ");
        click(activity, R.id.frag_contactus_cv_submit);
        assertEquals(en.getString("val-inquiry-empty"), lastToast());
        type(activity, R.id.frag_contactus_et_inquiry, "My points did not arrive.");
        click(activity, R.id.frag_contactus_cv_submit);
        // A valid send shows the thank-you popup inside the contact screen rather than a toast.
        waitFor("the thank-you popup", () -> activity.findViewById(R.id.frag_contactus_mainrel_popup).isShown());
        assertEquals("Thank you for contacting us. We will get back to you within 48 hours.",
                text(activity, R.id.frag_contactus_txt));
        // The contact screen is still resumed while the popup shows; the next wait expects the
        // dashboard to come back without any further tap.
        assertTrue(contact.isResumed());

        waitForFragment(activity, R.id.act_dashboard_container, DashBoardFragment.class);
    }

    @Test
    public void theSecondCardGrantedOnItsFirstTapDialsTheSecondNumber() throws Exception {
        DashBoardActivity activity = startDashboard("9876543210");
        waitForFragment(activity, R.id.act_dashboard_container, DashBoardFragment.class);
        click(activity, R.id.cardViewContactUs);
        waitForFragment(activity, R.id.act_dashboard_container, ContactUsFragment.class);
        waitFor("the numbers", () -> text(activity, R.id.frag_contactus_txt_callnumbers).equals("18004190600"));
        click(activity, R.id.frag_contactus_cv_callnumbers);
        // The request itself is not inspected here; only the grant and the dialled second number
        // are checked.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("tel:18004190600", callStarted(activity).getDataString());
    }

    /** The next activity started, past the system's permission prompts. */
    private static Intent callStarted(android.app.Activity activity) {
        // Intents with the permission-request action, recorded for each permission request, are
        // skipped. The first other intent is returned, or null once none is left.
        Intent next = shadowOf(activity).getNextStartedActivity();
        while (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void callingFollowsTheAnswerToThePermissionAndOfflineTheCachedNumbersShow() throws Exception {
        DashBoardActivity activity = startDashboard("9876543213");
        waitForFragment(activity, R.id.act_dashboard_container, MechDashBoardFragment.class);
        click(activity, R.id.m_sidemenu_rl_contactus);
        waitForFragment(activity, R.id.act_dashboard_container, ContactUsFragment.class);
        waitFor("the numbers", () -> text(activity, R.id.frag_contactus_txt_callnumber).equals("18002001234"));
        JSONObject en = labels("labels-en.json");
        PackageManager pm = activity.getPackageManager();

        // Refused: the app's dialog; its OK asks again.
        click(activity, R.id.frag_contactus_cv_callnumber);
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Having the package manager report that a rationale should be shown sends the denial down
        // the app's explanation-dialog path.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, true);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(en.getString("app-requires-calling-permission"), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(en.getString("ok"), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The first request is kept, so the wait can detect the new request made by the dialog's
        // OK button.
        final ShadowActivity.PermissionsRequest first = asked;
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the second request", () -> shadowOf(activity).getLastRequestedPermission() != first);
        asked = shadowOf(activity).getLastRequestedPermission();

        // Refused for good: the settings dialog opens the app's settings page.
        shadowOf(pm).setShouldShowRequestPermissionRationale(Manifest.permission.CALL_PHONE, false);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = (AlertDialog) ShadowDialog.getLatestDialog();
        // A new dialog instance is required, so the earlier explanation dialog cannot satisfy this
        // check.
        assertTrue(settings != dialog && settings.isShowing());
        assertEquals(en.getString("go-to-settings"), settings.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the button's posted work, so the settings intent is recorded before
        // callStarted reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = callStarted(activity);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, open.getAction());
        // The settings page is addressed to this app by its package name.
        assertEquals("package:com.quateto", open.getDataString());

        // Already granted: the call goes out at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        click(activity, R.id.frag_contactus_cv_callnumber);
        assertEquals("tel:18002001234", callStarted(activity).getDataString());

        // Offline, the screen shows the numbers the settings call cached.
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.onBackPressed();
        waitFor("the dashboard", () -> !(activity.getSupportFragmentManager()
                .findFragmentById(R.id.act_dashboard_container) instanceof ContactUsFragment));
        click(activity, R.id.m_sidemenu_rl_contactus);
        waitForFragment(activity, R.id.act_dashboard_container, ContactUsFragment.class);
        assertEquals("18002001234", text(activity, R.id.frag_contactus_txt_callnumber));
        assertEquals("18004190600", text(activity, R.id.frag_contactus_txt_callnumbers));
        // The numbers come from the cache and the no-internet layout stays hidden, so the screen
        // still shows both numbers while offline.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_nointernet).getVisibility());
    }

    @Test
    public void termsFromTheDrawerShowTheServersHtmlInThePageFont() throws Exception {
        DashBoardActivity activity = startDashboard("9876543214");
        // This login starts on a different screen, so the wait accepts any fragment in the
        // container.
        waitFor("the start screen", () -> activity.getSupportFragmentManager().findFragmentById(R.id.act_dashboard_container) != null);
        click(activity, R.id.m_sidemenu_rl_settings);
        // The settings row expands its sub-menu, which holds the terms row.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.m_sidemenu_rl_undersettings).getVisibility());
        click(activity, R.id.m_sidemenu_lin_tnc);
        waitForFragment(activity, R.id.act_dashboard_container, TermsConditionsFragment.class);
        final WebView web = activity.findViewById(R.id.frag_tnc_wv_term_condition);
        // Once the terms arrive, the page is loaded through loadDataWithBaseURL, so the wait
        // checks the shadow's record of that call.
        waitFor("the terms", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);

        String page = shadowOf(web).getLastLoadDataWithBaseURL().data;
        // The page's CSS loads the font from the app's asset folder through a file URL.
        assertTrue(page.contains("src: url(\"file:///android_asset/fonts/DINNextLTPro-Regular.otf\")"));
        assertTrue(page.contains("<body><h3>Terms and Conditions</h3><p>1. The programme is open to registered retailers"));
        assertTrue(page.endsWith("</body></html>"));
        assertEquals("text/html", shadowOf(web).getLastLoadDataWithBaseURL().mimeType);
        assertEquals("Terms & Conditions", text(activity, R.id.txt_topbar));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_menu).getVisibility());
        // The font the page names is in the app's assets.
        activity.getAssets().open("fonts/DINNextLTPro-Regular.otf").close();

        // The bell is hidden here and back once the logo leads home.
        assertEquals(View.GONE, activity.findViewById(R.id.img_notification).getVisibility());
        click(activity, R.id.img_topbarlogo);
        waitForFragment(activity, R.id.act_dashboard_container, DashBoardFragment.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_notification).getVisibility());
    }

    @Test
    public void termsFromTheLoginLabelOpenWithTheDrawerLockedAndBackCloses() {
        StartUpActivity start = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        waitForFragment(start, R.id.act_startup_container, LoginFragment.class);
        // Tapping the terms label starts the dashboard activity instead of switching fragments in
        // the startup container.
        click(start, R.id.txt_checkbox);
        Intent intent = shadowOf(start).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), intent.getComponent().getClassName());

        // The dashboard is built from the very intent the login screen sent, so whatever that
        // intent carries decides that the terms screen opens first.
        DashBoardActivity activity = Robolectric.buildActivity(DashBoardActivity.class, intent).setup().get();
        waitForFragment(activity, R.id.act_dashboard_container, TermsConditionsFragment.class);
        final WebView web = activity.findViewById(R.id.frag_tnc_wv_term_condition);
        waitFor("the terms", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<h3>Terms and Conditions</h3>"));
        assertEquals(activity.getString(R.string.titleTnC), text(activity, R.id.txt_topbar));
        // The drawer is locked closed at the end edge and the menu icon is swapped for a back
        // arrow, so back is the only way out of this page.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED,
                ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).getDrawerLockMode(Gravity.END));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_back).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.img_menu).getVisibility());

        click(activity, R.id.img_back);
        // Back finishes the whole activity rather than popping a fragment.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changingTheLanguageSavesItAndRelabelsEveryScreenThenReturnsHome() throws Exception {
        DashBoardActivity activity = startDashboard("9876543210");
        waitForFragment(activity, R.id.act_dashboard_container, DashBoardFragment.class);
        click(activity, R.id.sidemenu_rl_settings);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sidemenu_rl_undersettings).getVisibility());
        click(activity, R.id.sidemenu_lin_lang);
        waitForFragment(activity, R.id.act_dashboard_container, ChangeLanguageFragment.class);
        final RecyclerView rows = activity.findViewById(R.id.recyclerView_languages);
        // Two languages are offered, and English starts ticked.
        waitFor("the languages", () -> rows.getChildCount() == 2);
        assertEquals("Change Language", text(activity, R.id.txt_topbar));
        assertEquals("Save", text(activity, R.id.txt_save));
        assertEquals("English", rowText(rows, 0));
        assertEquals("हिन्दी", rowText(rows, 1));
        assertTrue(ticked(rows, 0));
        assertFalse(ticked(rows, 1));

        // Tapping the second row moves the tick, so only one row is ticked at a time.
        tapRow(rows, 1);
        assertFalse(ticked(rows, 0));
        assertTrue(ticked(rows, 1));
        // Saving stores the choice and returns to the dashboard.
        click(activity, R.id.cardView_save);
        waitForFragment(activity, R.id.act_dashboard_container, DashBoardFragment.class);

        final JSONObject hi = labels("labels-hi.json");
        // The dashboard's cards are relabelled after the new labels arrive, so the wait polls for
        // a Hindi label in the container.
        waitFor("the dashboard's cards", () -> shownTexts(activity.findViewById(R.id.act_dashboard_container)).contains(hi.getString("contact-us")));
        assertEquals(hi.getString("redeem-points"), text(activity, R.id.btnRedeemPoints));
        // The saved language is its id as a string, "2" for the second row here.
        assertEquals("2", PrefHelper.getString("setlanguage"));
        // jsonData now holds the Hindi labels, which later screens read their texts from.
        assertEquals(hi.getString("save"), new JSONObject(PrefHelper.getJSONDataLanGuage("jsonData")).getString("save"));
        assertEquals(hi.getString("side-menu-faqs"), text(activity, R.id.sidemenu_txt_faq));
        assertEquals(hi.getString("side-menu-contact-us"), text(activity, R.id.sidemenu_txt_contactus));
        assertEquals(hi.getString("language"), text(activity, R.id.sidemenu_txt_language));
        assertEquals(hi.getString("side-menu-sign-out"), text(activity, R.id.sidemenu_txt_signout));
        // The server keeps the choice.
        for (LanguageModel l : RestClient.getApiClient().getlanguages().execute().body()) {
            // The server marks only the chosen id with "1" and every other language with "0".
            assertEquals(l.getId().equals("2") ? "1" : "0", l.getisSelected());
        }

        // The next screen opened speaks the new language too.
        click(activity, R.id.sidemenu_rl_faq);
        waitForFragment(activity, R.id.act_dashboard_container, FaqFragment.class);
        // A screen opened after saving takes its title from the new labels.
        assertEquals(hi.getString("title-faqs"), text(activity, R.id.txt_topbar));
    }

    private static View row(RecyclerView rows, int position) {
        // findViewByPosition returns null for a row not laid out, and the assertion message names
        // the missing position.
        View row = rows.getLayoutManager().findViewByPosition(position);
        assertNotNull("no row " + position, row);
        return row;
    }

    private static String rowText(RecyclerView rows, int position) {
        return ((TextView) row(rows, position).findViewById(R.id.txt_language)).getText().toString();
    }

    private static boolean ticked(RecyclerView rows, int position) {
        ImageView img = row(rows, position).findViewById(R.id.img_language_selection);
        // A row counts as ticked when its image was created from the tick mipmap; a row with no
        // drawable counts as not ticked.
        return img.getDrawable() != null && shadowOf(img.getDrawable()).getCreatedFromResId() == R.mipmap.language_tick;
    }
}
