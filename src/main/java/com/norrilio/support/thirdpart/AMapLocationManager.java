/*
 * Wraps an AMapLocationClient to get a single high-accuracy location fix with an address and
 * delivers it once to a caller's listener. init must run first to build the client; startLocation
 * then requests a fix, and onLocationFinish forwards a successful result and clears the listener.
 * After one successful fix mIsLocate stays true, so later startLocation calls do nothing.
 */
package com.norrilio.support.thirdpart;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.norrilio.util.LogUtils;

public class AMapLocationManager {

    private static AMapLocationManager mInstance;
    private AMapLocationClient mLocationClient;
    private OnAMapLocationListener mListener;
    private boolean mIsLocate;

    public interface OnAMapLocationListener {
        void onAMapLocation(AMapLocation aMapLocation);
    }

    private AMapLocationManager() {
    }

    /**
     * Created lazily under the class lock.
     */
    public synchronized static AMapLocationManager getInstance() {
        if (mInstance == null) {
            mInstance = new AMapLocationManager();
        }
        return mInstance;
    }

    public void init(Context context) {
        try {
            // The privacy consent and display flags are set before the client is built. Any
            // exception is printed and leaves mLocationClient null, which makes startLocation a
            // no-op.
            AMapLocationClient.updatePrivacyAgree(context, true);
            AMapLocationClient.updatePrivacyShow(context, true, true);

            AMapLocationClientOption option = new AMapLocationClientOption();
            option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            option.setOnceLocation(true);
            option.setNeedAddress(true);
            // HTTP timeout of 20000 milliseconds, which is 20 seconds.
            option.setHttpTimeOut(20000);

            mLocationClient = new AMapLocationClient(context);
            mLocationClient.setLocationListener(new AMapLocationListener() {
                @Override
                public void onLocationChanged(AMapLocation aMapLocation) {
                    onLocationFinish(aMapLocation);
                }
            });
            mLocationClient.setLocationOption(option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startLocation(OnAMapLocationListener listener) {
        // A second call before the first result arrives replaces mListener, so only the newest
        // listener receives the fix.
        if (!mIsLocate && mLocationClient != null) {
            mListener = listener;
            mLocationClient.startLocation();
        }
    }

    private void onLocationFinish(AMapLocation aMapLocation) {
        // A null or failed result drops the listener without calling it, so the caller gets no
        // failure callback; mIsLocate stays false, so a retry is allowed.
        if (aMapLocation == null) {
            mListener = null;
            return;
        }
        if (aMapLocation.getErrorCode() != 0) {
            LogUtils.e("aMapLocation:" + aMapLocation.getErrorCode() + "  " + aMapLocation.getErrorInfo());
            mListener = null;
            return;
        }
        mIsLocate = true;
        if (mListener != null) {
            mListener.onAMapLocation(aMapLocation);
            mListener = null;
        }
    }
}
