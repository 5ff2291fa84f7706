package com.quateto;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.provider.FirebaseInitProvider;
import com.quateto.stub.LoyaltyServer;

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
        // What the host does at start-up for Firebase: run its init provider.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.quateto.firebaseinitprovider");
    }

    @After
    public void stopServer() {
        server.stop();
        FirebaseApp.clearInstancesForTest();
    }

    /** Runs the main looper (and its clock) until the condition holds, or fails after 15 s. */
    protected static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 15000;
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
