/*
 * Draws a one-line progress bar: a filled segment for the reached part, the percentage text right
 * after it, then a grey segment for the rest. setMax and setProgress keep the values usable for
 * division and clamping, and both call invalidate so onDraw repaints with the new numbers. Bar
 * height, text size and text gap are converted to pixels once in the constructor. onMeasure makes
 * the view tall enough for the text or the bar, whichever is taller.
 */
package com.norrilio.ui.update;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 下载进度条：已完成部分、百分比文字、未完成部分排成一行
 */
public class NumberProgressBar extends View {

    private int mMax = 100;
    private int mProgress = 0;

    private int mReachedColor = 0xFF3498DB;
    private int mUnreachedColor = 0xFFCCCCCC;
    private int mTextColor = 0xFF3498DB;

    private float mBarHeight;
    private float mTextSize;
    private float mTextOffset;

    private Paint mReachedPaint;
    private Paint mUnreachedPaint;
    private Paint mTextPaint;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are converted from dp and sp to pixels here, once, with the display metrics of the
        // view's resources.
        mBarHeight = dp2px(2);
        mTextSize = sp2px(12);
        mTextOffset = dp2px(3);

        mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mReachedPaint.setColor(mReachedColor);
        mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mUnreachedPaint.setColor(mUnreachedColor);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextSize(mTextSize);
    }

    public int getMax() {
        return mMax;
    }

    /**
     * A zero or negative max is ignored, so the divisions by mMax in onDraw always have a positive
     * divisor; the current mProgress is left as it is.
     */
    public void setMax(int max) {
        if (max > 0) {
            mMax = max;
            invalidate();
        }
    }

    public int getProgress() {
        return mProgress;
    }

    /**
     * 超出范围的进度会被限制在 0 到 max 之间
     */
    public void setProgress(int progress) {
        // Example: with max 100, setProgress(150) stores 100 and setProgress(-5) stores 0.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Text line height is descent minus ascent (ascent is negative); the larger of that and
        // the bar height, plus vertical padding, is the wanted height, while the width is always
        // taken from the spec.
        int desiredHeight = (int) Math.max(mTextPaint.descent() - mTextPaint.ascent(), mBarHeight)
                + getPaddingTop() + getPaddingBottom();
        int height = resolveSize(desiredHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The long multiply keeps progress * 100 from overflowing int; integer division truncates,
        // e.g. progress 37 of max 200 gives 3700 / 200 = 18, shown as "18%".
        String text = mProgress * 100L / mMax + "%";
        float textWidth = mTextPaint.measureText(text);
        float left = getPaddingLeft();
        float right = getWidth() - getPaddingRight();
        float centerY = getHeight() / 2f;
        float barTop = centerY - mBarHeight / 2;
        float barBottom = centerY + mBarHeight / 2;

        // Both segments share the width left after the text and one gap on each side of it; e.g.
        // width 300, no padding, text 30 and gap 6 leave 258, so at half progress reachedRight is
        // 129.
        float available = right - left - textWidth - mTextOffset * 2;
        float reachedRight = left + available * mProgress / mMax;
        // At zero progress no reached segment is drawn and the text starts at the left padding
        // instead of after a gap.
        if (mProgress > 0) {
            canvas.drawRect(left, barTop, reachedRight, barBottom, mReachedPaint);
        }

        float textStart = mProgress > 0 ? reachedRight + mTextOffset : left;
        // Shifts the baseline so the text's vertical middle sits on the bar's centre line.
        float textBaseline = centerY - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(text, textStart, textBaseline, mTextPaint);

        // The rest of the bar starts one gap after the text; at full progress textStart is right -
        // textWidth - gap, so unreachedLeft equals right and nothing more is drawn.
        float unreachedLeft = textStart + textWidth + mTextOffset;
        if (unreachedLeft < right) {
            canvas.drawRect(unreachedLeft, barTop, right, barBottom, mUnreachedPaint);
        }
    }

    private float dp2px(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Unlike dp2px, the SP unit also follows the user's font scale setting.
     */
    private float sp2px(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }
}
