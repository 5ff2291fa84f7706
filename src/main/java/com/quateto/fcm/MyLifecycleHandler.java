/*
 * Counts activity lifecycle transitions for the whole process in static counters and derives from
 * them whether the app is visible, in the foreground or closed. Each start, resume, pause and stop
 * callback increments its own counter. onActivityResumed sets MyApplication.isAppRunning to true,
 * and onActivityDestroyed recomputes it by comparing all four counters.
 */
package com.quateto.fcm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.quateto.MyApplication;

public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {

    String TAG = "MyLifecycleHandler";
    /**
     * Static, so every instance shares the counts; they only grow and are never reset.
     */
    private static int resumed;
    private static int paused;
    private static int started;
    private static int stopped;

    public void onActivityCreated(Activity activity, Bundle bundle) {
        Log.e(TAG, "onActivityCreated()");
    }

    public void onActivityDestroyed(Activity activity) {
        Log.e(TAG, "onActivityDestroyed: started: " + started + "resumed: " + resumed + " paused: " + paused + " stopped" + stopped);
        // Equal counts mean every start and resume has been matched by a stop and a pause. One
        // activity started, resumed, paused and stopped gives 1,1,1,1 and marks the app closed.
        // Destroying A after B has started leaves started at 2 and stopped at 1, so the app stays
        // marked running.
        if (resumed == paused && resumed == started && resumed == stopped) {
            Log.e(TAG, "App is closed");
            MyApplication.isAppRunning = false;
        } else {
            MyApplication.isAppRunning = true;
        }
    }

    public void onActivityResumed(Activity activity) {
        ++resumed;
        MyApplication.isAppRunning = true;
        Log.e(TAG, "onActivityResumed() isApplicationInForeground() "+isApplicationInForeground());
    }

    public void onActivityPaused(Activity activity) {
        ++paused;
        Log.e(TAG, "onActivityPaused() application is in foreground: " + (resumed > paused));
    }

    public void onActivityStarted(Activity activity) {
        ++started;
        Log.e(TAG, "onActivityStarted() application is in foreground: " );
    }

    public void onActivityStopped(Activity activity) {
        ++stopped;
        Log.v(TAG, "onActivityStopped() application is visible: " + (started > stopped));
    }

    public static boolean isApplicationVisible() {
        // True while at least one started activity has not yet stopped.
        return started > stopped;
    }
    public static boolean isApplicationInForeground() {
        return resumed > stopped;
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
