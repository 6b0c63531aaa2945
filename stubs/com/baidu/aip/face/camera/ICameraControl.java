// Stand-in for the Baidu face SDK's com.baidu.aip.face.camera.ICameraControl (not served by any
// registry). Written from this project's caller (FaceDetectorDialog).
package com.baidu.aip.face.camera;

import com.baidu.aip.face.PreviewView;

public interface ICameraControl {

    void setPermissionCallback(PermissionCallback callback);

    void setPreferredPreviewSize(int width, int height);

    void setPreviewView(PreviewView previewView);

    void setDisplayOrientation(int displayOrientation);

    void setCameraFacing(int cameraFacing);
}
