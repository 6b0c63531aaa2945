// Stand-in for the Baidu face SDK's com.baidu.aip.face.FaceFilter (not served by any registry).
// Written from this project's caller (FaceDetectorDialog): the tracked face and its frame, and the
// listener FaceDetectManager reports them to.
package com.baidu.aip.face;

import android.graphics.Bitmap;

import com.baidu.aip.ImageFrame;
import com.baidu.idl.facesdk.FaceInfo;

public class FaceFilter {

    public interface OnTrackListener {
        void onTrack(TrackedModel trackedModel);
    }

    public static class TrackedModel {

        private final FaceInfo info;
        private final ImageFrame frame;

        TrackedModel(FaceInfo info, ImageFrame frame) {
            this.info = info;
            this.frame = frame;
        }

        public FaceInfo getInfo() {
            return info;
        }

        public ImageFrame getImageFrame() {
            return frame;
        }

        /**
         * The square of the face's width around its centre, cut from the frame (clipped to it).
         */
        public Bitmap cropFace() {
            int half = Math.max(1, info.mWidth) / 2;
            int left = Math.max(0, info.mCenter_x - half);
            int top = Math.max(0, info.mCenter_y - half);
            int right = Math.min(frame.getWidth(), info.mCenter_x + half);
            int bottom = Math.min(frame.getHeight(), info.mCenter_y + half);
            int w = Math.max(1, right - left);
            int h = Math.max(1, bottom - top);
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int sx = Math.min(frame.getWidth() - 1, left + x);
                    int sy = Math.min(frame.getHeight() - 1, top + y);
                    pixels[y * w + x] = frame.getArgb()[sy * frame.getWidth() + sx];
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
        }
    }
}
