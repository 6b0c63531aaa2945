/*
 * Receives QR payment results, keeps those meant for this device, stores them, and both announces
 * each one by speech and triggers checkout of unsettled results. save filters the incoming list,
 * marks items with checkoutState 1, persists them, signals an upload, queues them on a static
 * blocking queue and then calls startQrPayResultCheckout. A speech thread created in the
 * constructor takes items from that queue one at a time, reloads each result by bill id and speaks
 * either its pushMsg or a built sentence. A separate, replaceable query thread polls one bill id
 * until a result exists and reports it to a listener.
 */
package com.norrilio.controller.manager;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.QrPayResult;
import com.norrilio.controller.entity.SxPayJxExtData;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreQrPayResult;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.model.service.IQrPayResultService;
import com.norrilio.support.thirdpart.MscManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.XUtils;
import com.norrilio.util.thread.LoopThread;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class QrPayResultManager {

    /**
     * Polls the service for one bill's result; startQueryQrPayResult replaces any earlier
     * instance, so at most one is held by this manager at a time.
     */
    private class QueryQrPayResultThread extends LoopThread {

        private String mBillId;
        private OnQueryQrPayResultListener mListener;

        public QueryQrPayResultThread(String billId, OnQueryQrPayResultListener listener) {
            super(1 * 1000);
            this.mBillId = billId;
            this.mListener = listener;
        }

        @Override
        public void loopRun() throws Exception {
            final QrPayResult qrPayResult = mQrPayResultService.getQrPayResultByBillId(mBillId);
            if (qrPayResult == null) return;

            if (qrPayResult != null) {
                // Stops the polling first, then hands the callback to XUtils.task().post rather
                // than calling the listener directly from loopRun.
                setStop();
                XUtils.task().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onResult(qrPayResult);
                        }
                    }
                });
            }
        }

    }

    /**
     * Consumer of the static speech queue; each pass handles at most one queued result.
     */
    private class QrPayResultSpeechThread extends LoopThread {

        public QrPayResultSpeechThread() {
            super(10 * 1000);
        }

        @Override
        public void loopRun() throws Exception {
            // take() blocks until save queues something; an interrupt yields null and the pass
            // ends without speaking.
            StoreQrPayResult storeQrPayResult = takeSpeechQrPayResult();
            if (storeQrPayResult == null) return;

            // The queued object only supplies the bill id; the spoken text comes from the stored
            // QrPayResult, and a bill that is not found is dropped rather than retried.
            QrPayResult qrPayResult = mQrPayResultService.getQrPayResultByBillId(storeQrPayResult.billId);
            LogUtils.d("qrPayResult:" + qrPayResult);
            if (qrPayResult == null) return;

            // For the SxPay source, results whose IsCheckOuting is 2 or 3 are not announced.
            if (StoreCache.isSxPayFrom()) {
                if (CheckUtils.isOrEquals(qrPayResult.IsCheckOuting, 2, 3)) return;
            }

            // When speech is turned off, the result has already been taken from the queue, so it
            // is discarded, not delayed.
            if (!mCanSpeed) return;

            SxPayJxExtData ext = JsonUtils.from(qrPayResult.extJson, SxPayJxExtData.class);
            // A non-empty pushMsg parsed from extJson takes priority over the generated sentence.
            if (ext != null && !CheckUtils.isEmpty(ext.pushMsg)) {
                MscManager.getInstance().speech(ext.pushMsg);
                return;
            }

            if (StoreLocaleManager.getInstance().isOverseasLocale2()) {
                // Overseas locales prefer the enum name for subjectID and fall back to subjectName
                // when the enum gives none, e.g. amount "12.5" gives "<name> pay, 12.5".
                String name = MSubjectEnum.getNameByCode(qrPayResult.subjectID);
                String msg = String.format("%s pay, %s", CheckUtils.isEmpty(name) ? qrPayResult.subjectName : name, ParseUtils.parseDouble(qrPayResult.amount));
                MscManager.getInstance().speech(msg);
            } else {
                // Other locales always use subjectName, followed by the amount and the yuan unit.
                String msg = String.format("%s收款，%s元", qrPayResult.subjectName, ParseUtils.parseDouble(qrPayResult.amount));
                MscManager.getInstance().speech(msg);
            }
        }

    }

    /**
     * Created eagerly at class load; constructing it also starts the speech thread.
     */
    private static final QrPayResultManager mInstance;
    static {
        mInstance = new QrPayResultManager();
    }

    /**
     * Unbounded queue shared between save, which adds results, and the speech thread, which takes
     * them.
     */
    private static BlockingQueue<StoreQrPayResult> mSpeechQrPayResultList;
    static {
        mSpeechQrPayResultList = new LinkedBlockingQueue();
    }

    /**
     * Only gates speech; results still reach the queue and are consumed while this is false.
     */
    private boolean mCanSpeed;
    private QrPayResultSpeechThread mQrPayResultSpeechThread;
    @Autowired
    private IDataDownloadService mDataDownloadService;
    @Autowired
    private IQrPayResultService mQrPayResultService;
    private QueryQrPayResultThread mQueryQrPayResultThread;

    private QrPayResultManager() {
        mCanSpeed = true;
        mQrPayResultSpeechThread = new QrPayResultSpeechThread();
        mQrPayResultSpeechThread.start();
    }

    public static QrPayResultManager getInstance() {
        return mInstance;
    }

    public void setCanSpeed(boolean can) {
        mCanSpeed = can;
    }

    /**
     * Empty input, or a list that is empty after filtering, ends the call before anything is
     * written, queued or checked out.
     */
    public void save(List<StoreQrPayResult> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        // The filter removes items from the caller's list itself, so newList is the same object as
        // list.
        List<StoreQrPayResult> newList = filterStoreQrPayResult(list);
        if (CheckUtils.isEmpty(newList)) return;

        for (StoreQrPayResult obj : newList) {
            obj.checkoutState = 1;
        }

        // Rows are persisted before the upload signal and before being queued for speech.
        mDataDownloadService.saveQrPayResultList(newList);
        UploadObservable.getInstance().notifyUpload("KEY_QR_PAY_RESULT_RECEIVE");

        pushToSpeechQrPayResultList(newList);
        startQrPayResultCheckout();
    }

    // Drops static-code results this device may not receive and results meant for other devices
    private List<StoreQrPayResult> filterStoreQrPayResult(List<StoreQrPayResult> list) {
        List<StoreQrPayResult> removeList = Lists.newArrayList();
        for (StoreQrPayResult obj : list) {
            // Static-code results depend on the multi-device setting; every other actionCode is
            // kept only when its devNum matches this device.
            if (CheckUtils.isEquals(obj.actionCode, "qrcode_static")) {
                if (!MultiDeviceManager.getInstance().canReceiveQrCardPayResult()) {
                    removeList.add(obj);
                    LogUtils.d("remove pay result1:" + obj);
                }
            } else {
                if (obj.devNum != StoreDeviceCache.currentDevNum()) {
                    removeList.add(obj);
                    LogUtils.d("remove pay result2:" + obj);
                }
            }
        }

        // Removal happens after the loop because removing from list while iterating over it would
        // throw ConcurrentModificationException.
        list.removeAll(removeList);
        return list;
    }

    /**
     * Each guard returns silently: not logged in, self-order mode, neither QR pay enabled nor the
     * YunZhuo source, or nothing left to settle; only then is the waiting-checkout thread started.
     */
    public void startQrPayResultCheckout() {
        if (!LoginManager.getInstance().isLogin()) return;
        if (LoginManager.getInstance().isSelfOrderMode()) return;

        if (!SubjectCache.isEnableQrPay() && !StoreCache.isYunZhuoFrom()) return;

        if (!hasUnCheckoutQrPayResult()) return;

        OnlinePayWaitingCheckoutManager.getInstance().startQrPayCheckThread();
    }

    private boolean hasUnCheckoutQrPayResult() {
        try {
            // A service failure is printed and treated as having nothing to settle.
            return mQrPayResultService.hasUnCheckoutQrPayResult();
        } catch (MException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void pushToSpeechQrPayResultList(List<StoreQrPayResult> list) {
        mSpeechQrPayResultList.addAll(list);
    }

    private StoreQrPayResult takeSpeechQrPayResult() {
        try {
            return mSpeechQrPayResultList.take();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return null;
    }

    public void startQueryQrPayResult(String billId, OnQueryQrPayResultListener listener) {
        // Stops and discards the previous query thread so an old bill id stops being polled.
        stopQueryQrPayResult();

        mQueryQrPayResultThread = new QueryQrPayResultThread(billId, listener);
        mQueryQrPayResultThread.start();
    }

    public void stopQueryQrPayResult() {
        if (mQueryQrPayResultThread != null) {
            mQueryQrPayResultThread.setStop();
            mQueryQrPayResultThread = null;
        }
    }

    public interface OnQueryQrPayResultListener {
        public void onResult(QrPayResult qrPayResult);
    }

}
