// Stand-in for the Android-PickerView WheelView library's com.contrarywind.view.WheelView (not
// served by any registry). Written from this project's caller (ui/dialog/base/AreaSelectDialog): a
// vertical wheel showing the adapter's items (their toString) around the current one; dragging
// turns it, and when the finger lifts it settles on an item and reports it to the listener.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

public class WheelView extends View {

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private WheelAdapter mAdapter;
    private OnItemSelectedListener mOnItemSelectedListener;
    private boolean mCyclic = true;
    private int mItemsVisibleCount = 11;
    private int mCurrentItem;
    private float mItemHeight;
    private float mOffset;
    private float mLastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18, getResources().getDisplayMetrics());
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(0xFFA8A8A8);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mCenterPaint.setTextSize(textSize);
        mCenterPaint.setColor(0xFF2A2A2A);
        mCenterPaint.setTextAlign(Paint.Align.CENTER);
        mDividerPaint.setColor(0xFFD5D5D5);
        mItemHeight = textSize * 2.2f;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    /**
     * An odd count keeps the current item in the middle; an even one is rounded up.
     */
    public void setItemsVisibleCount(int visibleCount) {
        mItemsVisibleCount = visibleCount % 2 == 0 ? visibleCount + 1 : visibleCount;
        requestLayout();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public WheelAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        mAdapter = adapter;
        mCurrentItem = 0;
        mOffset = 0;
        invalidate();
    }

    public void setCurrentItem(int currentItem) {
        mCurrentItem = currentItem;
        mOffset = 0;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    private int count() {
        return mAdapter == null ? 0 : mAdapter.getItemsCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (mItemHeight * mItemsVisibleCount);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = count();
        float centerY = getHeight() / 2f;
        float top = centerY - mItemHeight / 2;
        canvas.drawLine(0, top, getWidth(), top, mDividerPaint);
        canvas.drawLine(0, top + mItemHeight, getWidth(), top + mItemHeight, mDividerPaint);
        if (count == 0) {
            return;
        }
        int half = mItemsVisibleCount / 2 + 1;
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        for (int i = -half; i <= half; i++) {
            int index = mCurrentItem + i;
            if (mCyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            Object item = mAdapter.getItem(index);
            // Items sit flat at even spacing here, not on the curved drum the library draws.
            float y = centerY + i * mItemHeight + mOffset;
            Paint paint = Math.abs(y - centerY) < mItemHeight / 2 ? mCenterPaint : mTextPaint;
            canvas.drawText(item == null ? "" : item.toString(), getWidth() / 2f, y + baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = count();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mOffset += event.getY() - mLastY;
                mLastY = event.getY();
                while (mOffset >= mItemHeight / 2 && (mCyclic || mCurrentItem > 0) && count > 0) {
                    mCurrentItem = mCyclic ? (mCurrentItem - 1 + count) % count : mCurrentItem - 1;
                    mOffset -= mItemHeight;
                }
                while (mOffset <= -mItemHeight / 2 && (mCyclic || mCurrentItem < count - 1) && count > 0) {
                    mCurrentItem = mCyclic ? (mCurrentItem + 1) % count : mCurrentItem + 1;
                    mOffset += mItemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // On lift the wheel snaps straight to the current item, with no fling or animated
                // settle as in the library, and a tap without a drag does not jump to the tapped
                // item.
                mOffset = 0;
                invalidate();
                if (count > 0 && mOnItemSelectedListener != null) {
                    final int selected = mCurrentItem;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mOnItemSelectedListener.onItemSelected(selected);
                        }
                    });
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
