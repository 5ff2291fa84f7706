/*
 * Checks push notifications under Robolectric. The receive helper feeds a RemoteMessage straight
 * into MyFirebaseMessagingService and reads back the last notification posted to the shadow
 * NotificationManager. One test follows a message into the badge count, the dashboard bell and the
 * notification list, including newest-first order and a reload after back navigation. The other
 * replays the notification's tap intent into NotificationHandlerActivity under three states:
 * signed out, signed in without a language, and signed in with one.
 */
package com.quateto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.firebase.messaging.RemoteMessage;
import com.quateto.activities.DashBoardActivity;
import com.quateto.fcm.MyFirebaseMessagingService;
import com.quateto.fcm.NotificationHandlerActivity;
import com.quateto.fragments.ChooseLanguageFragment;
import com.quateto.fragments.DashBoardFragment;
import com.quateto.fragments.FaqFragment;
import com.quateto.fragments.LoginFragment;
import com.quateto.fragments.NotificationFragment;
import com.quateto.utils.PrefHelper;
import com.quateto.utils.SharedPreferencesClass;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

public class NotificationJobTest extends AppTestBase {

    /** Posts a push message through the real service and returns what the status bar shows. */
    private Notification receive(String text) {
        // setupService creates the service through its lifecycle before the message is handed to
        // it.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@gcm.googleapis.com").addData("message", text).build());
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // The most recently posted notification is the one this message produced; with none
        // posted, get(-1) throws.
        return shown.get(shown.size() - 1);
    }

    @Test
    public void pushMessageRaisesTheBadgeAndTheBellListsTheNotifications() throws Exception {
        DashBoardActivity activity = startDashboard("9876543210");
        waitForFragment(activity, R.id.act_dashboard_container, DashBoardFragment.class);
        SharedPreferencesClass badge = new SharedPreferencesClass(activity);
        // The count is read first, so the test does not depend on how many notifications the user
        // already had.
        int before = badge.getBadgeCount();

        Notification notification = receive("Your gift is on its way");
        assertEquals(MyFirebaseMessagingService.CHANNEL_ONE_ID, notification.getChannelId());
        assertEquals("Your gift is on its way", shadowOf(notification).getContentText().toString());
        // Each received message adds exactly one to the stored badge count.
        assertEquals(before + 1, (int) badge.getBadgeCount());
        // The bell counter updates on the running dashboard, so it is waited for.
        waitFor("the bell shows the count", () -> activity.tv_noti_count.isShown()
                && text(activity, R.id.tv_noti_count).equals(String.valueOf(before + 1)));

        // Opening the list clears the badge to zero and hides the bell counter.
        click(activity, R.id.rl_notification);
        NotificationFragment list = waitForFragment(activity, R.id.act_dashboard_container, NotificationFragment.class);
        RecyclerView rows = list.getView().findViewById(R.id.recyclerViewNotifications);
        // At least two rows are needed to compare their order.
        waitFor("notification rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 1);
        assertEquals(0, (int) badge.getBadgeCount());
        assertEquals(View.GONE, activity.tv_noti_count.getVisibility());
        // Newest first, each with its date as dd-MM-yyyy hh:mm a.
        List<String> first = shownTexts(rows.getChildAt(0));
        List<String> second = shownTexts(rows.getChildAt(1));
        // A row's last text is its date in the dd-MM-yyyy hh:mm AM/PM form.
        assertTrue(first.toString(), first.get(first.size() - 1).matches("\\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d [AaPp][Mm]"));
        assertTrue(newest(first) + " before " + newest(second), newest(first).compareTo(newest(second)) > 0);

        // Back from another screen fetches the list again: the same rows, not twice over.
        int count = rows.getAdapter().getItemCount();
        click(activity, R.id.sidemenu_rl_faq);
        waitForFragment(activity, R.id.act_dashboard_container, FaqFragment.class);
        activity.onBackPressed();
        RecyclerView again = waitForFragment(activity, R.id.act_dashboard_container, NotificationFragment.class)
                .getView().findViewById(R.id.recyclerViewNotifications);
        waitFor("the rows again", () -> again.getAdapter() != null);
        assertEquals(count, again.getAdapter().getItemCount());
    }

    private static String newest(List<String> rowTexts) {
        // Splitting on '-', space and ':' gives day, month, year, hour, minute and AM/PM.
        String[] p = rowTexts.get(rowTexts.size() - 1).split("[- :]");
        // Rebuilds the parts as year, month, day, 24-hour hour and minute, so that later times
        // compare greater as strings. For example, 12 AM gives hour 0, 12 PM gives 12 and 02 PM
        // gives 14.
        return p[2] + p[1] + p[0] + (p[5].equalsIgnoreCase("pm") ? 12 + Integer.parseInt(p[3]) % 12 : Integer.parseInt(p[3]) % 12) + p[4];
    }

    @Test
    public void tappingTheNotificationRoutesBySignInAndLanguage() throws Exception {
        // getSavedIntent recovers the intent that tapping the notification would launch, and it is
        // replayed unchanged for each state below.
        Intent tap = shadowOf(receive("Hello").contentIntent).getSavedIntent();

        // Signed out: the login screen, in the handler's own startup container.
        NotificationHandlerActivity handler = Robolectric.buildActivity(NotificationHandlerActivity.class, tap).setup().get();
        waitForFragment(handler, R.id.act_startup_container, LoginFragment.class);

        // Signed in without a language: the language choice.
        signIn("9876543212");
        PrefHelper.setString("setlanguage", "");
        handler = Robolectric.buildActivity(NotificationHandlerActivity.class, tap).setup().get();
        waitForFragment(handler, R.id.act_startup_container, ChooseLanguageFragment.class);

        // Signed in with a language: the dashboard, opened on the notification list.
        PrefHelper.setString("setlanguage", "yes");
        handler = Robolectric.buildActivity(NotificationHandlerActivity.class, tap).setup().get();
        // Routing happens during setup with no waiting, so the handler is already finishing once
        // it is built.
        assertTrue(handler.isFinishing());
        Intent next = shadowOf(handler).getNextStartedActivity();
        assertEquals(DashBoardActivity.class.getName(), next.getComponent().getClassName());
        DashBoardActivity dashboard = Robolectric.buildActivity(DashBoardActivity.class, next).setup().get();
        // The forwarded intent makes the dashboard open on the notification list rather than its
        // home fragment.
        waitForFragment(dashboard, R.id.act_dashboard_container, NotificationFragment.class);
    }
}
