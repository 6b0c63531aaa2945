/*
 * Reacts to a push by fetching value-added service payment results in the background and passing
 * them to ValueAddedServicePayResultManager.save. update stops any earlier fetch task and starts a
 * new GetServicePayResultResultListRunnable via XUtils.task(). Unlike the takeout order observers,
 * update makes no multi-device check, so every push starts a fetch.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.controller.manager.ValueAddedServicePayResultManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.model.http.entity.ValueAddedServicePayResultListRsp;
import com.norrilio.util.XUtils;
import com.norrilio.util.thread.LoopThread;

public class QueryValuedAddedServicePayResultObserver extends BaseMessageObserver {

    private class GetServicePayResultResultListRunnable extends LoopThread {

        public GetServicePayResultResultListRunnable() {
            super(10000);
        }

        /**
         * Retries until the request succeeds, then stops.
         */
        @Override
        @MReentrantLock("GetServicePayResultResultListRunnable")
        public void loopRun() throws Exception {
            try {

                // The request carries both the store id and this device's number, where the
                // takeout requests send only the store id.
                ValueAddedServicePayResultListRsp servicePayResultListRsp = Api.getValueAddedServicePayResultList(
                        StoreCache.getStoreId(), StoreDeviceCache.currentDevNum());
                if (!ResultHelper.isSuccess(servicePayResultListRsp)) {
                    return;
                }
                ValueAddedServicePayResultManager.getInstance().save(servicePayResultListRsp.data);
                // setStop runs only after save returns, so a failed response or a caught
                // MException leaves the task running for another attempt.
                setStop();

            } catch (MException e) {
                e.printStackTrace();
            }
        }

    }

    private GetServicePayResultResultListRunnable mRunnable = null;

    public QueryValuedAddedServicePayResultObserver() {
        super("value_added_service_pay_success");
    }

    @Override
    public void update(MessagePush msg) {
        // The push content is not read. The previous task is stopped before the field is replaced,
        // so the field always refers to the most recently started task.
        if (mRunnable != null) {
            mRunnable.setStop();
        }

        mRunnable = new GetServicePayResultResultListRunnable();
        XUtils.task().run(mRunnable);
    }

}
