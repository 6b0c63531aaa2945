/*
 * Lays out children in a grid of equal cells and lets the user long-press one and drag it to
 * another cell. dispatchTouchEvent records the down point and posts a long-press runnable, which
 * is cancelled if the finger moves past the touch slop first. startDrag marks the child under the
 * down point; each move then updates mLastTarget and requests layout, where onLayout shifts the
 * children between start and target by one cell and centres the dragged child under the finger. On
 * up, stopDrag moves the child in the view list and tells the listener; on cancel it stays in
 * place.
 */
package com.norrilio.ui.view.draggable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Grid whose children can be long pressed and dragged to another cell. The children move in the
 * grid as the drag passes them, and the listener learns the old and new index on drop.
 */
public class DraggableGridView extends ViewGroup {

    /**
     * Always at least 1 after setColCount, so the divisions by it in measure, layout and hit tests
     * are safe.
     */
    private int mColCount = 4;
    /**
     * Zero or negative means square cells, each as tall as it is wide.
     */
    private int mChildHeight;
    private OnRearrangeListener mOnRearrangeListener;

    /**
     * Index of the child being dragged, -1 when none.
     */
    private int mDragged = -1;
    /**
     * Cell the dragged child would be dropped at.
     */
    private int mLastTarget = -1;
    /**
     * Point of the last ACTION_DOWN, used by startDrag to find the child and for the touch slop
     * test.
     */
    private int mDownX;
    private int mDownY;
    /**
     * Latest touch point, in this view's coordinates, which layoutDragged centres the dragged
     * child on.
     */
    private int mLastX;
    private int mLastY;
    /**
     * True once the finger passed the slop before a drag began, so a late long press is ignored.
     */
    private boolean mIsMoved;
    private int mTouchSlop;

    /**
     * Posted on each down and removed on slop, up or cancel, so it only runs after a still press
     * of the long-press timeout.
     */
    private final Runnable mLongPressRunnable = new Runnable() {
        @Override
        public void run() {
            startDrag();
        }
    };

    public DraggableGridView(Context context) {
        this(context, null);
    }

