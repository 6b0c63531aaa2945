// Stand-in for the Baidu face SDK's camera frame source com.baidu.aip.face.CameraImageSource (not
// served by any registry). Written from this project's caller (FaceDetectorDialog). The camera is
// played by a test: capture(frame, faces...) is one frame the camera takes, with the faces it
// holds (no native detector runs here); it reaches every started source, its preview view and its
// frame listeners, then the FaceDetectManager that started it. Without the CAMERA permission the
// source asks through the PermissionCallback and stays closed.
package com.baidu.aip.face;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.baidu.aip.ImageFrame;
import com.baidu.aip.face.camera.ICameraControl;
import com.baidu.aip.face.camera.PermissionCallback;
import com.baidu.idl.facesdk.FaceInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraImageSource {

    private static final List<CameraImageSource> STARTED = new CopyOnWriteArrayList<CameraImageSource>();

    private final Context mContext;
    private final List<OnFrameAvailableListener> mListeners = new CopyOnWriteArrayList<OnFrameAvailableListener>();
    private final Control mControl = new Control();
    private PreviewView mPreviewView;
    private FaceDetectManager mManager;

    public CameraImageSource(Context context) {
        mContext = context;
    }

    public void setPreviewView(PreviewView previewView) {
        mPreviewView = previewView;
    }

    public ICameraControl getCameraControl() {
        return mControl;
    }

    public void addOnFrameAvailableListener(OnFrameAvailableListener listener) {
        mListeners.add(listener);
    }

    void start(FaceDetectManager manager) {
        if (mContext.checkCallingOrSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            if (mControl.permissionCallback != null) {
                mControl.permissionCallback.onRequestPermission();
            }
            return;
        }
        mManager = manager;
        if (!STARTED.contains(this)) {
            STARTED.add(this);
        }
    }

    void stop() {
        STARTED.remove(this);
        mManager = null;
    }

    /**
     * Camera side: one frame, with the faces in it.
     */
    public static void capture(ImageFrame frame, FaceInfo... faces) {
        for (CameraImageSource source : STARTED) {
            PreviewView preview = source.mControl.previewView != null ? source.mControl.previewView : source.mPreviewView;
            if (preview instanceof TexturePreviewView) {
                ((TexturePreviewView) preview).showFrame(frame);
            }
            for (OnFrameAvailableListener listener : source.mListeners) {
                listener.onFrameAvailable(frame);
            }
            FaceDetectManager manager = source.mManager;
            if (manager != null) {
                manager.onFrame(frame, faces);
            }
        }
    }

    private static class Control implements ICameraControl {

        PermissionCallback permissionCallback;
        PreviewView previewView;
        int previewWidth;
        int previewHeight;
        int displayOrientation;
        int cameraFacing;

        @Override
        public void setPermissionCallback(PermissionCallback callback) {
            permissionCallback = callback;
        }

        @Override
        public void setPreferredPreviewSize(int width, int height) {
            previewWidth = width;
            previewHeight = height;
        }

        @Override
        public void setPreviewView(PreviewView view) {
            previewView = view;
        }

        @Override
        public void setDisplayOrientation(int orientation) {
            displayOrientation = orientation;
        }

        @Override
        public void setCameraFacing(int facing) {
            cameraFacing = facing;
        }
    }
}
