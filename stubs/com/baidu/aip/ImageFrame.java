// Stand-in for the Baidu face SDK's com.baidu.aip.ImageFrame (not served by any registry). Written
// from this project's callers (FaceDetectorDialog, FaceDetectFrontView): one camera frame as ARGB
// pixels.
package com.baidu.aip;

public class ImageFrame {

    private final int[] argb;
    private final int width;
    private final int height;

    public ImageFrame(int[] argb, int width, int height) {
        this.argb = argb;
        this.width = width;
        this.height = height;
    }

    public int[] getArgb() {
        return argb;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
