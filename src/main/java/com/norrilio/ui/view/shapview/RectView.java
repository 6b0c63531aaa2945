/*
 * Draws a filled or stroked rectangle, depending on the supplied paint, using a paint and bounds
 * set by the caller. onDraw reads both fields as they stand, so set them before the first draw.
 */
package com.norrilio.ui.view.shapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class RectView extends View {
  private Paint mPaint;
  private RectF mRectF;

  public RectView(Context context) {
    super(context);
  }

  public void setPaint(Paint paint) {
    this.mPaint = paint;
  }

  public void setRectF(RectF rect) {
    this.mRectF = rect;
  }

  @Override protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // The rectangle is drawn exactly at mRectF, in this view's coordinates.
    canvas.drawRect(mRectF, mPaint);
  }
}
