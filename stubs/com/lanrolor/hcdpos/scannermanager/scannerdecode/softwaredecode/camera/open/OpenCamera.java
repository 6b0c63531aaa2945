// Stand-in for the HCD POS SDK's com.lanrolor.hcdpos.scannermanager.scannerdecode.softwaredecode.
// camera.open.OpenCamera (not served by any registry). Written from this project's caller
// (OpenCameraInterface): the opened camera with its id, facing and orientation.
package com.lanrolor.hcdpos.scannermanager.scannerdecode.softwaredecode.camera.open;

import android.hardware.Camera;

public final class OpenCamera {

    private final int index;
    private final Camera camera;
    private final int facing;
    private final int orientation;

    public OpenCamera(int index, Camera camera, int facing, int orientation) {
        this.index = index;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }
}
