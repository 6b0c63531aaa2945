/*
 * Draws one given path with one given paint and nothing else; both are held by reference, and each
 * setter asks for a redraw.
 */
package com.norrilio.ui.view.shapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * 标签模板中的三角形：按给定的路径和画笔绘制
 */
public class TriangleView extends View {

    private Paint mPaint;
    private Path mPath;

    public TriangleView(Context context) {
        this(context, null);
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPaint(Paint paint) {
        mPaint = paint;
        invalidate();
    }

    public void setPath(Path path) {
        mPath = path;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Until both a paint and a path are set, the view stays blank instead of drawing.
        if (mPaint == null || mPath == null) {
            return;
        }
        canvas.drawPath(mPath, mPaint);
    }
}
