/*
 * Entry point opened when a posted notification is tapped; it chooses where to send the user from
 * stored login and language settings. With no intent extras it closes at once. Otherwise it opens
 * the dashboard for a logged-in user who has chosen a language, the language picker for a
 * logged-in user without one, and the login screen for anyone else.
 */
package com.quateto.fcm;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.quateto.R;
import com.quateto.activities.BaseActivity;
import com.quateto.activities.DashBoardActivity;
import com.quateto.fragments.ChooseLanguageFragment;
import com.quateto.fragments.LoginFragment;
import com.quateto.utils.PrefHelper;

public class NotificationHandlerActivity extends BaseActivity {

    private PrefHelper prefHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before nextScreen, because the fragment branches push into
        // act_startup_container from this layout.
        setContentView(R.layout.activity_startup);
        Log.e("NotificationHandler", "onCreate");
        nextScreen();
    }


    private void nextScreen() {
        Log.e("NotificationHandler", "nextScreen");
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            finish();
        } else {
            Log.e("NotificationHandler", "nextScreen : Intent " + extras);
            Toast.makeText(this, "Handle Navigation", Toast.LENGTH_SHORT).show();
            // An empty stored login string counts as not logged in.
            if (PrefHelper.getString("loginData").length() > 0) {
                if (PrefHelper.getString("setlanguage").length() > 0) {
                    Intent intent = new Intent(getApplicationContext(), DashBoardActivity.class);
                    // Lets the dashboard tell this launch apart from a normal one.
                    intent.putExtra("comeFrom", "Notification");
                    startActivity(intent);
                    // Finished after handing off, so Back from the dashboard does not return to
                    // this screen.
                    finish();
                } else {
                    pushFragments(new ChooseLanguageFragment(), R.id.act_startup_container, true, true);
                }
            } else {
                pushFragments(new LoginFragment(), R.id.act_startup_container, true, true);
            }
        }


    }
}
