/*
 * Shows the splash layout and, 1500 ms later, sends the user to the dashboard, language choice or
 * login, depending on stored preferences.
 */
package com.quateto.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quateto.R;
import com.quateto.activities.DashBoardActivity;
import com.quateto.utils.PrefHelper;

public class SplashScreenFragment extends BaseFragment {


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_splash_screen, container, false);
        callNextScreen();
        return view;
    }
    /*
        *
        * Call the next screen here
        *
        * */

    private void callNextScreen() {
        (new Handler()).postDelayed(new Runnable() {
            // Runs 1500 ms after the view is created, unless the screen was left by then.
            public void run() {
                if (isAdded()) {
                    proceedNextScreen();
                }

            }
        }, 1500L);
    }


    private void proceedNextScreen() {
        String logindata = PrefHelper.getString("loginData");
        // Stored login data plus a stored language opens DashBoardActivity and finishes this
        // activity. Login data without a language opens language choice, and no login data opens
        // login.
        if ((logindata.length() > 0)) {
            String chnagelanguage = PrefHelper.getString("setlanguage");
            if ((chnagelanguage.length() > 0)) {
                getActivity().startActivity(new Intent(getActivity(), DashBoardActivity.class));
                getActivity().finish();
            } else {
                baseActivity.pushFragments(new ChooseLanguageFragment(), R.id.act_startup_container, true, true);
            }

        } else {
            baseActivity.pushFragments(new LoginFragment(), R.id.act_startup_container, true, true);
        }
    }


}
