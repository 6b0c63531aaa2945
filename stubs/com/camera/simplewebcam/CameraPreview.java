// Stand-in for the USB webcam view com.camera.simplewebcam.CameraPreview (not served by any
// registry). Written from this project's callers (WeighingAreaActivity, MainFreshFragment), which
// lay it out and take a photo from it. The webcam is played by a test: setFrame(bitmap) is the
// picture the camera sees now; the view shows it and takePhoto() returns a copy, or null before
// any frame came.
package com.camera.simplewebcam;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class CameraPreview extends View {

    private static volatile Bitmap sFrame;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Camera side: the picture the webcam sees now.
     */
    public static void setFrame(Bitmap frame) {
        sFrame = frame;
    }

    public Bitmap takePhoto() {
        Bitmap frame = sFrame;
        if (frame == null) {
            return null;
        }
        return frame.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Bitmap frame = sFrame;
        if (frame != null) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }
}
