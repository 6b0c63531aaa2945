/*
 * Runs an Alipay face payment as a chain of asynchronous steps, each filling fields of one
 * AlipayfaceResult and then starting the next. The server first supplies appId and partnerId, then
 * the Zoloz SDK returns meta info. Next the server starts a session that returns zimId, client
 * data and outTradeNo, and Zoloz verification yields an ftoken. Finally the server places the
 * payment. Any failing step ends the chain with onFailed, and onSuccess is called only after the
 * final call. init must run first, since the Zoloz steps use mZoloz and mContext.
 */
package com.norrilio.support.pay;

import android.content.Context;
import android.os.Build;

import com.alipay.zoloz.smile2pay.service.Zoloz;
import com.alipay.zoloz.smile2pay.service.ZolozCallback;
import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.AlipayFacePayDataRsp;
import com.norrilio.model.http.entity.AlipayfaceResult;
import com.norrilio.model.http.entity.DodoPayOrderAlipayInitDataRsp;
import com.norrilio.model.http.entity.DodoPayOrderAlipayPartnerInfoDataRsp;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;

import java.util.HashMap;
import java.util.Map;

public class AlipayFacePayManager {
    /**
     * Result codes from the verify response; any other code falls through to a failure built from
     * its message.
     */
    private static final String CODE_SUCCESS = "1000";
    private static final String CODE_EXIT = "1003";
    private static final String CODE_TIMEOUT = "1004";
    private static final AlipayFacePayManager mInstance = new AlipayFacePayManager();
    private Zoloz mZoloz;
    private Context mContext;

    private AlipayFacePayManager() {
    }

    public static AlipayFacePayManager getInstance() {
        return mInstance;
    }

    public void init(Context context) {
        mContext = context;
        mZoloz = Zoloz.getInstance(context);
    }

    /**
     * Runs the whole chain with a new bill id and an amount of 0.01, and only logs the outcome.
     */
    public void test() {
        final AlipayfaceResult result = new AlipayfaceResult();
        result.code = 1;
        result.message = ResUtils.getString(R.string.success);
        result.billId = IdUtils.newId();
        result.amount = 0.01;
        startPay(result, new OnApiCallback<AlipayfaceResult>() {
            @Override
            public void onSuccess(AlipayfaceResult rsp) {
                LogUtils.d("rsp:" + rsp);
            }

            @Override
            public void onFailed(MException ex) {
                LogUtils.d("ex:" + ex.getMessage());
            }
        });
    }

    /**
     * Null input is only logged, so the callback is never invoked in that case.
     */
    public void startPay(final AlipayfaceResult result, final OnApiCallback<AlipayfaceResult> callback) {
        if (result == null || callback == null) {
            LogUtils.e("result is null or callback is null");
            return;
        }

        // 获取秘钥信息
        Api.zfbFacepayPartnerInfo(StoreCache.getStoreId(), new OnApiCallback<DodoPayOrderAlipayPartnerInfoDataRsp>() {
            @Override
            public void onSuccess(DodoPayOrderAlipayPartnerInfoDataRsp rsp) {
                // A response that ResultHelper marks as failed becomes an exception built from
                // that response, and the chain stops.
                if (ResultHelper.isFailed(rsp)) {
                    callback.onFailed(MExceptionBuilder.buildException(rsp));
                    return;
                }

                result.appId = rsp.data.appId;
                result.partnerId = rsp.data.partnerId;
                startGetMetaInfo(result, callback);
            }

            @Override
            public void onFailed(MException ex) {
                callback.onFailed(ex);
            }
        });
    }

    private void startGetMetaInfo(final AlipayfaceResult result, final OnApiCallback<AlipayfaceResult> callback) {
        // partnerId is sent as both partnerId and merchantId. deviceNum is Build.SERIAL, and
        // brandCode and geo are fixed strings.
        HashMap<String, Object> params = new HashMap<>();
        params.put("partnerId", result.partnerId);
        params.put("merchantId", result.partnerId);
        params.put("appId", result.appId);
        params.put("deviceNum", Build.SERIAL);
        params.put("storeCode", String.valueOf(StoreCache.getStoreId()));
        params.put("brandCode", "DemoPOS");
        params.put("geo", "0.000000,0.000000");
        // 获取metaInfo
        mZoloz.zolozGetMetaInfo(params, new ZolozCallback() {
            @Override
            public void response(Map map) {
                LogUtils.d("smileToPayResponse:" + map);
                // A null map or an empty metainfo ends the chain with the generic pay-failed
                // message.
                if (map == null) {
                    callback.onFailed(MExceptionBuilder.buildFailed((R.string.pay_failed)));
                    return;
                }

                String metaInfo = (String) map.get("metainfo");
                if (CheckUtils.isEmpty(metaInfo)) {
                    callback.onFailed(MExceptionBuilder.buildFailed((R.string.pay_failed)));
                    return;
                }

                result.metaInfo = metaInfo;
                startZimInit(result, callback);
            }
        });
    }

