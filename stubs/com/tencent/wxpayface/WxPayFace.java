// Stand-in for the WeChat face-pay SDK's com.tencent.wxpayface.WxPayFace (not served by any
// registry). Written from this project's caller (support/pay/WechatFacePayManager). The SDK only
// talks to WeChat's face service app ("com.tencent.faceservice"), which cannot run here: the
// service is looked up for real in the PackageManager, and every call answers as the SDK does
// when it cannot reach the service (return_code FAIL with the reason in return_msg).
package com.tencent.wxpayface;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WxPayFace {

    private static final String FACE_SERVICE_ACTION = "com.tencent.faceservice";
    private static final WxPayFace INSTANCE = new WxPayFace();

    private Context mContext;

    public static WxPayFace getInstance() {
        return INSTANCE;
    }

    /**
     * The explicit intent of the one service that answers the implicit intent, or null when none
     * or several do.
     */
    public Intent createExplicitFromImplicitIntent(Context context, Intent implicitIntent) {
        List<ResolveInfo> resolveInfo = context.getPackageManager().queryIntentServices(implicitIntent, 0);
        if (resolveInfo == null || resolveInfo.size() != 1) {
            return null;
        }
        ResolveInfo serviceInfo = resolveInfo.get(0);
        Intent explicitIntent = new Intent(implicitIntent);
        explicitIntent.setComponent(new ComponentName(serviceInfo.serviceInfo.packageName, serviceInfo.serviceInfo.name));
        return explicitIntent;
    }

    public void initWxpayface(Context context, IWxPayfaceCallback callback) {
        mContext = context;
        answer(callback);
    }

    public void getWxpayfaceRawdata(IWxPayfaceCallback callback) {
        answer(callback);
    }

    public void getWxpayfaceCode(Map params, IWxPayfaceCallback callback) {
        answer(callback);
    }

    public void updateWxpayfaceBannerState(Map params, IWxPayfaceCallback callback) {
        answer(callback);
    }

    private void answer(IWxPayfaceCallback callback) {
        if (callback == null) {
            return;
        }
        Map<String, Object> info = new HashMap<String, Object>();
        info.put("return_code", "FAIL");
        boolean installed = mContext != null
                && createExplicitFromImplicitIntent(mContext, new Intent(FACE_SERVICE_ACTION)) != null;
        info.put("return_msg", installed ? "face service not reachable" : "face service not installed");
        try {
            callback.response(info);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
