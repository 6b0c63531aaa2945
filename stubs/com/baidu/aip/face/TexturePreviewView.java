// Stand-in for the Baidu face SDK's camera preview view com.baidu.aip.face.TexturePreviewView (not
// served by any registry). Written from this project's caller (FaceDetectorDialog): a view that
// shows the latest camera frame, fitted by width or height.
package com.baidu.aip.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.aip.ImageFrame;

public class TexturePreviewView extends View implements PreviewView {

    private ScaleType mScaleType = ScaleType.FIT_WIDTH;
    private Bitmap mFrame;

    public TexturePreviewView(Context context) {
        super(context);
    }

    public TexturePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
        invalidate();
    }

    void showFrame(final ImageFrame frame) {
        post(new Runnable() {
            @Override
            public void run() {
                mFrame = Bitmap.createBitmap(frame.getArgb(), frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
                invalidate();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrame == null || mFrame.getWidth() == 0 || mFrame.getHeight() == 0) {
            return;
        }
        float scale = mScaleType == ScaleType.FIT_WIDTH
                ? (float) getWidth() / mFrame.getWidth()
                : (float) getHeight() / mFrame.getHeight();
        float w = mFrame.getWidth() * scale;
        float h = mFrame.getHeight() * scale;
        float left = (getWidth() - w) / 2;
        float top = (getHeight() - h) / 2;
        canvas.drawBitmap(mFrame, null, new RectF(left, top, left + w, top + h), null);
    }
}
