/*
 * Singleton java.util.Observable that fans upload triggers out to the upload tasks. Its
 * constructor registers one task per data kind, each built with its UploadChange key. It does so
 * only when StoreCache reports the main device; on any other device, notifications reach no
 * observers. Both notify methods call setChanged first, because Observable skips notifying when
 * the changed flag is not set. Observable clears that flag again as it notifies. The keyed
 * overload passes its key as the notification argument, while the plain one passes null.
 */
package com.norrilio.controller.manager.data.upload;

import com.norrilio.cache.StoreCache;

import java.util.Observable;

/**
 * 上传触发类
 */
public class UploadObservable extends Observable {

    /**
     * Created eagerly when the class initializes, so StoreCache.isMainDevice is read once at that
     * moment. A later change of device role adds or removes no tasks.
     */
    private static final UploadObservable mInstance = new UploadObservable();

    public static UploadObservable getInstance() {
        return mInstance;
    }

    private UploadObservable() {
        if (StoreCache.isMainDevice()) {
            addObserver(new BillUploadTask(UploadChange.KEY_BILL));
            addObserver(new ShiftUploadTask(UploadChange.KEY_SHIFT));
            addObserver(new MenuSalesUploadTask(UploadChange.KEY_MENU_SALES));
            addObserver(new TakeoutOrderReceiveUploadTask(UploadChange.KEY_TAKEOUT_ORDER_NEW_RECEIVE));
            addObserver(new TakeoutOrderUpdateReceiveUploadTask(UploadChange.KEY_TAKEOUT_ORDER_UPDATE_RECEIVE));
            addObserver(new BillStatementDateUploadTask(UploadChange.KEY_BILL_STATEMENT_DATE));
            addObserver(new ValueAddedServicePayResultReceiveUploadTask(UploadChange.KEY_VALUE_ADDED_SERVICE_PAY_RESULT_RECEIVE));
            addObserver(new QrDishesOrderReceiveUploadTask(UploadChange.KEY_QR_DISHES_ORDER_RECEIVE));
            addObserver(new QrDishesOrderCompleteUploadTask(UploadChange.KEY_QR_DISHES_ORDER_COMPLETE));
            addObserver(new QrPayResultReceiveUploadTask(UploadChange.KEY_QR_PAY_RESULT_RECEIVE));
            addObserver(new CountingCardConsumeUploadTask(UploadChange.KEY_COUNTING_CARD_CONSUME));
            addObserver(new CommissionRecordUploadTask(UploadChange.KEY_COMMISSION_RECORD));
            addObserver(new StoreCommonConfigUploadTask(UploadChange.KEY_STORE_COMMON_CONFIG));
            addObserver(new PromoteActiveRecordUploadTask(UploadChange.KEY_PROMOTE_ACTIVE_RECORD));
            addObserver(new MemberPayRecordUploadTask(UploadChange.KEY_MEMBER_PAY_RECORD));
            addObserver(new BillOperateReportUploadTask(UploadChange.KEY_BILL_OPERATE_REPORT));
            addObserver(new StockBillReportUploadTask(UploadChange.KEY_STOCK_BILL_REPORT));
            addObserver(new QrDishesOrderConfigUploadTask(UploadChange.KEY_QR_DISHES_CONFIG));
            addObserver(new QrMealOrderConfigUploadTask(UploadChange.KEY_QR_MEAL_CONFIG));
            addObserver(new TakeoutConfigUploadTask(UploadChange.KEY_TAKEOUT_CONFIG));
            addObserver(new OpenCashBoxRecordUploadTask(UploadChange.KEY_OPEN_CASH_BOX_RECORD));
            // These two tasks get deprecated UploadChange keys but are still registered on the
            // main device.
            addObserver(new RetailGoodsStockRecordUploadTask(UploadChange.KEY_GOODS_STOCK_RECORD));
            addObserver(new GoodsStockBatchRecordUploadTask(UploadChange.KEY_GOODS_STOCK_BATCH_RECORD));
        }
    }

    /**
     * Observers are called on the calling thread, one after another, so this returns only after
     * every registered task's update method has returned.
     */
    public void notifyUpload() {
        setChanged();
        notifyObservers();
    }

    /**
     * Every registered task receives the same key as its argument; this overload does not pick one
     * task by itself.
     */
    public void notifyUpload(String key) {
        setChanged();
        notifyObservers(key);
    }
}
