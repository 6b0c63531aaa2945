/*
 * Runs a face payment through the wxpayface SDK and the store's own server as one chain of
 * callbacks. The chain is: check that the face service is installed, initialise the SDK once, read
 * raw data from the SDK, get auth info from the server, ask the SDK for a face code and openid,
 * then commit the order on the server. One WxpayfaceResult is passed along the chain and gains
 * fields at each step; any failure stops the chain and goes straight to the caller's callback. The
 * singleton keeps shared state, and init must run first because every SDK call uses the stored
 * context.
 */
package com.norrilio.support.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.RemoteException;

import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BarcodePayV2Rsp;
import com.norrilio.model.http.entity.WechatFacePayAuthInfo;
import com.norrilio.model.http.entity.WechatFacePayAuthInfoRsp;
import com.norrilio.model.http.entity.WxpayfaceResult;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;
import com.tencent.wxpayface.IWxPayfaceCallback;
import com.tencent.wxpayface.WxPayFace;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付的管理类.
 * 集成了微信刷脸支付的整套功能.
 */
public class WechatFacePayManager {
    /**
     * Created eagerly, so every caller of getInstance shares the same context, init flag and
     * cached auth info.
     */
    private static final WechatFacePayManager mInstance = new WechatFacePayManager();
    /**
     * Set only by init; until then the service check hands the SDK a null context.
     */
    private Context mContext;
    /**
     * Filled by getAuthInfo from the server's reply, and replaced on each successful auth request.
     */
    private WechatFacePayAuthInfo mAuthInfo;
    private int mExpiresIn;
    /**
     * Local clock time, taken from TimeUtils.nowLong when the auth reply arrived.
     */
    private long mExpiresStartTime;
    /**
     * Becomes true only inside the SDK init callback on a success reply; startPay reads it to
     * decide whether to initialise first.
     */
    private boolean mHasInit;

    private WechatFacePayManager() {
    }

    public static WechatFacePayManager getInstance() {
        return mInstance;
    }

    /**
     * Starts SDK initialisation without a callback, so its only effect is setting mHasInit. If
     * init fails or has not answered yet, startPay initialises again before paying.
     */
    public void init(Context context) {
        mContext = context;
        initWxpayface(null, null);
    }

    private boolean isAuthTimeout() {
        return mAuthInfo == null ||
                TimeUtils.nowLong() - mExpiresStartTime > (mExpiresIn * 1000 - 1000 * 60 * 5); // 提前5分钟
    }

    /**
     * Asks the SDK to turn the implicit face-service intent into an explicit one. A non-null
     * intent means the service can be reached; null or any exception yields false.
     */
    public boolean isExistWxpayfaceService() {
        try {
            Intent iWxpayfaceService = new Intent("com.tencent.faceservice");
            WxPayFace wxPayFace = WxPayFace.getInstance();
            return wxPayFace.createExplicitFromImplicitIntent(mContext, iWxpayfaceService) != null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Entry point for a payment. Nothing happens without a callback, and a missing service fails
     * at once with a resource message. Otherwise initialisation runs lazily, and on success the
     * chain continues with startGetRawData.
     */
    public void startPay(final WxpayfaceResult result, final OnApiCallback<WxpayfaceResult> callback) {
        if (callback == null) {
            return;
        }
        if (!isExistWxpayfaceService()) {
            LogUtils.e("initWxpayface failed, not wxpayface service...");
            callback.onFailed(MExceptionBuilder.buildFailed(R.string.not_install_wxpayface_service));
            return;
        }

        if (!mHasInit) {
            // The SDK passes back the same result object on success, so the chain keeps the
            // caller's bill id, amount and mobile.
            initWxpayface(result, new OnApiCallback<WxpayfaceResult>() {
                @Override
                public void onSuccess(WxpayfaceResult data) {
                    startGetRawData(data, callback);
                }

                @Override
                public void onFailed(MException exception) {
                    callback.onFailed(exception);
                }
            });
        } else {
            startGetRawData(result, callback);
        }
    }

    /**
     * Returns without calling the callback when the service is missing; startPay makes its own
     * check before calling here. On a success reply the flag is set before the callback runs, so
     * later payments skip this step.
     */
    private void initWxpayface(final WxpayfaceResult result, final OnApiCallback<WxpayfaceResult> callback) {
        if (!isExistWxpayfaceService()) {
            LogUtils.e("initWxpayface failed, not wxpayface service...");
            return;
        }
        LogUtils.d("WxpayfaceResult:" + result);

        WxPayFace wxPayFace = WxPayFace.getInstance();
        wxPayFace.initWxpayface(mContext, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                if (!isSuccessInfo(info)) {
                    if (callback != null) {
                        // Failure replies become an MException built from the SDK's return_msg.
                        callback.onFailed(buildMException(info));
                    }
                    return;
                }
                mHasInit = true;
                if (callback != null) {
                    callback.onSuccess(result);
                }
            }
        });
    }

