/*
 * Feeds a guide carousel from a list of drawable resource ids. Each page shows one image, each tab
 * reuses a plain indicator view, and getScrollBar supplies the layout that marks the selected tab.
 * Taps on a page image go to an optional ArrayAdapter.OnChildClickListener with child index 0.
 * clear and addAll change the list without notifying the pager, so callers must refresh it
 * themselves.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norrilio.R;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.AdImageItemHolder;
import com.norrilio.util.CheckUtils;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.LayoutBar;
import com.shizhefei.view.indicator.slidebar.ScrollBar;

import java.util.ArrayList;
import java.util.List;

public class GuideImagePagerAdapter extends IndicatorViewPager.IndicatorViewPagerAdapter {
    private ArrayAdapter.OnChildClickListener mChildClickListener;
    private Context mContext;
    /**
     * Holds the list passed to the constructor without copying it, so clear and addAll also change
     * the caller's list.
     */
    private List<Integer> mList;

    public GuideImagePagerAdapter(Context context, List<Integer> list) {
        mContext = context;
        // A null list becomes an empty one, so getCount returns 0 instead of throwing.
        mList = list != null ? list : new ArrayList<Integer>();
    }

    public ScrollBar getScrollBar() {
        // CENTENT is the constant name as the indicator library spells it.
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

    public void addAll(List<Integer> list) {
        // Null or empty input is ignored and the list is left unchanged.
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        mList.addAll(list);
    }

    /**
     * Positions outside 0 to size-1 throw IndexOutOfBoundsException from the List.
     */
    public Integer getItem(int position) {
        return mList.get(position);
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        View view = convertView;
        // Tab views carry no data, so every tab looks alike; only the scroll bar layout shows
        // which tab is selected.
        if (view == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_indicator_normal, container,
                    false);
        }

        return view;
    }

    @Override
    public View getViewForPage(final int position, View convertView, ViewGroup container) {
        View view;
        AdImageItemHolder holder;
        if (convertView == null) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.view_item_indicator_page, container, false);
            holder = new AdImageItemHolder(view);
            container.setTag(holder);
        } else {
            view = convertView;
            holder = (AdImageItemHolder) view.getTag();
            // A reused view without a holder tag gets a new holder, so the binding below never
            // runs on a null holder.
            if (holder == null) {
                holder = new AdImageItemHolder(view);
                container.setTag(holder);
            }
        }

        Integer item = getItem(position);
        // The element is unboxed to an int resource id here, so a null element in the list would
        // throw NullPointerException.
        holder.mImageView.setImageResource(item);

        // The click listener is replaced on every bind, so it always reports the current position.
        setClickView(holder.mImageView, position, 0);

        return view;
    }

    public void setOnChildClickListener(ArrayAdapter.OnChildClickListener listener) {
        mChildClickListener = listener;
    }

    /**
     * The listener field is read when the tap happens, so a listener set after pages are built
     * still gets the event. With none set, taps are ignored.
     */
    private void setClickView(final View view, final int position, final int index) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChildClickListener != null) {
                    mChildClickListener.onChildClick(view, position, index);
                }
            }
        });
    }
}
