// Stand-in for the Baidu face SDK's com.baidu.aip.face.DetectRegionProcessor (not served by any
// registry). Written from this project's caller (FaceDetectorDialog): faces are looked for only
// inside the detected rect (in frame pixels; an empty rect means the whole frame).
package com.baidu.aip.face;

import android.graphics.RectF;

import com.baidu.idl.facesdk.FaceInfo;

public class DetectRegionProcessor {

    private final RectF mDetectedRect = new RectF();

    public void setDetectedRect(RectF rect) {
        mDetectedRect.set(rect);
    }

    boolean accepts(FaceInfo face) {
        return mDetectedRect.isEmpty() || mDetectedRect.contains(face.mCenter_x, face.mCenter_y);
    }
}
