// Stand-in for the Indicator library's com.shizhefei.view.indicator.BannerComponent (not served by
// any registry). Written from this project's callers (AdImageView,
// MainSettingSecondDisplayAdFragment): an IndicatorViewPager that turns to the next page every
// auto-play interval while auto play runs.
package com.shizhefei.view.indicator;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;

public class BannerComponent extends IndicatorViewPager {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mAutoPlayTime = 3000;
    private boolean mAutoPlaying;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            if (!mAutoPlaying || viewPager.getAdapter() == null) {
                return;
            }
            int count = viewPager.getAdapter().getCount();
            if (count > 1) {
                int next = viewPager.getCurrentItem() + 1;
                viewPager.setCurrentItem(next >= count ? 0 : next, true);
            }
            mHandler.postDelayed(this, mAutoPlayTime);
        }
    };

    public BannerComponent(FixedIndicatorView indicatorView, ViewPager viewPager, boolean loop) {
        super(indicatorView, viewPager, loop);
    }

    public void setAutoPlayTime(long autoPlayTime) {
        mAutoPlayTime = autoPlayTime > 0 ? autoPlayTime : 3000;
        if (mAutoPlaying) {
            mHandler.removeCallbacks(mNextPage);
            mHandler.postDelayed(mNextPage, mAutoPlayTime);
        }
    }

    public void startAutoPlay() {
        mAutoPlaying = true;
        mHandler.removeCallbacks(mNextPage);
        mHandler.postDelayed(mNextPage, mAutoPlayTime);
    }

    public void stopAutoPlay() {
        mAutoPlaying = false;
        mHandler.removeCallbacks(mNextPage);
    }
}
