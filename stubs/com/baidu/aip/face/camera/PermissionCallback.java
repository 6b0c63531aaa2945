// Stand-in for the Baidu face SDK's com.baidu.aip.face.camera.PermissionCallback (not served by any
// registry). Written from this project's caller (FaceDetectorDialog).
package com.baidu.aip.face.camera;

public interface PermissionCallback {
    boolean onRequestPermission();
}
