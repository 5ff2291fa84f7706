package com.quateto.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.quateto.MyApplication;
import com.quateto.R;
import com.quateto.activities.BaseActivity;
import com.quateto.activities.DashBoardActivity;
import com.quateto.activities.StartUpActivity;
import com.quateto.api.ApiResponseListener;
import com.quateto.api.RestClient;
import com.quateto.interfaces.BackPressedEventListener;

import java.lang.reflect.Field;

import retrofit2.Call;
import retrofit2.Response;

public class BaseFragment extends Fragment implements BackPressedEventListener, ApiResponseListener {
    private static final int DEFAULT_CHILD_ANIMATION_DURATION = 250;//ms
    public BaseActivity baseActivity;
    public DashBoardActivity dashBoardActivity;
    public RestClient restClient;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity must be a BaseActivity, or this cast throws. dashBoardActivity
        // stays null unless the host is a DashBoardActivity.
        baseActivity = (BaseActivity) getActivity();
        if (baseActivity instanceof DashBoardActivity) {
            dashBoardActivity = (DashBoardActivity) baseActivity;
        } else if (baseActivity instanceof StartUpActivity) {
            StartUpActivity startUpActivity = (StartUpActivity) baseActivity;
        }
    }

    /**
     * Returns the duration of the exit animation queued on the fragment, or 250 ms when none is
     * queued or it can't be read.
     */
    private static long getNextAnimationDuration(Fragment fragment) {
        long defaultDuration = DEFAULT_CHILD_ANIMATION_DURATION;
        try {
            // Attempt to get the resource ID of the next animation that
            // will be applied to the given fragment.
            Field nextAnimField = Fragment.class.getDeclaredField("mNextAnim");
            nextAnimField.setAccessible(true);
            int nextAnimResource = nextAnimField.getInt(fragment);
            // Zero means no animation resource is queued.
            if (nextAnimResource > 0) {
                Animation nextAnim = AnimationUtils.loadAnimation(fragment.getActivity(), nextAnimResource);

                // ...and if it can be loaded, return that animation's duration
                return (nextAnim == null) ? defaultDuration : nextAnim.getDuration();
            }
        } catch (NoSuchFieldException | IllegalAccessException | Resources.NotFoundException ex) {
            Log.e("CATCH", "=EXCPEION=" + ex);
        }

        // If there was no next animation or a problem getting its duration,
        // return the default child animation duration
        return defaultDuration;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Fragment parentFragment = getParentFragment();

        // When a parent fragment is removing this fragment, it will not
        // be able to properly remove its children views without animation.
        // So, we disable functionality for child fragments if their parent
        // is being removed.
        if (!enter && parentFragment != null && parentFragment.isRemoving()) {
            // Alpha 1 to 1 keeps the child fully visible without moving it. Matching the parent's
            // exit duration stops the child's views from vanishing before the parent finishes
            // animating out.
            Animation doNothingAnim = new AlphaAnimation(1, 1);
            doNothingAnim.setDuration(getNextAnimationDuration(parentFragment));
            return doNothingAnim;
        } else {
            // With animations disabled, exits still return a loaded Animation but with zero
            // duration, so the fragment leaves at once. slide_out_right is only a fallback so
            // there is something to return when no resource was given.
            if (MyApplication.DISABLE_FRAGMENT_ANIMATION && !enter) {
                Animation a;
                if (nextAnim != 0) {
                    a = AnimationUtils.loadAnimation(getActivity(), nextAnim);
                    a.setDuration(0);
                } else {
                    a = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_right);
                    a.setDuration(0);
                }
                return a;
            }
            return super.onCreateAnimation(transit, enter, nextAnim);
        }
    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void onApiResponse(Call<Object> call, Response<Object> response, int apiUrl) {

    }

    @Override
    public void onApiResponse(Call<Object> request, Response<Object> response, int apiUrl, int count) {

    }

    @Override
    public void onApiError(Call<Object> request, Object response, int apiUrl) {

    }

    @Override
    public void onDataNotFound(Call<Object> request, Object response, int apiUrl) {

    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
