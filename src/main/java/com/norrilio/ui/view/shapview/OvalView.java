/*
 * Draws an oval with a caller-supplied paint inside a caller-supplied rectangle. onDraw reads both
 * fields as they stand, so set them before the view first draws.
 */
package com.norrilio.ui.view.shapview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class OvalView extends View {
  private Paint mPaint;
  private RectF mRectF;

  public OvalView(Context context) {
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
    // The oval is inscribed in mRectF, which is in this view's own coordinates.
    canvas.drawOval(mRectF, mPaint);
  }
}
