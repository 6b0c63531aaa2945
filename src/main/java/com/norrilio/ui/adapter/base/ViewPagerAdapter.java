/*
 * Pages a list of ready-made views: instantiateItem adds the view at a position to the container
 * and returns the view itself as the page key, which isViewFromObject then matches by identity,
 * and destroyItem removes it again.
 */
package com.norrilio.ui.adapter.base;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    private List<View> mViewList;
    private Context mContext;

    public ViewPagerAdapter(Context context) {
        mContext = context;
        mViewList = new ArrayList<>();
    }

    public ViewPagerAdapter(Context context, List<View> list) {
        mContext = context;
        setViewList(list);
    }

    public Context getContext() {
        return mContext;
    }

    public void setViewList(List<View> viewList) {
        mViewList = viewList;
        // A null list becomes an empty one so getCount returns 0 rather than failing.
        if (mViewList == null) mViewList = new ArrayList<>();
    }

    public void addView(View view) {
        mViewList.add(view);
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mViewList.get(position);
        // A view can have only one parent, so each view in the list must be detached before the
        // pager adds it here.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
