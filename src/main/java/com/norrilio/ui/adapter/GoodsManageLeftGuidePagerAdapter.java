/*
 * Supplies the pages and tab views for an indicator view pager of beginner guide fragments. The
 * fragment list starts with three guide fragments, and clear and addAll can empty or extend it.
 * getCount, getItem and getFragmentForPage all read that same list. Each tab uses the normal
 * indicator layout, while getScrollBar builds the layout-based bar that marks the selected tab.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.fragment.goodsmanage.GoodsManageLeftGuide2Fragment;
import com.norrilio.ui.fragment.goodsmanage.GoodsManageLeftGuide3Fragment;
import com.norrilio.ui.fragment.goodsmanage.GoodsManageLeftGuideFragment;
import com.norrilio.util.CheckUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.LayoutBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.List;

/**
 * 新手引导 Pager Fragment
 */
public class GoodsManageLeftGuidePagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

    private Context mContext;
    /**
     * Backing list of pages, where the order of the list is the page order.
     */
    private List<BaseFragment> mList;

    public GoodsManageLeftGuidePagerAdapter(BaseActivity context) {
        super(context.getSupportFragmentManager());
        this.mContext = context;
        mList = getDefaultFragmentList();
    }

    /**
     * Pages come in this order: GoodsManageLeftGuideFragment, then Guide3, then Guide2. So the
     * second page is the Guide3 fragment.
     */
    private static List<BaseFragment> getDefaultFragmentList() {
        return Lists.newArrayList(new BaseFragment[]{new GoodsManageLeftGuideFragment(),
                new GoodsManageLeftGuide3Fragment(),
                new GoodsManageLeftGuide2Fragment()});
    }

    /**
     * Builds a new centred LayoutBar on every call.
     */
    public ScrollBar getScrollBar() {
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

    /**
     * A null or empty list is ignored; otherwise the fragments are appended after the current
     * pages.
     */
    public void addAll(List<BaseFragment> list) {
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        mList.addAll(list);
    }

    public BaseFragment getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Inflates a tab view only when none is recycled; a recycled view is returned unchanged
        // because tabs carry no per-position content.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.view_item_indicator_normal, container, false);
        }
        return convertView;
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        // Pages come from mList, so clear and addAll change the pages along with getCount and getItem.
        return mList.get(position);
    }
}
