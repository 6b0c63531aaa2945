/*
 * Reacts to a push by fetching the store's new takeout order list in the background and passing it
 * to TakeoutOrderManager.saveTakeoutOrderNewList. update first stops any earlier fetch task, then
 * asks MultiDeviceManager whether this device may receive takeout orders. If it may not, update
 * logs the configured push devices and this device's number and starts nothing. Otherwise a
 * GetTakeoutOrderNewRunnable runs via XUtils.task() and repeats the request until a successful
 * response is saved.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.controller.manager.MultiDeviceManager;
import com.norrilio.controller.manager.TakeoutOrderManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.model.http.entity.TakeoutOrderListRsp;
import com.norrilio.util.LogUtils;
import com.norrilio.util.XUtils;
import com.norrilio.util.thread.LoopThread;

public class QueryTakeoutOrderNewObserver extends BaseMessageObserver {

    private class GetTakeoutOrderNewRunnable extends LoopThread {

        public GetTakeoutOrderNewRunnable() {
            super(10000);
        }

        /**
         * Retries until the request succeeds, then stops.
         */
        @Override
        @MReentrantLock("GetTakeoutOrderNewRunnable")
        public void loopRun() throws Exception {
            try {

                TakeoutOrderListRsp takeoutOrderListRsp = Api.getTakeoutOrderNewList(StoreCache.getStoreId());
                // An unsuccessful response returns without calling setStop, so the task stays
                // alive for another attempt. A caught MException is printed and treated the same
                // way, while any other exception leaves loopRun.
                if (!ResultHelper.isSuccess(takeoutOrderListRsp)) {
                    return;
                }
                TakeoutOrderManager.getInstance().saveTakeoutOrderNewList(takeoutOrderListRsp.data);
                setStop();

            } catch (MException e) {
                e.printStackTrace();
            }
        }

    }

    private GetTakeoutOrderNewRunnable mRunnable = null;

    public QueryTakeoutOrderNewObserver() {
        super("takeout_order_new");
    }

    @Override
    public void update(MessagePush msg) {
        // The stop comes before the device check, so a device that may not receive orders still
        // cancels its earlier fetch. In that case mRunnable keeps pointing at the stopped task.
        if (mRunnable != null) {
            mRunnable.setStop();
        }

        if (! MultiDeviceManager.getInstance().canReceiveTakeoutOrder()) {
            LogUtils.e("multi main device, current device can not receive dishes order:"+ QrOrderConfigCache.getPushDeviceArray()+" current:"+StoreDeviceCache.currentDevNum());
            return;
        }

        mRunnable = new GetTakeoutOrderNewRunnable();
        XUtils.task().run(mRunnable);
    }

}
