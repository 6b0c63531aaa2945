/*
 * Polls the server to learn whether one bill has been paid, using a single LoopThread subclass
 * held by an eagerly created singleton. startCheckResult replaces any running poller with one for
 * the new bill, and stopCheckResult halts it and drops it; each loop calls Api.checkBillPaySync
 * and, on a matching response, stops and passes the response to the caller's callback.
 */
package com.norrilio.ui.manager;

import com.norrilio.cache.StoreCache;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.entity.CheckPayVerifyCodeRsp;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.thread.LoopThread;

/**
 * 账单支付结果轮询管理类
 */
public class SxPayJxPayManager {

    private static final SxPayJxPayManager mInstance = new SxPayJxPayManager();

    // 轮询检测第三方账单是否支付
    private CheckResultThread mCheckResultThread;

    public static SxPayJxPayManager getInstance() {
        return mInstance;
    }

    private SxPayJxPayManager() {
    }

    /**
     * 开始轮询检测该账单是否支付
     * @param billId 账单号
     */
    public void startCheckResult(String billId, OnApiCallback<CheckPayVerifyCodeRsp> callback) {
        // Only one poller is kept at a time; the old one is told to stop, so the mIsStop check in
        // loopRun keeps its late result from reaching its callback.
        if (mCheckResultThread != null) {
            mCheckResultThread.setStop();
        }

        mCheckResultThread = new CheckResultThread(billId, callback);
        mCheckResultThread.start();
    }

    /**
     * 停止查询结果的轮询检测
     */
    public void stopCheckResult() {
        if (mCheckResultThread != null) {
            mCheckResultThread.setStop();
            mCheckResultThread = null;
        }
    }

    /**
     * 检测账单是否支付的轮询线程
     */
    private class CheckResultThread extends LoopThread {

        private String mBillId;
        private OnApiCallback<CheckPayVerifyCodeRsp> mCallback;

        public CheckResultThread(String billId, OnApiCallback<CheckPayVerifyCodeRsp> callback) {
            super(1000L);
            mBillId = billId;
            mCallback = callback;
        }

        @Override
        public void loopRun() throws Exception {
            CheckPayVerifyCodeRsp rsp = Api.checkBillPaySync(StoreCache.getStoreId(), mBillId);
            // The synchronous call can return after a stop or a newer start, so the flag is
            // checked again here to keep a stale poller from reporting.
            if (mIsStop) {
                // 已经停止不需要更新
                return;
            }

            // The poller stops itself before calling back, so the same bill is not reported again.
            if (rsp.code == 22009 || (rsp.data != null && !CheckUtils.isEmpty(rsp.data.subjectID))) {
                setStop();
                if (mCallback != null) {
                    mCallback.onSuccess(rsp);
                }
            }
        }
    }

}
