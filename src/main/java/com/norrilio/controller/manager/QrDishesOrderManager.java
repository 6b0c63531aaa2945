/*
 * Stores newly received QR dish orders and runs a background loop that confirms pending orders
 * under the logged-in user. saveNewQrDishesOrderList saves the batch, restarts the confirm thread,
 * plays a sound, notifies upload observers and posts a refresh event. startAutoConfirmThread
 * checks login and configuration before starting the thread, and stops any previous thread first
 * so mAutoConfirmThread refers to at most one. The thread reads the order query twenty rows per
 * page, confirms each order, and stops itself once a page comes back empty.
 */
package com.norrilio.controller.manager;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.QrOrderTypeEnum;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.model.service.IQrDishesOrderService;
import com.norrilio.support.eventBus.ObtainCodeBillUpdateEvent;
import com.norrilio.support.eventBus.QrOrderNewChangeEvent;
import com.norrilio.support.eventBus.TableChangeEvent;
import com.norrilio.support.manager.MediaManager;
import com.norrilio.support.thirdpart.MscManager;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.thread.LoopThread;

import java.util.List;

public class QrDishesOrderManager {

    @Autowired
    private IQrDishesOrderService mQrOrderService;

    @Autowired
    private IDataDownloadService mDataDownloadService;

    /**
     * Holds the running thread so a later start or stop can call setStop on it; it is null before
     * the first start and after stopAutoConfirmThread.
     */
    private QrOrderAutoConfirmThread mAutoConfirmThread;

    /**
     * Eager singleton built in the static initializer; the private constructor leaves getInstance
     * as the only way to reach it.
     */
    private static final QrDishesOrderManager mInstance;

    static {
        mInstance = new QrDishesOrderManager();
    }

    private QrDishesOrderManager() {
        super();
    }

    public static QrDishesOrderManager getInstance() {
        return mInstance;
    }

    public void saveNewQrDishesOrderList(List<QrDishesOrderVo> aQrDishesOrderVoList) throws MException {
        // A null or empty list returns before anything is saved, so no sound, upload notice, event
        // or thread restart happens.
        if (CheckUtils.isEmpty(aQrDishesOrderVoList)) {
            return;
        }

        // Saving comes before the thread restart so these orders are already stored when the
        // confirm thread starts querying.
        mDataDownloadService.saveQrDishesOrderList(aQrDishesOrderVoList, true);

        startAutoConfirmThread();

        MediaManager.getInstance().playNewQrDishesOrder();

        UploadObservable.getInstance().notifyUpload("KEY_QR_DISHES_ORDER_RECEIVE");

        // 二维码订单有新增时，刷新二维码新增点餐显示
        EventBusUtils.post(new QrOrderNewChangeEvent(true));
    }

    public void startAutoConfirmThread() {
        if (!LoginManager.getInstance().isLogin()) {
            LogUtils.e("AutoConfirm failed, user not login...");
            return;
        }

        // When quickHangBillSwitch is on, both this check and the next are skipped; when it is
        // off, MultiDeviceManager must allow auto-confirm and the business type must be QR dishes.
        if (!CommonConfigCache.quickHangBillSwitch() && !MultiDeviceManager.getInstance().canAutoConfirmQrDishesOrder()) {
            LogUtils.d("AutoConfirm failed, disable qr order...");
            return;
        }

        if (!CommonConfigCache.quickHangBillSwitch() && !CommUtils.isQrDishesBusinessType()) {
            LogUtils.d("AutoConfirm failed, is mall now...");
            return;
        }

        // Stopping first means repeated calls, such as one per saved batch, replace the running
        // thread rather than add another.
        stopAutoConfirmThread();

        mAutoConfirmThread = new QrOrderAutoConfirmThread();
        mAutoConfirmThread.start();
    }

    public void stopAutoConfirmThread() {
        if (mAutoConfirmThread != null) {
            mAutoConfirmThread.setStop();
            mAutoConfirmThread = null;
        }
    }

    private class QrOrderAutoConfirmThread extends LoopThread {

        /**
         * mPage goes up by one after each non-empty page, so the query offset is mPage * mLimit:
         * page 0 reads rows 0 to 19, and page 2 starts at row 40.
         */
        private int mPage;
        private int mLimit;

        public QrOrderAutoConfirmThread() {
            super(2000L);
            mPage = 0;
            mLimit = 20;
        }

        @Override
        public void loopRun() throws Exception {
            LogUtils.d("start QrOrderAutoConfirmThread...");
            String userID = LoginManager.getInstance().getUserID();
            List<QrDishesOrderVo> qrDishesOrderVoList = mQrOrderService.queryQrDishesOrderList(null, mPage * mLimit, mLimit, 0);

            LogUtils.d("QrDishesOrderVo:" + qrDishesOrderVoList);

            // An empty page ends the thread through setStop; confirming resumes only when
            // startAutoConfirmThread is called again.
            if (CheckUtils.isEmpty(qrDishesOrderVoList)) {
                setStop();
                return;
            }

            for (QrDishesOrderVo qrDishesVo : qrDishesOrderVoList) {
                //点码下单
                if (QrOrderTypeEnum.OBTAIN_CODE_ORDER.getId() == qrDishesVo.type) {
                    try {
                        mQrOrderService.dishConfirm(qrDishesVo.orderId, userID);
                        ObtainCodeBillUpdateEvent eventBus = new ObtainCodeBillUpdateEvent();
                        eventBus.billId = qrDishesVo.posBillId;
                        eventBus.barCode = qrDishesVo.tableId;
                        eventBus.hintText = String.format("%d号单已添加新项目",
                                ParseUtils.parseInt(eventBus.barCode));
                        EventBusUtils.post(eventBus);
                        MscManager.getInstance().speech(eventBus.hintText);
                    } catch (MException e) {
                        e.printStackTrace();
                    }
                    // With these pauses, a full page of 20 orders takes at least 60 s if all are
                    // obtain-code orders and 200 s if none are.
                    SystemUtils.sleep(3000);
                } else {
                    try {
                        mQrOrderService.dishConfirm(qrDishesVo.orderId, userID);
                    } catch (MException e) {
                        e.printStackTrace();
                    }
                    SystemUtils.sleep(10000);
                }
            }

            // Both refresh events are posted once per page, after every order in that page has
            // been handled.
            mPage++;
            EventBusUtils.post(new QrOrderNewChangeEvent(true));
            EventBusUtils.post(new TableChangeEvent());
        }
    }

}
