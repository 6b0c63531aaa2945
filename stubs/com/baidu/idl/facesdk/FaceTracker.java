// Stand-in for the Baidu face SDK's com.baidu.idl.facesdk.FaceTracker (not served by any registry).
// Written from this project's caller (support/thirdpart/baidu/BDFaceManager), which sets its
// thresholds. Of these, the minimum face size is applied by FaceDetectManager to the faces a frame
// brings; the quality thresholds need the native model and are only kept.
package com.baidu.idl.facesdk;

public class FaceTracker {

    private float mBlurThr;
    private float mIllumThr;
    private int mCropFaceSize;
    private int mPitchThr;
    private int mYawThr;
    private int mRollThr;
    private int mMinFaceSize;
    private float mNotFaceThr;
    private float mOccluThr;
    private boolean mCheckQuality;
    private boolean mVerifyLive;

    public void set_blur_thr(float thr) {
        mBlurThr = thr;
    }

    public void set_illum_thr(float thr) {
        mIllumThr = thr;
    }

    public void set_cropFaceSize(int size) {
        mCropFaceSize = size;
    }

    public void set_eulur_angle_thr(int pitch, int yaw, int roll) {
        mPitchThr = pitch;
        mYawThr = yaw;
        mRollThr = roll;
    }

    public void set_min_face_size(int size) {
        mMinFaceSize = size;
    }

    public void set_notFace_thr(float thr) {
        mNotFaceThr = thr;
    }

    public void set_occlu_thr(float thr) {
        mOccluThr = thr;
    }

    public void set_isCheckQuality(boolean check) {
        mCheckQuality = check;
    }

    public void set_isVerifyLive(boolean verify) {
        mVerifyLive = verify;
    }

    public int getMinFaceSize() {
        return mMinFaceSize;
    }
}
