/*
 * Draws a column of adapter item views, built into an off-screen LinearLayout that it measures,
 * lays out and draws by hand. The column is shifted so the current item is centred, then moved by
 * the scroll offset. Drags call doScroll directly, flings run a Scroller that computeScroll turns
 * into doScroll calls, and justify snaps to the nearest item when the motion ends. doScroll turns
 * each whole item height of offset into a setCurrentItem call, which notifies the adapter and the
 * listeners; a data change or a new current item makes onDraw rebuild the item views.
 */
package com.norrilio.ui.view.wheel;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Wheel view: a vertical list of items that scrolls with the finger, settles on one item and
 * reports the item in the middle as the current one.
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;

    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private int itemHeight = 0;

    private Drawable centerDrawable;
    /**
     * Shadow colors from the edge to the middle: opaque dark at the edge, fading to transparent.
     */
    private int[] shadowColors = new int[]{0xFF111111, 0x00AAAAAA, 0x00AAAAAA};
    private GradientDrawable topShadow;
    private GradientDrawable bottomShadow;

    private WheelViewAdapter viewAdapter;
    /**
     * Item views currently laid out, from firstItem downwards. Indexes outside the adapter get
     * empty items, so the first and last items can reach the middle.
     */
    private LinearLayout itemsLayout;
    /**
     * Adapter index of the first built view; it is negative when empty items pad the top. The
     * first build happens regardless, because isItemsInvalid starts true.
     */
    private int firstItem = -1;
    /**
     * Set by invalidateWheel, so the next rebuildItems rebuilds even when the range is unchanged.
     */
    private boolean isItemsInvalid = true;

    /**
     * Finger offset from the current item, in pixels. Positive moves the items down.
     */
    private int scrollingOffset;
    private boolean isScrollingPerformed;
    /**
     * Last Scroller position seen in computeScroll; it is reset to 0 when a fling starts at 0, so
     * the differences stay correct.
     */
    private int lastScrollY;
    /**
     * True between ACTION_DOWN and ACTION_UP or CANCEL; it stops computeScroll from snapping while
     * the finger is still down.
     */
    private boolean isTouching;
    private GestureDetector gestureDetector;
    private Scroller scroller;

    private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

    /**
     * Any adapter data change marks the built items as stale and asks for a new measure and draw.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel();
        }

        @Override
        public void onInvalidated() {
            invalidateWheel();
        }
    };

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // A touch stops a running fling so the finger takes over; returning true lets the
                // detector go on to report the scroll and fling that follow.
                scroller.forceFinished(true);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                isScrollingPerformed = true;
                // distanceY is the previous position minus the current one, so it is negated:
                // moving the finger down gives a positive delta and moves the items down.
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = 0;
                int maxY = 0x7FFFFFFF;
                // The fling starts at 0 with bounds near the int limits, so the Scroller never
                // stops it at an edge; computeScroll ends it at the first or last item instead.
                scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
                isScrollingPerformed = true;
                postInvalidate();
                return true;
            }
        });
        // Long press is turned off so that holding the finger still does not interrupt the
        // gesture.
        gestureDetector.setIsLongpressEnabled(false);
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        if (viewAdapter != null) {
            // Unregistering stops the old adapter from invalidating this wheel.
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // The current item must stay inside the new item list.
        int count = getItemsCount();
        if (currentItem >= count) {
            // With an empty adapter the current item becomes 0.
            currentItem = count > 0 ? count - 1 : 0;
        }
        scrollingOffset = 0;
        invalidateWheel();
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Selects the item; the listeners and the adapter are told only when it changes.
     */
    public void setCurrentItem(int index) {
        int count = getItemsCount();
        // An empty adapter leaves all state untouched, including the scroll offset.
        if (count == 0) {
            return;
        }
        if (index < 0) {
            index = 0;
        } else if (index >= count) {
            index = count - 1;
        }
        // Because the offset is reset here, a caller that keeps scrolling has to save the offset
        // and apply it again, which doScroll does.
        scrollingOffset = 0;
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChangingListeners(old, currentItem);
        }
        // Redraws every time, since the offset was reset; onDraw rebuilds the item views when the
        // new current item moves the visible range.
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // The adapter is told before the registered listeners.
        if (viewAdapter != null) {
            viewAdapter.onChanged(oldValue, newValue);
        }
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public void setWheelBackground(int resource) {
        setBackgroundResource(resource);
    }

    /**
     * Drawable over the middle item, marking the selection.
     */
    public void setWheelForeground(int resource) {
        centerDrawable = getContext().getResources().getDrawable(resource);
        invalidate();
    }

    /**
     * Colors of the top and bottom shadows, from the edge towards the middle.
     */
    public void setShadowColor(int start, int middle, int end) {
        // Clearing the drawables makes drawShadows recreate them with the new colors.
        shadowColors = new int[]{start, middle, end};
        topShadow = null;
        bottomShadow = null;
        invalidate();
    }

    private void invalidateWheel() {
        isItemsInvalid = true;
        requestLayout();
        invalidate();
    }

    /*---------------------------------- 布局 ----------------------------------*/

    /**
     * Rebuilds the item views when the visible range changed. Returns true when something was
     * rebuilt.
     */
    private boolean rebuildItems() {
        // One extra item is built on each side beyond the visible ones, so partly scrolled items
        // are drawn too. Example: current item 0 with 5 visible gives indexes -3 to 3, seven
        // views, of which the three negative ones are empty.
        int first = currentItem - visibleItems / 2 - 1;
        if (!isItemsInvalid && first == firstItem && itemsLayout != null) {
            return false;
        }
        if (itemsLayout == null) {
            itemsLayout = new LinearLayout(getContext());
            itemsLayout.setOrientation(LinearLayout.VERTICAL);
            itemsLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Old views are dropped and new ones are built with a null convertView, so nothing is
        // recycled.
        itemsLayout.removeAllViews();
        firstItem = first;
        isItemsInvalid = false;
        // Without an adapter the layout stays empty, but the range still counts as built.
        if (viewAdapter == null) {
            return true;
        }
        int count = getItemsCount();
        for (int i = first; i <= currentItem + visibleItems / 2 + 1; i++) {
            View view = i >= 0 && i < count ? viewAdapter.getItem(i, null, itemsLayout) : viewAdapter.getEmptyItem(null, itemsLayout);
            if (view != null) {
                itemsLayout.addView(view);
            }
        }
        return true;
    }

    private void measureItems(int width) {
        rebuildItems();
        // The width is forced to the content width and the height left unbounded, so every item
        // gets its natural height.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        if (itemsLayout.getChildCount() > 0) {
            // Every item is assumed to be as tall as the first built one.
            itemHeight = itemsLayout.getChildAt(0).getMeasuredHeight();
        }
        // Laid out at its own size at the origin; drawItems positions it with a canvas
        // translation.
        itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
    }

    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        // Fallback before any item has been measured: an equal share of the view height, or 1 when
        // the view has no height yet, so doScroll and justify never divide by zero.
        return getHeight() > 0 ? getHeight() / visibleItems : 1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        measureItems(width - getPaddingLeft() - getPaddingRight());

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            // Example: items 40 pixels high, 5 visible and no padding give 200, limited by the
            // spec's size under AT_MOST.
            int desired = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
            height = heightMode == MeasureSpec.AT_MOST ? Math.min(desired, height) : desired;
        }
        setMeasuredDimension(width, height);
    }

    /*---------------------------------- 绘制 ----------------------------------*/

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getItemsCount() > 0) {
            // A new current item shifts firstItem, so the items are rebuilt and measured again
            // before drawing.
            if (rebuildItems()) {
                measureItems(getWidth() - getPaddingLeft() - getPaddingRight());
            }
            drawItems(canvas);
            drawCenterRect(canvas);
        }
        // Shadows are drawn even when the wheel has no items.
        drawShadows(canvas);
    }

    private void drawItems(Canvas canvas) {
        canvas.save();
        int height = getItemHeight();
        // The current item sits in the middle; items above it start one slot higher per item.
        int top = (currentItem - firstItem) * height + (height - getHeight()) / 2;
        // Example: current item 0, firstItem -3, items 40 high and a view 200 high give top = 3 ×
        // 40 + (40 - 200) / 2 = 40. The current item's row, 120 to 160 in the layout, then lands
        // at 80 to 120, centred on 100. A positive scrollingOffset shifts everything down.
        canvas.translate(getPaddingLeft(), -top + scrollingOffset);
        itemsLayout.draw(canvas);
        canvas.restore();
    }

    private void drawCenterRect(Canvas canvas) {
        if (centerDrawable == null) {
            return;
        }
        int center = getHeight() / 2;
        int offset = getItemHeight() / 2;
        // The bounds span one item height centred on the view's middle, across the full width.
        centerDrawable.setBounds(0, center - offset, getWidth(), center + offset);
        centerDrawable.draw(canvas);
    }

    private void drawShadows(Canvas canvas) {
        if (topShadow == null) {
            topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, shadowColors);
            bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, shadowColors);
        }
        // Each shadow covers one and a half item heights from its edge.
        int height = (int) (1.5 * getItemHeight());
        topShadow.setBounds(0, 0, getWidth(), height);
        topShadow.draw(canvas);
        bottomShadow.setBounds(0, getHeight() - height, getWidth(), getHeight());
        bottomShadow.draw(canvas);
    }

    /*---------------------------------- 滚动 ----------------------------------*/

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0) {
            // Returns true even when ignoring the touch, so the event does not pass to views
            // behind.
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            // During a move the parent is told not to take over the gesture, so a scrolling
            // container cannot steal vertical drags.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            isTouching = event.getAction() == MotionEvent.ACTION_DOWN;
        }
        gestureDetector.onTouchEvent(event);
        // Without a fling the wheel settles as soon as the finger is lifted.
        if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            // If the detector started a fling on this ACTION_UP, the scroller is running, and
            // computeScroll snaps later instead.
            justify();
        }
        return true;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // This runs on every draw; with no drag or fling in progress there is nothing to do.
        if (!isScrollingPerformed) {
            return;
        }
        if (scroller.computeScrollOffset()) {
            int currY = scroller.getCurrY();
            // The Scroller reports absolute positions counted from 0, so the difference from the
            // last one is the movement since the previous frame.
            int delta = currY - lastScrollY;
            lastScrollY = currY;
            if (delta != 0) {
                doScroll(delta);
            }
            // The fling ends early once the first or last item is reached.
            if (currentItem == 0 && scrollingOffset > 0 || currentItem == getItemsCount() - 1 && scrollingOffset < 0) {
                scroller.forceFinished(true);
                justify();
                return;
            }
            // Requests another frame to keep the fling going.
            postInvalidate();
        } else if (scroller.isFinished() && !isTouching) {
            // Reached when the scroller is done and the finger is up, which snaps after a fling
            // that ran to its end; if ACTION_UP already snapped, justify returns at once.
            justify();
        }
    }

    /**
     * Moves the items by delta pixels; every whole item passed changes the current item.
     */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int height = getItemHeight();
        // Integer division truncates toward zero, so only whole items count in both directions:
        // with items 40 high, +95 gives 2 and -95 gives -2.
        int count = scrollingOffset / height;
        int pos = currentItem - count;
        int itemCount = getItemsCount();
        if (pos < 0) {
            // Past the first item only currentItem whole items are used, landing on 0; the branch
            // below does the same for the last item.
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        }
        // setCurrentItem resets scrollingOffset to 0, so the value is saved first and the whole
        // items used are subtracted afterwards.
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        // Example: items 40 high, current item 5 and offset 95 give count 2, current item 3 and
        // offset 95 - 80 = 15.
        scrollingOffset = offset - count * height;
        // Past the ends the wheel can be pulled half an item at most.
        if (pos == 0 && scrollingOffset > height / 2) {
            // Example at the top: current item 1 and offset 100 give count 2, which points to -1,
            // so count becomes 1 and the current item 0; the offset becomes 60 and is clamped to
            // 20.
            scrollingOffset = height / 2;
        } else if (pos == itemCount - 1 && scrollingOffset < -height / 2) {
            scrollingOffset = -height / 2;
        }
        invalidate();
    }

    /**
     * Settles on the nearest item after scrolling stops.
     */
    private void justify() {
        // Both onTouchEvent and computeScroll may call this for one gesture; the flag makes the
        // second call do nothing.
        if (!isScrollingPerformed) {
            return;
        }
        isScrollingPerformed = false;
        int height = getItemHeight();
        int pos = currentItem;
        // An offset beyond half an item means the neighbour is nearer; a positive offset has moved
        // the items down, so the previous item is chosen. With items 40 high, an offset of 25
        // gives currentItem - 1 while 15 stays put, and setCurrentItem clamps a result past either
        // end.
        if (scrollingOffset > height / 2) {
            pos--;
        } else if (scrollingOffset < -height / 2) {
            pos++;
        }
        scrollingOffset = 0;
        setCurrentItem(pos);
        invalidate();
    }
}