    /**
     * Second link in the chain: after raw data is stored on the result, control goes to the
     * auth-info request.
     */
    private void startGetRawData(final WxpayfaceResult result, final OnApiCallback<WxpayfaceResult> callback) {
        if (callback == null) {
            return;
        }
        LogUtils.d("WxpayfaceResult:" + result);
        getRawData(result, new OnApiCallback<WxpayfaceResult>() {
            @Override
            public void onSuccess(WxpayfaceResult data) {
                startGetAuthInfo(data, callback);
            }

            @Override
            public void onFailed(MException exception) {
                callback.onFailed(exception);
            }
        });
    }

    /**
     * Third link in the chain: after the server's auth info is attached to the result, control
     * goes to the face-code request.
     */
    private void startGetAuthInfo(final WxpayfaceResult result, final OnApiCallback<WxpayfaceResult> callback) {
        if (CheckUtils.isEmpty(callback)) {
            return;
        }
        LogUtils.d("WxpayfaceResult:" + result);
        getAuthInfo(result, new OnApiCallback<WxpayfaceResult>() {
            @Override
            public void onSuccess(WxpayfaceResult data) {
                startGetWxpayfaceCode(data, callback);
            }

            @Override
            public void onFailed(MException exception) {
                callback.onFailed(exception);
            }
        });
    }

    /**
     * Fourth link in the chain: after the face code and openid are set on the result, the order is
     * committed.
     */
    private void startGetWxpayfaceCode(final WxpayfaceResult result, final OnApiCallback<WxpayfaceResult> callback) {
        if (callback == null) {
            return;
        }
        LogUtils.d("WxpayfaceResult:" + result);
        getWxpayfaceCode(result, new OnApiCallback<WxpayfaceResult>() {
            @Override
            public void onSuccess(WxpayfaceResult data) {
                startCommitOrder(data, callback);
            }

            @Override
            public void onFailed(MException exception) {
                callback.onFailed(exception);
            }
        });
    }