    /**
     * amount is sent here together with metaInfo. The returned zimId and client data feed
     * zolozVerify, and outTradeNo is carried to the final payment call.
     */
    private void startZimInit(final AlipayfaceResult result, final OnApiCallback<AlipayfaceResult> callback) {
        Api.zfbFacepayInit(StoreCache.getStoreId(), result.metaInfo, result.amount, new OnApiCallback<DodoPayOrderAlipayInitDataRsp>() {
            @Override
            public void onSuccess(DodoPayOrderAlipayInitDataRsp rsp) {
                if (ResultHelper.isFailed(rsp)) {
                    callback.onFailed(MExceptionBuilder.buildException(rsp));
                    return;
                }

                result.zimId = rsp.data.zimId;
                result.zimInitClientData = rsp.data.zimInitClientData;
                result.outTradeNo = rsp.data.outTradeNo;
                startGetFToken(result, callback);
            }

            @Override
            public void onFailed(MException ex) {
                callback.onFailed(ex);
            }
        });
    }

    private void startGetFToken(final AlipayfaceResult result, final OnApiCallback<AlipayfaceResult> callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("zim.init.resp", result.zimInitClientData);
        // smile_mode is the second-display check, converted to an int by BooleanEnum.toInt.
        params.put("smile_mode", BooleanEnum.toInt(SystemUtils.hasSecondDisplay(mContext)));

        // Zoloz开始刷脸
        mZoloz.zolozVerify(result.zimId, params, new ZolozCallback() {
            @Override
            public void response(Map map) {
                LogUtils.d("smileToPayResponse:" + map);
                if (map == null) {
                    callback.onFailed(MExceptionBuilder.buildFailed(R.string.pay_failed));
                    return;
                }

                String code = (String) map.get("code");
                String fToken = (String) map.get("ftoken");
                String msg = (String) map.get("msg");
                // Success needs both code 1000 and a non-empty ftoken. Code 1000 with an empty
                // ftoken drops to the last branch and fails with the message.
                if (CODE_SUCCESS.equals(code) && !CheckUtils.isEmpty(fToken)) {
                    result.fToken = fToken;
                    startOrder(result, callback);
                } else if (CODE_EXIT.equals(code)) {
                    callback.onFailed(MExceptionBuilder.buildFailed(R.string.face_pay_exit));
                } else if (CODE_TIMEOUT.equals(code)) {
                    callback.onFailed(MExceptionBuilder.buildFailed(R.string.face_pay_timeout));
                } else {
                    // An empty message, or one containing "null" in any case, is replaced with the
                    // localized pay-failed string; for example, "Null" is replaced.
                    if (CheckUtils.isEmpty(msg) || msg.toLowerCase().contains("null")) {
                        msg = ResUtils.getString(R.string.pay_failed);
                    }
                    callback.onFailed(MExceptionBuilder.buildFailed(msg));
                }
            }
        });
    }

    private void startOrder(final AlipayfaceResult result, final OnApiCallback<AlipayfaceResult> callback) {
        // Sends the bill id, amount, ftoken and outTradeNo gathered in earlier steps. Only this
        // step calls onSuccess, after copying subjectID, subjectName and outTradeCode into the
        // result.
        Api.alipayFacePay(StoreCache.getStoreId(), result.billId, result.amount, result.fToken, result.outTradeNo, new OnApiCallback<AlipayFacePayDataRsp>() {
            @Override
            public void onSuccess(AlipayFacePayDataRsp rsp) {
                if (ResultHelper.isFailed(rsp)) {
                    callback.onFailed(MExceptionBuilder.buildException(rsp));
                    return;
                }

                result.subjectID = rsp.data.subjectID;
                result.subjectName = rsp.data.subjectName;
                result.outTradeCode = rsp.data.outTradeCode;

                callback.onSuccess(result);
            }

            @Override
            public void onFailed(MException ex) {
                callback.onFailed(ex);
            }
        });
    }
}
