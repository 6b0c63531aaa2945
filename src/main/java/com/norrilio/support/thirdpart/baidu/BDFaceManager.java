/*
 * Starts the face SDK with a license ID and license file name, then sets the face tracker's
 * quality thresholds. Any exception during init is swallowed, so a failed license check or SDK
 * start leaves no signal to callers.
 */
package com.norrilio.support.thirdpart.baidu;

import android.content.Context;

import com.baidu.aip.FaceSDKManager;
import com.baidu.idl.facesdk.FaceTracker;

public class BDFaceManager {

    private static final BDFaceManager mInstance = new BDFaceManager();


    private static final String LICENSE_NAME = "idl-license.face-android";    // 授权文件名
    private static final String LICENSE_ID = "YOUR_LICENSE_ID";

    private BDFaceManager() {
    }

    public static BDFaceManager getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        try {
            // The SDK must be initialised before setFaceConfig, because the tracker is obtained
            // from the same manager instance.
            FaceSDKManager.getInstance().init(context, LICENSE_ID, LICENSE_NAME);

            setFaceConfig(context);
        } catch (Exception e) {
        }
    }

    private void setFaceConfig(Context context) {
        // The tracker rejects faces smaller than 200 or turned beyond 10 on any axis. Quality
        // checking is enabled and liveness checking is disabled.
        FaceTracker faceTracker = FaceSDKManager.getInstance().getFaceTracker(context);

        // 模糊度阈值 (0-1)
        faceTracker.set_blur_thr(0.5f);

        /**
         * 最小光照阈值 (0-255)
         **/
        faceTracker.set_illum_thr(40f);

        /**
         * 小图尺寸
         **/
        faceTracker.set_cropFaceSize(400);
        /**
         * 角度阈值 (pitch,yaw,roll)
         **/
        faceTracker.set_eulur_angle_thr(10, 10, 10);
        /**
         * 最小人脸尺寸
         **/
        faceTracker.set_min_face_size(200);
        /*
         * 非人脸阈值
         */
        faceTracker.set_notFace_thr(0.6f);
        /**
         * 人脸遮挡阈值 (0-1)
         **/
        faceTracker.set_occlu_thr(0.5f);

        faceTracker.set_isCheckQuality(true); //是否进行质量检测
        faceTracker.set_isVerifyLive(false);  //是否进行活体检测
    }
}
