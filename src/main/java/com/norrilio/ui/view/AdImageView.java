/*
 * Shows advert configs from AdvertLaunchManager as a swipeable banner carousel inside a content
 * layout. The constructor builds the adapter and BannerComponent, then loads the current config
 * list through updateData. On each page change the carousel takes its autoplay interval from that
 * advert's intervalTime and reports the play to the manager. show() and hide() toggle the layout
 * and autoplay, and show() hides the view instead when there is nothing to display.
 */
package com.norrilio.ui.view;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.advertlaunch.AdvertLaunchConfig;
import com.norrilio.controller.manager.AdvertLaunchManager;
import com.norrilio.ui.adapter.AdImagePagerAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.shizhefei.view.indicator.BannerComponent;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.viewpager.SViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告
 */
public class AdImageView extends BaseHolder {

    @ViewId(R.id.mAdvertContentLayout)
    private View mAdvertContentLayout;

    @ViewId(R.id.mBannerViewPager)
    private SViewPager mBannerViewPager;

    @ViewId(R.id.mBannerIndicator)
    private FixedIndicatorView mBannerIndicator;

    private AdImagePagerAdapter mAdapter;
    private BannerComponent mBannerComponent;

    public AdImageView(View view) {
        super(view);

        setupViewPager();
    }

    private void setupViewPager() {
        mAdapter = new AdImagePagerAdapter(mContext, new ArrayList<>());
        mBannerIndicator.setScrollBar(mAdapter.getScrollBar());
        // Keeps two pages on each side of the current one alive in the pager.
        mBannerViewPager.setOffscreenPageLimit(2);
        mBannerComponent = new BannerComponent(mBannerIndicator, mBannerViewPager, false);
        mBannerComponent.setAdapter(mAdapter);
        // Each advert sets its own dwell time, e.g. intervalTime 5 gives 5000 ms before the next
        // page, and each page shown is reported through uploadPlay.
        mBannerComponent.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
            @Override
            public void onIndicatorPageChange(int preItem, int currentItem) {

                AdvertLaunchConfig advertLaunchConfig = mAdapter.getItem(currentItem);
                LogUtils.d("advertLaunchConfig:" + advertLaunchConfig);
                if (advertLaunchConfig != null) {
                    mBannerComponent.setAutoPlayTime(advertLaunchConfig.intervalTime * 1000);
                    AdvertLaunchManager.getInstance().uploadPlay(advertLaunchConfig);
                }
            }
        });

        // Runs after the listener is attached, so page changes caused by the first load are
        // already handled.
        updateData(false);

    }

    public void updateData(boolean isUpdateView) {
        // Replaces the adapter contents with the manager's current list; the first item's interval
        // seeds autoplay until a page change overrides it.
        List<AdvertLaunchConfig> displayList = AdvertLaunchManager.getInstance().getAdvertLaunchConfigList();
        LogUtils.d("AdvertLaunchConfig list:" + displayList);
        mAdapter.clear();
        mAdapter.addAll(displayList);
        mAdapter.notifyDataSetChanged();
        if (!CheckUtils.isEmpty(displayList)) {
            //设置默认播放时间
            mBannerComponent.setAutoPlayTime(displayList.get(0).intervalTime * 1000);
        }

        // 只有一张，或者强制刷新
        if ((!CheckUtils.isEmpty(displayList) && displayList.size() == 1) || isUpdateView) {
            // 向后跳 5 页
            mBannerViewPager.setCurrentItem(mBannerViewPager.getCurrentItem() + 5, false);
        }

    }

    /**
     * 是否要显示
     */
    public boolean canPlay() {
        // Reflects only the list loaded by the latest updateData call.
        return mAdapter.getCount() > 0;
    }

    /**
     * 显示
     */
    public void show() {
        // With an empty adapter, show falls through to hide, so the layout is gone and autoplay is
        // stopped.
        if (!canPlay()) {
            hide();
            return;
        }
        mAdvertContentLayout.setVisibility(View.VISIBLE);

        start();
    }

    public boolean isShow() {
        return mAdvertContentLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * 隐藏
     */
    public void hide() {
        mAdvertContentLayout.setVisibility(View.GONE);

        stop();
    }

    /**
     * 开始播放
     */
    private void start() {
        // Autoplay, the indicator and swiping are all enabled only for two or more adverts; a
        // single advert stays still with no indicator.
        if (mAdapter.getCount() > 1) {
            mBannerComponent.startAutoPlay();
            mBannerIndicator.setVisibility(View.VISIBLE);
            mBannerViewPager.setCanScroll(true);
        } else {
            mBannerComponent.stopAutoPlay();
            mBannerIndicator.setVisibility(View.GONE);
            mBannerViewPager.setCanScroll(false);
        }

    }

    /**
     * Only halts autoplay; visibility is left to hide().
     */
    private void stop() {
        mBannerComponent.stopAutoPlay();
    }

}
