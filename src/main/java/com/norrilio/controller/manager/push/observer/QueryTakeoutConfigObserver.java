/*
 * Reacts to a push by fetching the store's takeout configuration in the background and handing it
 * to TakeoutOrderManager.saveTakeoutConfig2. update stops any earlier fetch task, then starts a
 * new GetTakeoutConfigRunnable through XUtils.task(). That task repeats the request until one
 * response is successful, saves its data, and stops itself.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.manager.TakeoutOrderManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.model.http.entity.TakeoutConfigRsp;
import com.norrilio.util.XUtils;
import com.norrilio.util.thread.LoopThread;

public class QueryTakeoutConfigObserver extends BaseMessageObserver {

    private class GetTakeoutConfigRunnable extends LoopThread {

        public GetTakeoutConfigRunnable() {
            super(10000);
        }

        /**
         * Retries until the request succeeds, then stops.
         */
        @Override
        @MReentrantLock("GetTakeoutConfigRunnable")
        public void loopRun() throws Exception {
            try {

                TakeoutConfigRsp takeoutConfigRsp = Api.getTakeoutConfig(StoreCache.getStoreId());
                if (!ResultHelper.isSuccess(takeoutConfigRsp)) {
                    return;
                }
                TakeoutOrderManager.getInstance().saveTakeoutConfig2(takeoutConfigRsp.data);
                // Stopping only after the save means a failed response or a caught MException
                // leaves the task running, so the next pass tries again; any other exception
                // propagates out of loopRun.
                setStop();

            } catch (MException e) {
                e.printStackTrace();
            }
        }

    }

    private GetTakeoutConfigRunnable mRunnable = null;

    public QueryTakeoutConfigObserver() {
        super("update_takeout_shop_status");
    }

    @Override
    public void update(MessagePush msg) {
        // The push content is never read, so each push only restarts the fetch. The earlier task
        // is told to stop first so it does not keep retrying next to the new one.
        if (mRunnable != null) {
            mRunnable.setStop();
        }

        mRunnable = new GetTakeoutConfigRunnable();
        XUtils.task().run(mRunnable);
    }

}
