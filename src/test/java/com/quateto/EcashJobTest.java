/*
 * Robolectric scenarios for the eCash side of the app. A dashboard started for one phone number
 * opens the eCash summary and then the detail of an earned row. A mechanic number screen, built by
 * hand, sends two OTP requests, and each toast carries the server's answer. The video activity is
 * started on its own. Every step waits on AppTestBase helpers (startDashboard, waitForFragment,
 * waitFor, tapRow, lastToast) because the screens fill in from network answers after they open.
 */
package com.quateto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.quateto.activities.DashBoardActivity;
import com.quateto.activities.YoutubeVdoActivity;
import com.quateto.fcm.MyLifecycleHandler;
import com.quateto.fragments.MechanicMobileNoFragment;
import com.quateto.fragmentsmechanic.MechDashBoardFragment;
import com.quateto.fragmentsmechanic.MechTransactionDetailFragment;
import com.quateto.fragmentsmechanic.MecheCashSummaryFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class EcashJobTest extends AppTestBase {

    @Test
    public void customerOpensTheEcashSummaryFromTheDrawerAndAnEarnedRowsDetail() throws Exception {
        DashBoardActivity activity = startDashboard("9876543213");
        waitForFragment(activity, R.id.act_dashboard_container, MechDashBoardFragment.class);
        click(activity, R.id.m_sidemenu_rl_ecash_summary);
        MecheCashSummaryFragment summary = waitForFragment(activity, R.id.act_dashboard_container, MecheCashSummaryFragment.class);
        // The balance arrives after the screen opens, so the wait polls the text until it contains
        // 138 rather than matching the whole string.
        waitFor("eCash balance", () -> text(activity, R.id.txtecash).contains("138"));

        // The earned tab's list.
        ViewPager tabs = summary.getView().findViewById(R.id.viewPagerTransactions);
        // Page 1 is selected first, and then the adapter is asked for that page's item. This
        // returns the fragment the pager holds for the earned tab. Its view may not exist yet,
        // hence the next wait.
        tabs.setCurrentItem(1);
        Fragment earned = (Fragment) tabs.getAdapter().instantiateItem(tabs, 1);
        waitFor("the earned tab", () -> earned.getView() != null);
        RecyclerView rows = earned.getView().findViewById(R.id.recyclerViewTransactions);
        waitFor("eCash rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        tapRow(rows, 0);
        waitForFragment(activity, R.id.act_dashboard_container, MechTransactionDetailFragment.class);
        // The date must open with two digits, a dash, two digits, a dash and four digits, e.g.
        // 14-03-2025 10:30; anything may follow.
        assertTrue(text(activity, R.id.txt_transactiondate).matches("\\d\\d-\\d\\d-\\d{4}.*"));
        // The code shown must be exactly 13 digits, the same length as the codes passed to the
        // mechanic screen below.
        assertTrue(text(activity, R.id.txt_qrcode).matches("\\d{13}"));
        assertTrue(text(activity, R.id.txt_ecasherned).length() > 0);
    }

    @Test
    public void mechanicNumberScreenAsksTheServerForTheMechanicsOtp() throws Exception {
        DashBoardActivity activity = startDashboard("9876543210");
        // The screen gets its code through the "qrcode" argument and is pushed into the dashboard
        // container directly, without going through the drawer.
        MechanicMobileNoFragment screen = new MechanicMobileNoFragment();
        Bundle args = new Bundle();
        args.putString("qrcode", "8901000000103");
        screen.setArguments(args);
        activity.pushFragments(screen, R.id.act_dashboard_container, false, true);
        waitForFragment(activity, R.id.act_dashboard_container, MechanicMobileNoFragment.class);
        type(activity, R.id.et_mobilenumber_mech, "9876543212");
        click(activity, R.id.cv_generateotp_mech);
        waitFor("the sent message", () -> "OTP has been sent to the mechanic's mobile number 9876543212".equals(lastToast()));

        // A used code: the screen shows the server's refusal.
        args.putString("qrcode", "8901000000073");
        MechanicMobileNoFragment used = new MechanicMobileNoFragment();
        used.setArguments(args);
        activity.pushFragments(used, R.id.act_dashboard_container, false, true);
        // Waiting on isResumed makes sure the typing and the click reach the second screen, whose
        // fields share their ids with the first.
        waitFor("the second screen", () -> used.isResumed());
        type(activity, R.id.et_mobilenumber_mech, "9876543212");
        click(activity, R.id.cv_generateotp_mech);
        waitFor("the refusal", () -> "This code has already been used".equals(lastToast()));
    }

    @Test
    public void videoScreenShowsTheVideoInAThirdOfTheScreenOnTap() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), YoutubeVdoActivity.class);
        // setup() runs create, start and resume, so the visibility counter has seen this start
        // before it is checked.
        YoutubeVdoActivity activity = Robolectric.buildActivity(YoutubeVdoActivity.class, start).setup().get();
        // The lifecycle handler is registered by the application and counts this start.
        assertTrue(MyLifecycleHandler.isApplicationVisible());
        WebView web = activity.findViewById(R.id.web);
        assertTrue(web.isShown());
        web.performClick();
        // After the tap, the WebView's height is a third of the display height by integer
        // division, e.g. 1920 pixels gives 640.
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels / 3, web.getLayoutParams().height);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.youtube.com/watch"));
    }
}
