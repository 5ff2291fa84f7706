/*
 * Stand-in for the AutoScrollViewPager library (cn.trinea.android.view.autoscrollviewpager), which
 * no package registry serves. It keeps only what the app calls: a support ViewPager that, after
 * startAutoScroll(), moves to the next page every setInterval(long) milliseconds, wrapping to the
 * first page after the last.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

    private static final long DEFAULT_INTERVAL = 1500;

    private long interval = DEFAULT_INTERVAL;
    private boolean isAutoScroll = false;

    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isAutoScroll) {
                return;
            }
            scrollOnce();
            postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Moves one page on every interval. The callbacks are posted on this view, so they wait while
     * it is detached from a window.
     */
    public void startAutoScroll() {
        isAutoScroll = true;
        removeCallbacks(scrollRunnable);
        postDelayed(scrollRunnable, interval);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        if (adapter == null || adapter.getCount() <= 1) {
            return;
        }
        int nextItem = getCurrentItem() + 1;
        if (nextItem >= adapter.getCount()) {
            setCurrentItem(0, false);
        } else {
            setCurrentItem(nextItem, true);
        }
    }
}