    public DraggableGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Without this, getChildDrawingOrder is never called and the dragged child could be drawn
        // under its neighbours.
        setChildrenDrawingOrderEnabled(true);
    }

    public void setColCount(int colCount) {
        mColCount = colCount > 0 ? colCount : 1;
        requestLayout();
    }

    public void setChildHeight(int childHeight) {
        mChildHeight = childHeight;
        requestLayout();
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        mOnRearrangeListener = listener;
    }

    private int getCellWidth() {
        // Based on the laid-out width, so before the first layout it is zero or less and
        // getTargetAt returns -1.
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / mColCount;
    }

    private int getCellHeight(int cellWidth) {
        return mChildHeight > 0 ? mChildHeight : cellWidth;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // getWidth is not set yet while measuring, so the cell size comes from the spec; e.g.
        // width 400, no padding, 4 columns give cells of 100, and 10 children make (10 + 3) / 4 =
        // 3 rows, 300 high.
        int cellWidth = (width - getPaddingLeft() - getPaddingRight()) / mColCount;
        int cellHeight = getCellHeight(cellWidth);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        int rows = (getChildCount() + mColCount - 1) / mColCount;
        int height = rows * cellHeight + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight(cellWidth);
        for (int i = 0; i < getChildCount(); i++) {
            // The dragged child is skipped here and placed by layoutDragged instead.
            if (i == mDragged) {
                continue;
            }
            // While dragging, the children between the start and the target shift one cell.
            int cell = getCellOf(i);
            int left = getPaddingLeft() + (cell % mColCount) * cellWidth;
            int top = getPaddingTop() + (cell / mColCount) * cellHeight;
            getChildAt(i).layout(left, top, left + cellWidth, top + cellHeight);
        }
        if (mDragged != -1) {
            layoutDragged(cellWidth, cellHeight);
        }
    }

    /**
     * Cell a child shows in while a drag is under way.
     */
    private int getCellOf(int index) {
        // Example, dragging child 1 to cell 4: children 2, 3 and 4 show in cells 1, 2 and 3,
        // leaving cell 4 free for the drop; dragging 5 to 2 moves children 2, 3 and 4 to cells 3,
        // 4 and 5.
        if (mDragged == -1 || mLastTarget == -1) {
            return index;
        }
        if (mDragged < mLastTarget && index > mDragged && index <= mLastTarget) {
            return index - 1;
        }
        if (mDragged > mLastTarget && index >= mLastTarget && index < mDragged) {
            return index + 1;
        }
        return index;
    }

    private void layoutDragged(int cellWidth, int cellHeight) {
        View child = getChildAt(mDragged);
        // The dragged child follows the finger, centred under it.
        int left = mLastX - cellWidth / 2;
        // Nothing keeps the child inside the grid bounds, so it can follow the finger past the
        // edges.
        int top = mLastY - cellHeight / 2;
        child.layout(left, top, left + cellWidth, top + cellHeight);
    }

    /**
     * Index of the cell under a point, clamped to the children.
     */
    private int getTargetAt(int x, int y) {
        int cellWidth = getCellWidth();
        int cellHeight = getCellHeight(cellWidth);
        if (cellWidth <= 0 || cellHeight <= 0) {
            return -1;
        }
        // The column is clamped to the grid, while a point below the last row is resolved by
        // clamping the index to the last child; e.g. 4 columns of 100, point (250, 130) gives
        // column 2, row 1, index 6.
        int col = Math.max(0, Math.min(mColCount - 1, (x - getPaddingLeft()) / cellWidth));
        int row = Math.max(0, (y - getPaddingTop()) / cellHeight);
        int index = row * mColCount + col;
        return Math.min(index, getChildCount() - 1);
    }

    private int getIndexAt(int x, int y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Hit test on the current layout bounds; the first child in index order that contains
            // the point wins.
            if (x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    private void startDrag() {
        int index = getIndexAt(mDownX, mDownY);
        // No drag starts when the press was on no child or the finger already moved past the slop.
        if (index == -1 || mIsMoved) {
            return;
        }
        mDragged = index;
        mLastTarget = index;
        // Stops a parent, such as a scroll container, from taking over the gesture while a child
        // is dragged.
        getParent().requestDisallowInterceptTouchEvent(true);
        View child = getChildAt(index);
        // Lift effect while dragging; stopDrag resets alpha and scale to 1.
        child.setAlpha(0.7f);
        child.setScaleX(1.1f);
        child.setScaleY(1.1f);
        requestLayout();
        invalidate();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // The dragged child is drawn last, over the others.
        if (mDragged == -1 || mDragged >= childCount) {
            return i;
        } else if (i == childCount - 1) {
            return mDragged;
        } else if (i >= mDragged) {
            return i + 1;
        }
        return i;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Once a drag is under way, every later event is taken from the children.
        return mDragged != -1 || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = x;
                mDownY = y;
                mLastX = x;
                mLastY = y;
                mIsMoved = false;
                // Each down starts a fresh long-press timer; the earlier state is reset above.
                postDelayed(mLongPressRunnable, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_MOVE:
                mLastX = x;
                mLastY = y;
                // The slop only matters before a drag starts; once dragging, large moves do not
                // cancel it.
                if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop) {
                    if (mDragged == -1) {
                        mIsMoved = true;
                        removeCallbacks(mLongPressRunnable);
                    }
                }
                if (mDragged != -1) {
                    int target = getTargetAt(x, y);
                    if (target != -1) {
                        mLastTarget = target;
                    }
                    requestLayout();
                    // Consumes moves during a drag so the children never see them.
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mLongPressRunnable);
                if (mDragged != -1) {
                    // Only ACTION_UP counts as a drop; ACTION_CANCEL leaves the child at its
                    // original index.
                    stopDrag(event.getAction() == MotionEvent.ACTION_UP);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Moves the dragged child to its target and tells the listener.
     */
    private void stopDrag(boolean isDrop) {
        int oldIndex = mDragged;
        int newIndex = isDrop ? mLastTarget : mDragged;
        View child = getChildAt(oldIndex);
        child.setAlpha(1f);
        child.setScaleX(1f);
        child.setScaleY(1f);
        // Cleared before the reorder, so the layout that follows places every child by its new
        // index.
        mDragged = -1;
        mLastTarget = -1;
        if (newIndex != -1 && newIndex != oldIndex) {
            // The index in addView counts after the removal; e.g. dragging 1 to 4 removes child 1
            // and inserts it at 4, which matches the cells getCellOf showed during the drag.
            removeViewAt(oldIndex);
            addView(child, newIndex);
            if (mOnRearrangeListener != null) {
                mOnRearrangeListener.onRearrange(oldIndex, newIndex);
            }
        }
        requestLayout();
        invalidate();
    }
}
