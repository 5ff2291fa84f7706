/*
 * Shared activity base that holds the app-wide RestClient and runs fragment navigation for
 * subclasses. pushFragments replaces the fragment in a container and records it as the back-press
 * listener. popFragment pops one back-stack entry and moves the listener to the fragment below it,
 * or finishes the activity when at most one entry is left. onBackPressed forwards only to that
 * listener, so the listener field is the state that push and pop keep in step. The
 * ApiResponseListener callbacks are empty here for subclasses to override.
 */
package com.quateto.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.quateto.MyApplication;
import com.quateto.R;
import com.quateto.api.ApiResponseListener;
import com.quateto.api.RestClient;
import com.quateto.interfaces.BackPressedEventListener;

import retrofit2.Call;
import retrofit2.Response;

public class BaseActivity extends AppCompatActivity implements ApiResponseListener {

    /**
     * Fragment that receives back presses; each push and pop sets it, and it is null until the
     * first push.
     */
    private BackPressedEventListener backPressedEventListener;
    private FragmentManager fragmentManager;
    /**
     * Shared client taken from MyApplication in onCreate; null before onCreate runs.
     */
    public RestClient restClient;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.restClient = ((MyApplication) getApplication()).getRestClient();

        this.fragmentManager = getSupportFragmentManager();

    }


    public void setAppTitle(String title) {
        if (title == null) {
            return;
        }
        // Titles are set only on DashBoardActivity; on any other subclass the call does nothing.
        if (this instanceof DashBoardActivity) {
            ((DashBoardActivity) this).setTitle(title);
        }
    }

    public void pushFragments(Fragment fragment, int frameLayoutId, boolean animate, boolean addToBackStack) {
        try {
            // The fragment must implement BackPressedEventListener; otherwise the
            // ClassCastException is caught below, only logged, and nothing is pushed.
            backPressedEventListener = (BackPressedEventListener) fragment;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (animate) {
                fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            }

            // Appending the time in milliseconds keeps the names from repeated pushes of one class
            // apart, and popFragment later looks fragments up by this name.
            String backStateName = fragment.getClass().getName() + System.currentTimeMillis();
            fragmentTransaction.replace(frameLayoutId, fragment, backStateName);
            if (addToBackStack) {
                // The back-stack entry name equals the fragment tag, which popFragment relies on
                // when it passes an entry name to findFragmentByTag.
                fragmentTransaction.addToBackStack(backStateName);
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }

    public void pushFragments(Fragment fragment, int frameLayoutId, boolean animate, boolean isFromNotificationDetail, boolean addToBackStack) {
        try {
            backPressedEventListener = (BackPressedEventListener) fragment;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (animate) {
                if (!isFromNotificationDetail) {
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
                } else {
                    // From a notification detail, the enter and exit animations both use the
                    // slide-from-left pair, so the screen moves as if going back.
                    fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }

            String backStateName = fragment.getClass().getName() + System.currentTimeMillis();
            fragmentTransaction.replace(frameLayoutId, fragment, backStateName);
            if (addToBackStack) {
                fragmentTransaction.addToBackStack(backStateName);
            }
            fragmentTransaction.commit();
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }

    public void popFragment() {
        try {

            // With count entries, index count-1 is the top being popped and count-2 is the one
            // that becomes visible; for example, count 3 reads the entry at index 1.
            int count = fragmentManager.getBackStackEntryCount();
            // With one entry or none, the activity finishes instead of popping.
            if (count > 1) {
                //Below line must always use num 2
                String fragmentTag = fragmentManager.getBackStackEntryAt(count - 2).getName();
                backPressedEventListener = (BackPressedEventListener) fragmentManager.findFragmentByTag(fragmentTag);
                // The listener is switched before the pop runs, because popBackStack only
                // schedules the pop.
                fragmentManager.popBackStack();
            } else {
                finish();
            }
        } catch (Exception e) {
            Log.e("CATCH", "=EXCPEION=" + e);
        }
    }

    public void removeAllFragment() {
        if (fragmentManager.getBackStackEntryCount() > 0) {
            // The static flag is true only while the synchronous pop below runs, so anything that
            // checks it during that pop sees it set.
            MyApplication.DISABLE_FRAGMENT_ANIMATION = true;
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Passing null with POP_BACK_STACK_INCLUSIVE pops every entry at once.
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            fragmentTransaction.commit();
            MyApplication.DISABLE_FRAGMENT_ANIMATION = false;
        }
    }


    @Override
    public void onBackPressed() {
        // The default back behaviour is not invoked, so back does nothing until a fragment has
        // been pushed.
        if (backPressedEventListener != null) {
            backPressedEventListener.onBackPressed();
        }
    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode) {

    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int requestCode, int statusCode) {

    }

    @Override
    public void onApiError(Call<Object> call, Object response, int requestCode) {

    }

    @Override
    public void onDataNotFound(Call<Object> call, Object response, int requestCode) {

    }

}
