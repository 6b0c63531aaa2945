/*
 * Stores QR meal orders and runs two background loops that print them automatically: one prints
 * new meal orders and the other prints cancellation slips. startAutoPrint requires both
 * enableQrOrder and autoPrint to be on, then restarts each thread, stopping any previous instance
 * so at most one of each is referenced. Each thread reads its own query twenty orders per page,
 * announces the page by speech, prints every order with a ten-second pause, and stops itself once
 * a page comes back empty. Saving orders starts no printing by itself.
 */
package com.norrilio.controller.manager;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.QrMealOrderConfigCache;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IDataDownloadService;
import com.norrilio.model.service.IQrDishesOrderService;
import com.norrilio.support.thirdpart.MscManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.thread.LoopThread;

import java.util.List;

public class QrMealOrderManager {

    @Autowired
    private IQrDishesOrderService mQrOrderService;

    @Autowired
    private IDataDownloadService mDataDownloadService;

    /**
     * The stop methods null these references, so the next startAutoPrint creates fresh threads
     * instead of reusing stopped ones.
     */
    private QrOrderAutoPrintThread mAutoPrintThread;
    private QrOrderCancelAutoPrintThread mCancelAutoPrintThread;

    private static final QrMealOrderManager mInstance;

    static {
        mInstance = new QrMealOrderManager();
    }

    private QrMealOrderManager() {
        super();
    }

    public static QrMealOrderManager getInstance() {
        return mInstance;
    }

    public void saveQrDishesOrderList(List<QrDishesOrderVo> aQrDishesOrderVoList) throws MException {
        if (CheckUtils.isEmpty(aQrDishesOrderVoList)) {
            return;
        }

        // No thread is started here; printing begins only when startAutoPrint is called.
        mDataDownloadService.saveQrMealOrderList(aQrDishesOrderVoList);

    }

    /**
     * 自动打印订餐单线程
     */
    public void startAutoPrint() {
        // If either switch is off, the method returns before stopping anything, so threads that
        // are already running keep going.
        if (!QrMealOrderConfigCache.enableQrOrder() || !QrMealOrderConfigCache.autoPrint()) {
            LogUtils.d("order meal auto print switch is close..........");
            return;
        }

        // Each thread is stopped and replaced on its own, so both restart from page 0 on every
        // call.
        stopAutoPrintThread();

        mAutoPrintThread = new QrOrderAutoPrintThread();
        mAutoPrintThread.start();

        stopCancelAutoPrintThread();

        mCancelAutoPrintThread = new QrOrderCancelAutoPrintThread();
        mCancelAutoPrintThread.start();
    }

    public void stopAutoPrintThread() {
        if (mAutoPrintThread != null) {
            mAutoPrintThread.setStop();
            mAutoPrintThread = null;
        }
    }

    public void stopCancelAutoPrintThread() {
        if (mCancelAutoPrintThread != null) {
            mCancelAutoPrintThread.setStop();
            mCancelAutoPrintThread = null;
        }
    }

    /**
     * 自动打印线程
     */
    private class QrOrderAutoPrintThread extends LoopThread {

        /**
         * The offset passed to queryAutoPrintMealOrderList is mPage * mLimit, so page 1 starts at
         * row 20.
         */
        private int mPage;
        private int mLimit;

        /**
         * 构造函数
         */
        public QrOrderAutoPrintThread() {
            super(2000L);
            mPage = 0;
            mLimit = 20;
        }

        @Override
        public void loopRun() throws Exception {
            LogUtils.d("start QrOrderAutoPrintThread...");
            List<QrDishesOrderVo> qrDishesOrderVoList = mQrOrderService.queryAutoPrintMealOrderList(mPage * mLimit, mLimit);

            LogUtils.d("QrDishesOrderVo:" + qrDishesOrderVoList);

            // An empty page ends this loop through setStop until startAutoPrint runs again.
            if (CheckUtils.isEmpty(qrDishesOrderVoList)) {
                setStop();
                return;
            }

            // The announcement is spoken once per non-empty page, before any order in it is
            // printed.
            MscManager.getInstance().speech("您有新的订餐单，正在打印");

            for (QrDishesOrderVo qrDishesVo : qrDishesOrderVoList) {
                try {
                    mQrOrderService.mealOrderPrint(qrDishesVo.orderId, "-1", true, null);
                } catch (MException e) {
                    e.printStackTrace();
                    MscManager.getInstance().speech("订餐单打印失败，请手动处理");
                }
                // Ten seconds per order means a full page of 20 takes at least 200 s before the
                // next page is read.
                SystemUtils.sleep(10000);
            }

            mPage++;
        }

    }

    /**
     * 取消自动打印线程
     */
    private class QrOrderCancelAutoPrintThread extends LoopThread {

        /**
         * Paging works as in the print thread, but over queryAutoPrintMealOrderCancelList and with
         * its own counter starting at 0.
         */
        private int mPage;
        private int mLimit;

        /**
         * 构造函数
         */
        public QrOrderCancelAutoPrintThread() {
            super(2000L);
            mPage = 0;
            mLimit = 20;
        }

        @Override
        public void loopRun() throws Exception {
            LogUtils.d("start QrOrderCancelAutoPrintThread...");
            List<QrDishesOrderVo> qrDishesOrderVoList = mQrOrderService.queryAutoPrintMealOrderCancelList(mPage * mLimit,
                    mLimit);

            LogUtils.d("Cancel QrDishesOrderVo:" + qrDishesOrderVoList);

            if (CheckUtils.isEmpty(qrDishesOrderVoList)) {
                setStop();
                return;
            }

            MscManager.getInstance().speech("您有订餐单被用户取消，请注意");

            for (QrDishesOrderVo qrDishesVo : qrDishesOrderVoList) {
                try {
                    mQrOrderService.mealOrderCancelPrint(qrDishesVo.orderId, "-1", true, null);
                } catch (MException e) {
                    e.printStackTrace();
                    MscManager.getInstance().speech("订餐取消单打印失败，请手动处理");
                }
                SystemUtils.sleep(10000);
            }

            mPage++;
        }

    }

}
