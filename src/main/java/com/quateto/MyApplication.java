/*
 * Application subclass that, when the process starts, loads the default shared preferences into a
 * static field, registers a lifecycle callback handler, and builds one RestClient from the saved
 * auth key. Activities fetch that client through getRestClient, and other code reaches this
 * instance through the static getInstance.
 */
package com.quateto;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quateto.api.RestClient;
import com.quateto.fcm.MyLifecycleHandler;
import com.quateto.utils.PrefHelper;

public class MyApplication extends Application {

    private static MyApplication mInstance;
    private RestClient restClient;
    public static boolean DISABLE_FRAGMENT_ANIMATION = false;
    public static boolean isAppRunning = true;
    public static SharedPreferences myPref;

    @Override
    public void onCreate() {
        super.onCreate();
        myPref = PreferenceManager.getDefaultSharedPreferences(this);
        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        restClient = new RestClient(this, PrefHelper.getString("authKey"));
        // mInstance is assigned only when onCreate reaches this line, so getInstance returns null
        // before then.
        mInstance = this;

    }

    public RestClient getRestClient() {
        return restClient;
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

}
