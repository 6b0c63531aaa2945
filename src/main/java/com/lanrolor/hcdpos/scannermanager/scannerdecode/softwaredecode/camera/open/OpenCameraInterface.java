/*
 * Chooses and opens an android.hardware.Camera, wrapping the opened handle with its id, facing and
 * orientation in an OpenCamera. open takes an explicit id; with a negative id it scans every
 * camera once and prefers a facing of 101, then the first camera with facing 2, then the first
 * back camera. openFacing instead opens the first camera whose facing equals one of five accepted
 * facing values. Both return null when the device reports no cameras or nothing matches, so
 * callers must check for null before use.
 */
package com.lanrolor.hcdpos.scannermanager.scannerdecode.softwaredecode.camera.open;

import android.hardware.Camera;
import android.util.Log;

/**
 * Abstraction over the {@link Camera} API that helps open them.
 */
public final class OpenCameraInterface {

    private static final String TAG = "HCDPOSJAR." + OpenCameraInterface.class.getSimpleName();

    /**
     * Sentinel for "no camera id chosen": open treats any id above it (0 or more) as forced, and
     * the automatic search uses it to mark slots not yet filled.
     */
    public static final int NO_REQUESTED_CAMERA = -1;

    private static final int CAMERA_ID_INVALID = -1;
    public static final int CAMERA_FACING_TYPE_BACK = 0;
    public static final int CAMERA_FACING_TYPE_FRONT = 1;
    /**
     * Facing values 0 and 1 match the platform's back and front facings; this one and the two
     * below are compared against CameraInfo.facing in the same way, so they only match cameras
     * that report such values.
     */
    public static final int CAMERA_FACING_TYPE_SCANNER = 2;
    public static final int CAMERA_FACING_TYPE_SCANNER_NEW = 101;
    public static final int CAMERA_FACING_TYPE_SCANNER_EXT = 102;
    public static final int CAMERA_FACING_TYPE_NO = -1;

    private OpenCameraInterface() {
    }

