// Stand-in for the Indicator library's com.shizhefei.view.indicator.IndicatorViewPager (not served
// by any registry). Written from this project's callers (the *PagerAdapter classes, AdImageView):
// ties a FixedIndicatorView to a ViewPager. Pages come from the adapter (endlessly repeated when
// looping and there is more than one), tabs follow the page, a tab tap turns to its page.
package com.shizhefei.view.indicator;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class IndicatorViewPager {

    /**
     * A looping pager shows the pages this many times over, starting in the middle.
     */
    static final int LOOP_TIMES = 1000;

    protected final FixedIndicatorView indicatorView;
    protected final ViewPager viewPager;
    private final boolean loop;
    private IndicatorPagerAdapter adapter;
    private OnIndicatorPageChangeListener onIndicatorPageChangeListener;
    private int preItem = -1;

    public IndicatorViewPager(FixedIndicatorView indicatorView, ViewPager viewPager, boolean loop) {
        this.indicatorView = indicatorView;
        this.viewPager = viewPager;
        this.loop = loop;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
        indicatorView.setOnTabClickListener(new FixedIndicatorView.OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                int count = adapter == null ? 0 : adapter.getCount();
                if (count == 0) {
                    return;
                }
                int current = IndicatorViewPager.this.viewPager.getCurrentItem();
                IndicatorViewPager.this.viewPager.setCurrentItem(current - current % count + position, true);
            }
        });
    }

    public void setAdapter(IndicatorPagerAdapter adapter) {
        this.adapter = adapter;
        adapter.owner = this;
        adapter.loop = loop;
        viewPager.setAdapter(adapter.getPagerAdapter());
        onDataChanged();
    }

    public void setOnIndicatorPageChangeListener(OnIndicatorPageChangeListener listener) {
        onIndicatorPageChangeListener = listener;
    }

    void onDataChanged() {
        adapter.getPagerAdapter().notifyDataSetChanged();
        indicatorView.updateTabs(adapter);
        int count = adapter.getCount();
        if (loop && count > 1 && viewPager.getCurrentItem() < count) {
            viewPager.setCurrentItem(count * (LOOP_TIMES / 2), false);
        }
        onPageChanged(viewPager.getCurrentItem());
    }

    private void onPageChanged(int pagerPosition) {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        int current = pagerPosition % count;
        indicatorView.setCurrentItem(current);
        if (current != preItem) {
            int pre = preItem;
            preItem = current;
            if (onIndicatorPageChangeListener != null) {
                onIndicatorPageChangeListener.onIndicatorPageChange(pre, current);
            }
        }
    }

    public interface OnIndicatorPageChangeListener {
        void onIndicatorPageChange(int preItem, int currentItem);
    }

    public static abstract class IndicatorPagerAdapter {

        IndicatorViewPager owner;
        boolean loop;

        public abstract int getCount();

        public abstract View getViewForTab(int position, View convertView, ViewGroup container);

        abstract PagerAdapter getPagerAdapter();

        int getPagerCount() {
            int count = getCount();
            return loop && count > 1 ? count * LOOP_TIMES : count;
        }

        public void notifyDataSetChanged() {
            if (owner != null) {
                owner.onDataChanged();
            } else {
                getPagerAdapter().notifyDataSetChanged();
            }
        }
    }

    public static abstract class IndicatorViewPagerAdapter extends IndicatorPagerAdapter {

        private final List<View> mRecycled = new ArrayList<View>();

        private final PagerAdapter mPagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return getPagerCount();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View convertView = mRecycled.isEmpty() ? null : mRecycled.remove(mRecycled.size() - 1);
                View view = getViewForPage(position % IndicatorViewPagerAdapter.this.getCount(), convertView, container);
                container.addView(view);
                return view;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                View view = (View) object;
                container.removeView(view);
                mRecycled.add(view);
            }

            @Override
            public int getItemPosition(Object object) {
                return POSITION_NONE;
            }
        };

        public abstract View getViewForPage(int position, View convertView, ViewGroup container);

        @Override
        PagerAdapter getPagerAdapter() {
            return mPagerAdapter;
        }
    }

    public static abstract class IndicatorFragmentPagerAdapter extends IndicatorPagerAdapter {

        private final FragmentPagerAdapter mPagerAdapter;

        public IndicatorFragmentPagerAdapter(FragmentManager fragmentManager) {
            mPagerAdapter = new FragmentPagerAdapter(fragmentManager) {
                @Override
                public Fragment getItem(int position) {
                    return getFragmentForPage(position % IndicatorFragmentPagerAdapter.this.getCount());
                }

                @Override
                public int getCount() {
                    return getPagerCount();
                }
            };
        }

        public abstract Fragment getFragmentForPage(int position);

        @Override
        PagerAdapter getPagerAdapter() {
            return mPagerAdapter;
        }
    }
}
