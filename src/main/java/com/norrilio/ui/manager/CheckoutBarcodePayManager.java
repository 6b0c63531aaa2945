/*
 * Starts barcode payments and polls their outcome on a background task, announcing intermediate
 * states by speech and finally reporting through an OnApiCallback on the main thread. barCodePayV2
 * sends the charge for the cached store, and startQueryBarcodePayResultV2 then replaces any
 * running poll with a new QueryBarcodePayResultThread, the only task kept in
 * mQueryBarcodePayResultThread. Each poll stops as soon as a response counts as failed or reaches
 * state 0 or 2. Otherwise it sleeps and retries until its attempt budget runs out and a timeout
 * result is produced.
 */
package com.norrilio.ui.manager;

import android.os.AsyncTask;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.SxPayTradeCodeEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.BarcodePayResultMessage;
import com.norrilio.model.http.entity.BarcodePayResultV2Rsp;
import com.norrilio.model.http.entity.BarcodePayV2Rsp;
import com.norrilio.model.http.entity.PayResult;
import com.norrilio.support.thirdpart.MscManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.Conversions;
import org.aspectj.runtime.reflect.Factory;

/**
 * 条码支付管理类
 *
 */


public class CheckoutBarcodePayManager {

    private static JoinPoint.StaticPart sConstructorStaticPart;
    private static JoinPoint.StaticPart sQueryThreadConstructorStaticPart;

    static {
        // Runs before any constructor can, which matters because both constructors pass these
        // static parts to Factory.makeJP.
        initStaticParts();
    }

    /**
     * Builds one join-point static part for the manager's constructor and one for the inner task's
     * constructor, whose signature lists the enclosing instance as arg0 ahead of billId, isLoop
     * and callback.
     */
    private static void initStaticParts() {
        Factory factory = new Factory("CheckoutBarcodePayManager.java", CheckoutBarcodePayManager.class);
        sConstructorStaticPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.manager.CheckoutBarcodePayManager", "", "", ""), 31);
        Factory threadFactory = new Factory("CheckoutBarcodePayManager.java", QueryBarcodePayResultThread.class);
        sQueryThreadConstructorStaticPart = threadFactory.makeSJP("constructor-execution",
                threadFactory.makeConstructorSig("1",
                        "com.norrilio.ui.manager.CheckoutBarcodePayManager$QueryBarcodePayResultThread",
                        "com.norrilio.ui.manager.CheckoutBarcodePayManager:java.lang.String:boolean:com.norrilio.model.http.OnApiCallback",
                        "arg0:billId:isLoop:callback", ""), 73);
    }

