/*
 * Startup screen that shows the login fragment when the launching intent carries showLoginScreen
 * set to true, and shows the splash fragment otherwise.
 */
package com.quateto.activities;

import android.os.Bundle;

import com.quateto.R;
import com.quateto.fragments.LoginFragment;
import com.quateto.fragments.SplashScreenFragment;

public class StartUpActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup);
        startSplash();
    }


    private void startSplash() {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.getBoolean("showLoginScreen", false)) {
            // Neither push adds a back-stack entry, so a later popFragment in this activity
            // finishes it.
            pushFragments(new LoginFragment(), R.id.act_startup_container, false, false);
        } else {
            pushFragments(new SplashScreenFragment(), R.id.act_startup_container, false, false);
        }

    }

}
