// Stand-in for the Baidu face SDK's com.baidu.idl.facesdk.FaceInfo (not served by any registry).
// Written from this project's caller (FaceDetectorDialog): a face found in a frame, by its centre
// and width in frame pixels.
package com.baidu.idl.facesdk;

public class FaceInfo {

    public int mWidth;
    public int mCenter_x;
    public int mCenter_y;

    public FaceInfo(int width, int centerX, int centerY) {
        mWidth = width;
        mCenter_x = centerX;
        mCenter_y = centerY;
    }
}