    public CheckoutBarcodePayManager() {
        // 构造前交给 AutowiredAspect 处理
        JoinPoint point = Factory.makeJP(sConstructorStaticPart, this, this);
        // AutowiredAspect receives the join point before anything else in the constructor; the
        // manager has no other setup.
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    /**
     * 条码支付V2
     */
    public void barCodePayV2(String authCode, double money, String subject, final OnApiCallback<BarcodePayV2Rsp> callback) {
        Api.barcodePayV2(StoreCache.getStoreId(), authCode, money, subject, callback);
    }

    /**
     * v2开始查询条码支付结果
     *
     * @param billId 订单id
     */
    public void startQueryBarcodePayResultV2(String billId, boolean isLoop, OnApiCallback<PayResult> callback) {
        // Stopping first keeps at most one tracked poll. The old task sees its stop flag only at
        // the start of its next attempt, so its callback still gets either the answer to the
        // request in flight or the timeout failure.
        stopQueryBarcodePayResult();
        mQueryBarcodePayResultThread = new QueryBarcodePayResultThread(billId, isLoop, callback);
        // THREAD_POOL_EXECUTOR lets this poll run alongside other AsyncTasks instead of queuing
        // behind them on the default serial executor.
        mQueryBarcodePayResultThread.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 停止查询支付结果
     */
    public void stopQueryBarcodePayResult() {
        if (mQueryBarcodePayResultThread != null) {
            // Only sets a flag; the task is not cancelled, so its onPostExecute still runs.
            mQueryBarcodePayResultThread.setStop();
            mQueryBarcodePayResultThread = null;
        }
    }

    private class QueryBarcodePayResultThread extends AsyncTask<Void, Void, PayResult> {

        /**
         * 每 1 秒查询一次，最多查询 600 次
         */
        private static final long QUERY_RESULT_DELAY = 1000;
        /**
         * 5 * 60 * 1000 / 500 = 600 attempts in loop mode. With the 1000 ms sleep after each
         * attempt, that is at least 600 seconds, not counting request time.
         */
        private static final int LOOP_QUERY_COUNT = (5 * 60 * 1000 / 500);
        /**
         * 每 1 秒查询一次，最多查询 30 秒
         */
        private static final int QUERY_RESULT_COUNT = (30 * 1000 / 1000);

        private boolean mIsStop;
        private boolean mIsSpeechPayWait;

        private String mBillId;
        private boolean mIsLoop;
        private OnApiCallback<PayResult> mCallback;

        public QueryBarcodePayResultThread(String billId, boolean isLoop, OnApiCallback<PayResult> callback) {
            JoinPoint point = Factory.makeJP(sQueryThreadConstructorStaticPart, this, this,
                    new Object[]{CheckoutBarcodePayManager.this, billId, Conversions.booleanObject(isLoop), callback});
            AutowiredAspect.aspectOf().beforeConstructor(point);
            mBillId = billId;
            mIsLoop = isLoop;
            mCallback = callback;
        }

        public void setStop() {
            mIsStop = true;
        }

        @Override
        protected PayResult doInBackground(Void... params) {
            int storeId = StoreCache.getStoreId();
            // The budget is fixed here: 600 attempts when looping, otherwise 30 * 1000 / 1000 =
            // 30, so a non-loop query gives up after at least 30 seconds.
            int loopCount = mIsLoop ? LOOP_QUERY_COUNT : QUERY_RESULT_COUNT;
            for (int i = 0; i < loopCount; i++) {
                if (mIsStop) {
                    break;
                }
                try {
                    // A blocking call, which is acceptable because doInBackground runs off the
                    // main thread.
                    BarcodePayResultV2Rsp rsp = Api.queryBarcodePayResultV2Sync(storeId, mBillId);
                    // Speech comes before the outcome checks, so a failing or limited response is
                    // announced on the same poll that ends the task.
                    startSpeechPayResult(rsp);

                    if (isFailed(rsp)) {
                        // Ends polling with the server's code and message. isFailed is true when
                        // ResultHelper reports failure, when data is null, or when a trade message
                        // carries a code SxPayTradeCodeEnum does not treat as paid.
                        return new PayResult(rsp.code, rsp.message, null);
                    }
                    // 判断支付结果
                    if (rsp.data != null && CheckUtils.isOrEquals(rsp.data.state, new long[]{0L, 2L})) {
                        // State 0 or 2 ends polling, with the state given to PayResult in the same
                        // position as rsp.code above. onPostExecute reports success only for code
                        // 0, so state 2 reaches onFailed.
                        return new PayResult(rsp.data.state, rsp.data.remark, rsp.data.payTime);
                    }
                } catch (MException e) {
                    // A thrown request error is only logged; it still uses up one attempt and the
                    // sleep below.
                    e.printStackTrace();
                }
                SystemUtils.sleep(QUERY_RESULT_DELAY);
            }
            // Reached after the attempt budget runs out or after setStop; 1000 is the code handed
            // to onFailed together with the timeout text.
            return new PayResult(1000, ResUtils.getString(R.string.pay_timeout), null);
        }

        @Override
        protected void onPostExecute(PayResult payResult) {
            // With no callback the result is dropped without any report.
            if (payResult == null || mCallback == null) {
                return;
            }
            if (payResult.code == 0) {
                mCallback.onSuccess(payResult);
            } else {
                mCallback.onFailed(new MException(payResult));
            }
        }

        private boolean isFailed(BarcodePayResultV2Rsp rsp) {
            if (ResultHelper.isFailed(rsp)) {
                return true;
            }
            if (rsp.data == null) {
                return true;
            }
            if (rsp.data.payResultMessage == null) {
                return false;
            }
            // When a trade message is present, only a code SxPayTradeCodeEnum accepts as paid lets
            // the poll go on to the state check.
            return !SxPayTradeCodeEnum.isPaySuccess(rsp.data.payResultMessage.code);
        }

        /**
         * Chooses at most one announcement per poll. State 0 is tested before isFailed, so a
         * completed payment is never announced even when isFailed would call it a failure;
         * failures then get the generic error message.
         */
        private void startSpeechPayResult(BarcodePayResultV2Rsp rsp) {
            // 成功不播报
            if (rsp.data != null && rsp.data.state == 0) {
                return;
            }
            if (isFailed(rsp)) {
                MscManager.getInstance().speech(ResUtils.getString(R.string.pay_speech_other_error));
                return;
            }

            if (rsp.data == null) {
                return;
            }
            // 限额
            if (CheckUtils.isOrEquals(rsp.data.state, new long[]{100101L, 100102L})) {
                // Either of the two limit states gets its own message every time it is seen.
                MscManager.getInstance().speech(ResUtils.getString(R.string.pay_speech_limit));
                return;
            }
            if (rsp.data.payResultMessage == null) {
                return;
            }
            BarcodePayResultMessage payResultMessage = rsp.data.payResultMessage;
            // 正在支付中
            if (!mIsSpeechPayWait && SxPayTradeCodeEnum.PAY_WAIT.getId().equals(payResultMessage.tradeCode)) {
                // The pending message plays only on the first poll that shows it; the flag
                // silences the following polls.
                mIsSpeechPayWait = true;
                MscManager.getInstance().speech(ResUtils.getString(R.string.pay_speech_wait));
                return;
            }
            // 已撤销
            if (SxPayTradeCodeEnum.PAY_CLOSE.getId().equals(payResultMessage.tradeCode)) {
                // A closed trade is announced on every poll that shows it, since no flag guards
                // this case.
                MscManager.getInstance().speech(ResUtils.getString(R.string.pay_speech_cancel));
                return;
            }
            // 交易失败
            if (rsp.data.state == 2 && !SxPayTradeCodeEnum.PAY_SUCCESS.getId().equals(payResultMessage.tradeCode)) {
                // State 2 without a paid trade code gets the generic error; this is the same state
                // that ends polling in doInBackground.
                MscManager.getInstance().speech(ResUtils.getString(R.string.pay_speech_other_error));
            }
        }
    }

    private QueryBarcodePayResultThread mQueryBarcodePayResultThread;
}
