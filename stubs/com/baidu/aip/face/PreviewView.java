// Stand-in for the Baidu face SDK's com.baidu.aip.face.PreviewView (not served by any registry).
// Written from this project's caller (FaceDetectorDialog).
package com.baidu.aip.face;

public interface PreviewView {

    enum ScaleType {
        FIT_WIDTH,
        FIT_HEIGHT
    }

    void setScaleType(ScaleType scaleType);
}