    /**
     * Final link in the chain. It needs result.authInfo from getAuthInfo, because outTradeNo comes
     * from there. A reply that ResultHelper marks as failed becomes an exception built from that
     * reply. On success it copies outTradeCode and the subject id and name onto the result, then
     * returns the result to the caller.
     */
    private void startCommitOrder(final WxpayfaceResult result, final OnApiCallback<WxpayfaceResult> callback) {
        if (callback == null) {
            return;
        }
        LogUtils.d("WxpayfaceResult:" + result);
        Api.wechatFacePay(StoreCache.getStoreId(), result.billId,
                result.amount, result.faceCode, result.openId, result.authInfo.outTradeNo,
                new OnApiCallback<BarcodePayV2Rsp>() {
                    @Override
                    public void onSuccess(BarcodePayV2Rsp data) {
                        if (ResultHelper.isFailed(data)) {
                            callback.onFailed(MExceptionBuilder.buildException(data));
                            return;
                        }
                        result.outTradeCode = data.data.outTradeCode;
                        result.subjectID = data.data.subjectID;
                        result.subjectName = data.data.subjectName;
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailed(MException exception) {
                        callback.onFailed(exception);
                    }
                });
    }

    /**
     * Sends the store id, the device serial from Build.SERIAL and the raw data from getRawData.
     * The reply counts as usable only when its data is present and authinfo is non-empty.
     * Otherwise a business failure becomes an exception built from the reply, and an empty
     * authinfo fails with a fixed message.
     */
    private void getAuthInfo(final WxpayfaceResult result, final OnApiCallback<WxpayfaceResult> callback) {
        if (CheckUtils.isEmpty(callback)) {
            return;
        }
        LogUtils.d("WxpayfaceResult:" + result);
        Api.wechatFacePayAuthInfo(StoreCache.getStoreId(), Build.SERIAL,
                result.rawdata, new OnApiCallback<WechatFacePayAuthInfoRsp>() {
                    @Override
                    public void onSuccess(WechatFacePayAuthInfoRsp data) {
                        if (ResultHelper.isFailed(data)) {
                            callback.onFailed(MExceptionBuilder.buildException(data));
                            return;
                        }

                        if (data.data != null && !CheckUtils.isEmpty(data.data.authinfo)) {
                            // Caches the auth info and its expiresIn next to the moment it
                            // arrived.
                            mAuthInfo = data.data;
                            mExpiresIn = data.data.expiresIn;
                            mExpiresStartTime = TimeUtils.nowLong(); // 设置起始时间
                            // Later steps read appId, mchId, subMchId, outTradeNo and authinfo
                            // from this object.
                            result.authInfo = data.data;
                            callback.onSuccess(result);
                        } else {
                            callback.onFailed(MExceptionBuilder.buildFailed("authinfo is null"));
                        }
                    }

                    @Override
                    public void onFailed(MException exception) {
                        callback.onFailed(exception);
                    }
                });
    }

    /**
     * Keys and values read from the maps that the SDK returns to each IWxPayfaceCallback.
     */
    public static final String RETURN_CODE = "return_code";
    public static final String RETURN_MSG = "return_msg";
    public static final String RETURN_SUCCESS = "SUCCESS";
    public static final String RETURN_FAILE = "SUCCESS";

    /**
     * First SDK step after init. It reads the "rawdata" entry from the reply and stores it on the
     * result for the server's auth request. An empty value ends the chain with a failure.
     */
    private void getRawData(final WxpayfaceResult result, final OnApiCallback<WxpayfaceResult> callback) {
        LogUtils.d("WxpayfaceResult:" + result);
        WxPayFace wxPayFace = WxPayFace.getInstance();
        wxPayFace.getWxpayfaceRawdata(new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                LogUtils.d("response | getWxpayfaceRawdata:" + info);
                if (!isSuccessInfo(info) && callback != null) {
                    callback.onFailed(buildMException(info));
                    return;
                }
                String rawdata = info.get("rawdata").toString();
                if (CheckUtils.isEmpty(rawdata)) {
                    if (callback != null) {
                        callback.onFailed(MExceptionBuilder.buildFailed("rawdata is null"));
                    }
                    return;
                }
                if (callback != null) {
                    result.rawdata = rawdata;
                    callback.onSuccess(result);
                }
            }
        });
    }

    private static final String PARAMS_FACE_AUTHTYPE = "face_authtype";
    private static final String PARAMS_APPID = "appid";
    private static final String PARAMS_SUB_APPID = "sub_appid";
    private static final String PARAMS_MCH_ID = "mch_id";
    private static final String PARAMS_MCH_NAME = "mch_name";
    private static final String PARAMS_SUB_MCH_ID = "sub_mch_id";
    private static final String PARAMS_STORE_ID = "store_id";
    private static final String PARAMS_OUT_TRADE_NO = "out_trade_no";
    private static final String PARAMS_TOTAL_FEE = "total_fee";
    private static final String PARAMS_TELEPHONE = "telephone";
    private static final String PARAMS_AUTHINFO = "authinfo";
    private static final String PARAMS_FACE_CODE = "face_code";
    private static final String PARAMS_OPENID = "openid";
    private static final String PARAMS_FACTORY = "factory";
    private static final String PARAMS_SCREEN_INDEX = "screen_index";
    private static final String PARAMS_FACE_CODE_TYPE = "face_code_type";

    /**
     * Builds the SDK request from the cached auth info, the store id and the order fields on the
     * result. The SDK's reply supplies the face code and openid that the order commit needs.
     */
    private void getWxpayfaceCode(final WxpayfaceResult result, final OnApiCallback<WxpayfaceResult> callback) {
        if (callback == null) {
            return;
        }
        LogUtils.d("WxpayfaceResult:" + result);

        Map<String, Object> params = new HashMap<>();
        params.put(PARAMS_FACE_AUTHTYPE, "FACEPAY");
        params.put(PARAMS_APPID, result.authInfo.appId);
        params.put(PARAMS_MCH_ID, result.authInfo.mchId);
        params.put(PARAMS_SUB_MCH_ID, result.authInfo.subMchId);
        params.put(PARAMS_STORE_ID, StoreCache.getStoreId());
        params.put(PARAMS_OUT_TRADE_NO, result.authInfo.outTradeNo);
        // Multiplies the amount by 100 before the integer conversion; for example 12.5 becomes
        // 1250.0, which UnitUtils.toInt turns into the value sent as a string.
        params.put(PARAMS_TOTAL_FEE, String.valueOf(UnitUtils.toInt(result.amount * 100.0)));
        // The customer's mobile is passed through as it is on the result.
        params.put(PARAMS_TELEPHONE, result.mobile);
        params.put(PARAMS_AUTHINFO, result.authInfo.authinfo);
        params.put(PARAMS_FACTORY, false);
        params.put(PARAMS_SCREEN_INDEX, String.valueOf(0));
        params.put(PARAMS_FACE_CODE_TYPE, String.valueOf(1));

        LogUtils.d("params:" + params);

        WxPayFace wxPayFace = WxPayFace.getInstance();
        wxPayFace.getWxpayfaceCode(params, new IWxPayfaceCallback() {
            @Override
            public void response(Map info) throws RemoteException {
                LogUtils.d("response | getWxpayfaceCode:" + info);
                if (!isSuccessInfo(info)) {
                    callback.onFailed(buildMException(info));
                    return;
                }
                // Both values are cast straight to String and then sent unchanged in
                // Api.wechatFacePay.
                result.faceCode = (String) info.get(PARAMS_FACE_CODE);
                result.openId = (String) info.get(PARAMS_OPENID);
                callback.onSuccess(result);
            }
        });
    }

    private static final String PARAMS_BANNER_STATE = "banner_state";

    private void disableWxpayfaceBanner() {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAMS_BANNER_STATE, 1);
        WxPayFace wxPayFace = WxPayFace.getInstance();
        wxPayFace.updateWxpayfaceBannerState(params, null);
    }

    private static final String PARAMS_REPORT_MCH_ID = "mch_id";
    private static final String PARAMS_REPORT_SUB_MCH_ID = "sub_mch_id";
    private static final String PARAMS_REPORT_OUT_TRADE_NO = "out_trade_no";

    private void reportOrderToWechat(WxpayfaceResult result) {
        Map<String, Object> params = new HashMap<>();
        params.put(PARAMS_REPORT_MCH_ID, result.authInfo.mchId);
        params.put(PARAMS_REPORT_SUB_MCH_ID, result.authInfo.subMchId);
        params.put(PARAMS_REPORT_OUT_TRADE_NO, result.outTradeCode);
        WxPayFace wxPayFace = WxPayFace.getInstance();
        wxPayFace.updateWxpayfaceBannerState(params, null);
    }

    private static final String PARAMS_REPORT_ITEM = "item";
    private static final String PARAMS_REPORT_ITEMVALUE = "item_value";

    /**
     * A null map counts as failure. Success needs return_code to equal "SUCCESS" exactly, and
     * return_msg is only logged here.
     */
    private boolean isSuccessInfo(Map info) {
        if (info == null) {
            LogUtils.e("info is null");
            return false;
        }
        String returnCode = (String) info.get(RETURN_CODE);
        String returnMsg = (String) info.get(RETURN_MSG);
        LogUtils.d("response info :: " + returnCode + " | " + returnMsg);
        return returnCode != null && returnCode.equals(RETURN_SUCCESS);
    }

    /**
     * Uses a fixed code of -1 with the SDK's return_msg as the message; callers receive it through
     * onFailed.
     */
    private MException buildMException(Map info) {
        return new MException(-1, (String) info.get(RETURN_MSG));
    }
}
