// Stand-in for the Baidu face SDK's com.baidu.aip.FaceSDKManager (not served by any registry).
// Written from this project's caller (support/thirdpart/baidu/BDFaceManager). The licence file is
// looked up in the app's assets; without it init fails, as the SDK would.
package com.baidu.aip;

import android.content.Context;

import com.baidu.idl.facesdk.FaceTracker;

import java.io.IOException;
import java.io.InputStream;

public class FaceSDKManager {

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private final FaceTracker mFaceTracker = new FaceTracker();
    private String mLicenseId;

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String licenseId, String licenseFileName) {
        InputStream in = null;
        try {
            in = context.getAssets().open(licenseFileName);
            mLicenseId = licenseId;
        } catch (IOException e) {
            throw new IllegalStateException("face licence " + licenseFileName + " not found", e);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public FaceTracker getFaceTracker(Context context) {
        return mFaceTracker;
    }
}
