// Stand-in for the Indicator library's com.shizhefei.view.indicator.FixedIndicatorView (not served
// by any registry). Written from this project's callers (AdImageView,
// MainSettingSecondDisplayAdFragment): a row of equal-width tabs from the adapter, the selected
// one marked selected and overlaid with the ScrollBar; a tap selects its tab.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

public class FixedIndicatorView extends LinearLayout {

    interface OnTabClickListener {
        void onTabClick(int position);
    }

    private ScrollBar mScrollBar;
    private int mCurrentItem = -1;
    private OnTabClickListener mOnTabClickListener;

    public FixedIndicatorView(Context context) {
        super(context);
        init();
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    public void setScrollBar(ScrollBar scrollBar) {
        mScrollBar = scrollBar;
        invalidate();
    }

    void setOnTabClickListener(OnTabClickListener listener) {
        mOnTabClickListener = listener;
    }

    /**
     * Rebuilds the tabs from the adapter, reusing the tab views already there.
     */
    void updateTabs(IndicatorViewPager.IndicatorPagerAdapter adapter) {
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View tab = adapter.getViewForTab(i, old, this);
            if (tab != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(tab, i, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnTabClickListener != null) {
                        mOnTabClickListener.onTabClick(position);
                    }
                }
            });
        }
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        int current = mCurrentItem;
        mCurrentItem = -1;
        setCurrentItem(count == 0 ? -1 : Math.max(0, Math.min(current, count - 1)));
    }

    void setCurrentItem(int position) {
        mCurrentItem = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mScrollBar == null || mCurrentItem < 0 || mCurrentItem >= getChildCount()) {
            return;
        }
        View tab = getChildAt(mCurrentItem);
        View bar = mScrollBar.getSlideView();
        int width = mScrollBar.getWidth(tab.getWidth());
        int height = mScrollBar.getHeight(tab.getHeight());
        bar.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        bar.layout(0, 0, width, height);
        int save = canvas.save();
        canvas.translate(tab.getLeft() + (tab.getWidth() - width) / 2f, tab.getTop() + (tab.getHeight() - height) / 2f);
        bar.draw(canvas);
        canvas.restoreToCount(save);
    }
}
