/*
 * Supplies an indicator view pager with one banner page per advert launch config. It also gives
 * each page a plain tab view and a layout-based scroll bar that marks the selected tab. The list
 * in mList is the only source for the page count and page content. clear and addAll change that
 * list in place, so the pager must be refreshed after either call. Each page view is inflated only
 * when no recycled view is passed in. The matching config's image URL is then loaded into the
 * holder's image view through the shared image manager.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrilio.R;
import com.norrilio.controller.entity.advertlaunch.AdvertLaunchConfig;
import com.norrilio.ui.adapter.holder.AdImageItemHolder;
import com.norrilio.ui.manager.ImageManager;
import com.norrilio.util.CheckUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.LayoutBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

public class AdImagePagerAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {

    private Context mContext;
    private List<AdvertLaunchConfig> mList;

    public AdImagePagerAdapter(Context context, List<AdvertLaunchConfig> list) {
        mContext = context;
        // A null list becomes an empty ArrayList, so getCount, clear and addAll work without null
        // checks. A non-null list is kept as given, so later clear and addAll calls also change
        // the caller's list.
        mList = list == null ? new ArrayList<AdvertLaunchConfig>() : list;
    }

    public ScrollBar getScrollBar() {
        // The selected-tab marker is inflated from its own layout and centred over the tab.
        return new LayoutBar(getContext(), R.layout.view_item_indicator_select, ScrollBar.Gravity.CENTENT);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    public void clear() {
        mList.clear();
    }

    public void addAll(List<AdvertLaunchConfig> list) {
        // Empty input is ignored and leaves the current items as they are.
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        mList.addAll(list);
    }

    public AdvertLaunchConfig getItem(int pos) {
        // Out-of-range positions, such as -1 or size(), return null instead of throwing.
        if (pos >= mList.size() || pos < 0) {
            return null;
        }
        return mList.get(pos);
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.view_item_indicator_normal, container, false);
        }
        return convertView;
    }

    @Override
    public View getViewForPage(final int position, View convertView, ViewGroup container) {

        AdImageItemHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.view_item_indicator_page, container, false);

            holder = new AdImageItemHolder(convertView);
            container.setTag(holder);
        } else {
            holder = (AdImageItemHolder) convertView.getTag();
            if (holder == null) {
                holder = new AdImageItemHolder(convertView);
                container.setTag(holder);
            }
        }

        AdvertLaunchConfig item = getItem(position);
        ImageManager.getInstance().showBannerImage(holder.mImageView, item.imageUrl);

        return convertView;
    }

}
