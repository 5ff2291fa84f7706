package com.quateto;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.quateto.activities.DashBoardActivity;
import com.quateto.api.RestClient;
import com.quateto.models.LanguageModel;
import com.quateto.models.VerifyOtpModel;
import com.quateto.stub.LoyaltyServer;
import com.quateto.utils.PrefHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Starts the stub loyalty server on 127.0.0.1 for each test, points the app's base-URL setting at
 * it, and offers the few view helpers the tests share: wait for an answer, click, type, read texts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected LoyaltyServer server;

    @Before
    public void startServer() {
        server = LoyaltyServer.start(0);
        System.setProperty("quateto.baseUrl", server.baseUrl());
        // The application was created before this ran: rebuild its client on the new base URL.
        MyApplication.getInstance().getRestClient().setupRestClient(PrefHelper.getString("authKey"));
        // What the host does at start-up for Firebase: run its init provider.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.quateto.firebaseinitprovider");
    }

    @After
    public void stopServer() {
        server.stop();
        FirebaseApp.clearInstancesForTest();
    }

    /**
     * Signs in as the login flow and the first language choice do, against the stub's real
     * answers: stores loginData, authKey, setlanguage and jsonData (English) and rebuilds the
     * client with the token.
     */
    protected VerifyOtpModel signIn(String mobile) throws Exception {
        RestClient.getApiClient().generateOtp(mobile, 0).execute();
        VerifyOtpModel login = RestClient.getApiClient()
                .verifyOtp(mobile, server.lastOtp(mobile), "3", null).execute().body();
        PrefHelper.setString("loginData", login.toJson());
        PrefHelper.setString("authKey", login.getAuthTokenJWT());
        MyApplication.getInstance().getRestClient().setupRestClient(login.getAuthTokenJWT());
        List<LanguageModel> languages = RestClient.getApiClient().getlanguages().execute().body();
        RestClient.getApiClient().setlanguage(languages.get(0).getId(), "0").execute();
        PrefHelper.setString("setlanguage", "yes");
        PrefHelper.setString("jsonData", languages.get(0).getJsonData());
        return login;
    }

    /** Signs in and starts DashBoardActivity, as the splash does for a signed-in user. */
    protected DashBoardActivity startDashboard(String mobile) throws Exception {
        signIn(mobile);
        return Robolectric.buildActivity(DashBoardActivity.class).setup().get();
    }

    /** Taps a RecyclerView row with a real touch, as RecyclerItemClickListener needs. */
    protected static void tapRow(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        assertTrue("no row " + position, row != null);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Runs the main looper (and its clock) until the condition holds, or fails after 30 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
                Thread.sleep(10);
            } catch (Exception e) {
                // not yet
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits until the activity's container shows a fragment of the given class. */
    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T waitForFragment(final FragmentActivity activity, final int containerId, final Class<T> cls) {
        waitFor(cls.getSimpleName(), () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(containerId);
            return cls.isInstance(f) && f.isResumed() && f.getView() != null;
        });
        return (T) activity.getSupportFragmentManager().findFragmentById(containerId);
    }

    protected static void click(Activity activity, int id) {
        View v = activity.findViewById(id);
        assertTrue("no view " + id, v != null);
        assertTrue(activity.getResources().getResourceEntryName(id) + " did not click", v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void type(Activity activity, int id, String text) {
        EditText e = activity.findViewById(id);
        e.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of every shown TextView under the view, in order. */
    public static List<String> shownTexts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            if (t != null && t.toString().trim().length() > 0) {
                out.add(t.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
