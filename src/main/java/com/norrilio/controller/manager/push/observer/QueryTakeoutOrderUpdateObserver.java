/*
 * Reacts to a push by fetching the store's takeout order status updates in the background and
 * passing them to TakeoutOrderManager.saveTakeoutOrderUpdateList. update stops any earlier fetch
 * task, then checks with MultiDeviceManager whether this device may receive takeout orders. When
 * it may not, update only logs the push device list and this device's number. When it may, a
 * GetTakeoutOrderUpdateRunnable is started via XUtils.task() and keeps requesting until one
 * successful response has been saved.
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
import com.norrilio.model.http.entity.TakeoutOrderUpdateListRsp;
import com.norrilio.util.LogUtils;
import com.norrilio.util.XUtils;
import com.norrilio.util.thread.LoopThread;

public class QueryTakeoutOrderUpdateObserver extends BaseMessageObserver {

    private class GetTakeoutOrderUpdateRunnable extends LoopThread {

        public GetTakeoutOrderUpdateRunnable() {
            super(10000);
        }

        /**
         * Retries until the request succeeds, then stops.
         */
        @Override
        @MReentrantLock("GetTakeoutOrderUpdateRunnable")
        public void loopRun() throws Exception {
            try {

                TakeoutOrderUpdateListRsp takeoutOrderUpdateListRsp = Api.getTakeoutOrderUpdateList(StoreCache.getStoreId());
                // Returning here skips setStop, so a failed response means another attempt on the
                // next pass. A caught MException is printed and has the same effect; other
                // exceptions propagate out of loopRun.
                if (!ResultHelper.isSuccess(takeoutOrderUpdateListRsp)) {
                    return;
                }
                TakeoutOrderManager.getInstance().saveTakeoutOrderUpdateList(takeoutOrderUpdateListRsp.data);
                setStop();

            } catch (MException e) {
                e.printStackTrace();
            }
        }

    }

    private GetTakeoutOrderUpdateRunnable mRunnable = null;

    public QueryTakeoutOrderUpdateObserver() {
        super("takeout_order_status_update");
    }

    @Override
    public void update(MessagePush msg) {
        // The earlier task is stopped even when the device check below rejects this push, so no
        // older fetch keeps saving updates on a device that may not receive them.
        if (mRunnable != null) {
            mRunnable.setStop();
        }

        if (! MultiDeviceManager.getInstance().canReceiveTakeoutOrder()) {
            // This message goes only to the error log and changes no state.
            LogUtils.e("multi main device, current device can not receive dishes order:"+ QrOrderConfigCache.getPushDeviceArray()+" current:"+StoreDeviceCache.currentDevNum());
            return;
        }

        mRunnable = new GetTakeoutOrderUpdateRunnable();
        XUtils.task().run(mRunnable);
    }

}