    /**
     * Opens the camera with the given id. If the id is negative, a 'scanner_new' camera is chosen,
     * or else a 'scanner' camera, or else a back camera.
     *
     * @return handle to {@link OpenCamera} that was opened, or null if none could be opened
     */
    public static OpenCamera open(int cameraId) {

        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            Log.w(TAG, "open->No cameras!");
            return null;
        }
        Camera.CameraInfo selectedCameraInfo;
        // Any id of 0 or more bypasses the search, e.g. open(3) reads the info for camera 3
        // whatever its facing is.
        if (NO_REQUESTED_CAMERA < cameraId) {
            Log.i(TAG, "Force open cameraID: "+cameraId);
            // Force to open camera by camera id, but you must can sure the camera id is correct!
            // The facing type is ignored here.
            selectedCameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId,selectedCameraInfo);
        }else {
            // Automatic get fixed camera id strategy
            int index = numCameras;
            Camera.CameraInfo index_info = null;
            Camera.CameraInfo scanner_info = null;
            Camera.CameraInfo back_info = null;
            int index_scanner = NO_REQUESTED_CAMERA;
            int index_back = NO_REQUESTED_CAMERA;
            for (int camId = 0; camId < numCameras; camId++) {
                Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
                Camera.getCameraInfo(camId, cameraInfo);
                // A 101 facing wins outright and ends the scan, while the checks below only record
                // the first scanner and first back camera seen before that point.
                if (cameraInfo.facing == CAMERA_FACING_TYPE_SCANNER_NEW) {
                    Log.i(TAG, "open->We select index: " + camId + " as 'scanner_new' camera.");
                    index = camId;
                    index_info = cameraInfo;
                    break;
                }
                // For example, facings [0, 2, 2] leave index_scanner at 1 and index_back at 0, and
                // the fallback below picks camera 1.
                if ((NO_REQUESTED_CAMERA == index_scanner) && (cameraInfo.facing == CAMERA_FACING_TYPE_SCANNER)) {
                    index_scanner = camId;
                    scanner_info = cameraInfo;
                }
                if ((NO_REQUESTED_CAMERA == index_back) && (cameraInfo.facing == CAMERA_FACING_TYPE_BACK)) {
                    index_back = camId;
                    back_info = cameraInfo;
                }
            }

            if (index == numCameras) {
                Log.i(TAG, "open->There is no 'scanner_new camera'. " +
                        "We try to get if have 'scanner/back camera' or not.");
                if (NO_REQUESTED_CAMERA != index_scanner) {
                    Log.i(TAG, "open->We select index: " + index_scanner +
                            " as 'scanner' camera.");
                    index = index_scanner;
                    index_info = scanner_info;
                } else if (NO_REQUESTED_CAMERA != index_back) {
                    Log.i(TAG, "open->We select index: " + index_back +
                            " as 'back' camera.");
                    index = index_back;
                    index_info = back_info;
                } else {
                    Log.i(TAG, "open->There is no fixed camera.");
                    // With index -1, selectedCameraInfo stays null, but the id check below keeps
                    // camera null, so the method returns before reading it.
                    index = NO_REQUESTED_CAMERA;
                }
            }
            cameraId = index;
            selectedCameraInfo = index_info;
        }

        Camera camera = null;
        // The upper bound rejects forced ids at or beyond the device's camera count; ids found by
        // the search are always below it.
        if (NO_REQUESTED_CAMERA != cameraId && cameraId < numCameras) {
            Log.i(TAG, "open->Opening camera #" + cameraId);
            camera = Camera.open(cameraId);
        } else {
            Log.i(TAG, "open->No fixed facing camera facing could be open.");
        }

        if (camera == null) {
            return null;
        }

        // Facing and orientation come from the info read for the chosen id, so a forced id reports
        // its real facing.
        return new OpenCamera(cameraId, camera, selectedCameraInfo.facing, selectedCameraInfo
                .orientation);
    }

    public static OpenCamera openFacing(int cameraFacingType) {

        int numCameras = Camera.getNumberOfCameras();
        if (numCameras == 0) {
            Log.w(TAG, "openFacing->No cameras!");
            return null;
        }

        int cameraId = 0;
        // Facing types other than the five constants are rejected before any camera is queried.
        if (cameraFacingType != CAMERA_FACING_TYPE_BACK && cameraFacingType != CAMERA_FACING_TYPE_FRONT
            && cameraFacingType != CAMERA_FACING_TYPE_SCANNER && cameraFacingType != CAMERA_FACING_TYPE_SCANNER_NEW
                && cameraFacingType != CAMERA_FACING_TYPE_SCANNER_EXT) {
            Log.w(TAG, "openFacing->Unknown parameter cameraFacingType: " + cameraFacingType);
            return null;
        }
        Camera.CameraInfo selectedCameraInfo = null;
        while (cameraId < numCameras) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, cameraInfo);
            if (cameraInfo.facing == cameraFacingType) {
                selectedCameraInfo = cameraInfo;
                break;
            }
            cameraId++;
        }

        // The loop leaves cameraId equal to numCameras only when no camera matched; otherwise it
        // stops on the first match, so the lowest matching id is opened.
        if (cameraId == numCameras) {
            Log.i(TAG, "openFacing->There is no camera match facing type: " + cameraFacingType);
            return null;
        } else if (cameraId < numCameras) {
            Log.i(TAG, "openFacing->Opening camera #" + cameraId + " with facing type: " + cameraFacingType);
            Camera camera = Camera.open(cameraId);
            // The requested facing type is stored, which equals the facing of the matched info.
            return new OpenCamera(cameraId, camera, cameraFacingType, selectedCameraInfo.orientation);
        }
        else {
            Log.i(TAG, "openFacing->Can not open camera ID: " + cameraId + " which match facing type: " + cameraFacingType);
            return null;
        }

    }

}
