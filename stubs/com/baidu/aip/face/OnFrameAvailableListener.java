// Stand-in for the Baidu face SDK's com.baidu.aip.face.OnFrameAvailableListener (not served by any
// registry). Written from this project's caller (FaceDetectorDialog).
package com.baidu.aip.face;

import com.baidu.aip.ImageFrame;

public interface OnFrameAvailableListener {
    void onFrameAvailable(ImageFrame frame);
}
