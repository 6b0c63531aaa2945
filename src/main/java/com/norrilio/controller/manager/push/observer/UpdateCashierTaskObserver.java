/*
 * Reacts to an "update_cashier_task" push by starting a repeating job that fetches the store's
 * pending cashier tasks. Each round it hands the tasks to CashierTaskCheckoutManager and then
 * reports their task codes back as received. Each push replaces the previous job: the old runnable
 * is told to stop before a new one is queued on XUtils.task(). A job stops itself only after a
 * successful fetch and upload.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.manager.CashierTaskCheckoutManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CashierTaskHandleListRsp;
import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.XUtils;
import com.norrilio.util.thread.LoopThread;

import java.util.List;

/**
 * 收银单
 *
 */
public class UpdateCashierTaskObserver extends BaseMessageObserver {

    /**
     * This holds the most recent job so that the next push can stop it; it stays null until the
     * first push arrives.
     */
    private GetCashierTaskHandleListRunnable mRunnable;

    /**
     * 构造方法
     */
    public UpdateCashierTaskObserver() {
        super("update_cashier_task");
    }

    @Override
    public void update(MessagePush push) {
        // The earlier loop is stopped before its reference is overwritten, so it is not left
        // running with no handle to reach it.
        if (mRunnable != null) {
            mRunnable.setStop();
        }
        mRunnable = new GetCashierTaskHandleListRunnable();
        XUtils.task().run(mRunnable);
    }

    /**
     * 循环通过http请求待处理的收银单，处理并上报后停止
     *
     */
    private class GetCashierTaskHandleListRunnable extends LoopThread {

        /**
         * 构造方法
         */
        public GetCashierTaskHandleListRunnable() {
            // Passes 1000 * 10 = 10000 to LoopThread.
            super(1000 * 10);
        }

        @Override
        @MReentrantLock("GetCashierTaskHandleListRunnable")
        public void loopRun() throws Exception {
            try {
                CashierTaskHandleListRsp rsp = Api.cashierTaskGetHandleList(StoreCache.getStoreId());
                if (!ResultHelper.isSuccess(rsp)) {
                    // Returning here skips setStop, so an unsuccessful response leaves the loop
                    // running for another round.
                    return;
                }
                // 处理处于支付状态上的收银单
                CashierTaskCheckoutManager.getInstance().handleCheckout(rsp.data);
                // 上报已接收的收银单
                List<String> ids = ParseUtils.parseToStringList(rsp.data, "taskCode");
                Api.cashierTaskUploadReceive(StoreCache.getStoreId(), JsonUtils.to(ids));
                // The loop stops only after both the checkout handling and the receive upload have
                // returned without throwing.
                setStop();
            } catch (MException e) {
                e.printStackTrace();
            }
        }
    }

}
