/*
 * Builds StartUpActivity through its whole Robolectric lifecycle, waits until LoginFragment fills
 * act_startup_container after the splash, then checks that the mobile-number entry is showing and
 * the OTP entry is gone.
 */
package com.quateto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quateto.activities.StartUpActivity;
import com.quateto.fragments.LoginFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartUpTest extends AppTestBase {

    @Test
    public void freshInstallPassesTheSplashToTheMobileNumberEntry() {
        StartUpActivity activity = Robolectric.buildActivity(StartUpActivity.class).setup().get();
        waitForFragment(activity, R.id.act_startup_container, LoginFragment.class);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_mobilenumber).getVisibility());
        assertTrue(activity.findViewById(R.id.et_mobilenumber).isShown());
        assertEquals(View.GONE, activity.findViewById(R.id.view_otp).getVisibility());
    }
}
