// Stand-in for Alipay's smile-to-pay SDK com.alipay.zoloz.smile2pay.service.Zoloz (not served by
// any registry). Written from this project's caller (support/pay/AlipayFacePayManager). The face
// camera and Alipay's smile service cannot run here: no meta info can be made and no face can be
// verified, so each call answers with a null map, which the caller takes as a failed face pay.
package com.alipay.zoloz.smile2pay.service;

import android.content.Context;

import java.util.Map;

public class Zoloz {

    private static Zoloz sInstance;

    private final Context mContext;

    private Zoloz(Context context) {
        mContext = context;
    }

    public static synchronized Zoloz getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new Zoloz(context);
        }
        return sInstance;
    }

    public void zolozGetMetaInfo(Map params, ZolozCallback callback) {
        callback.response(null);
    }

    public void zolozVerify(String zimId, Map params, ZolozCallback callback) {
        callback.response(null);
    }
}
