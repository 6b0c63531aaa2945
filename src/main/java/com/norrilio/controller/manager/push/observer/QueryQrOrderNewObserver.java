/*
 * Reacts to a user_order_dishes push by fetching new QR dishes orders once and saving them through
 * QrDishesOrderManager. Only a device that MultiDeviceManager allows to receive these orders
 * starts a fetch, and the quickHangBillSwitch setting is sent to the server as an int.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.manager.MultiDeviceManager;
import com.norrilio.controller.manager.QrDishesOrderManager;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.model.http.entity.QrDishesOrderListRsp;
import com.norrilio.util.LogUtils;
import com.norrilio.util.XUtils;
import com.norrilio.util.thread.LoopThread;

public class QueryQrOrderNewObserver extends BaseMessageObserver {

    private GetQrOrderBillListRunnable mRunnable;

    public QueryQrOrderNewObserver(){
        super("user_order_dishes");
    }

    @Override
    public void update(MessagePush arg) {
        // The previous fetch is stopped before the device check, so a rejected push still stops it
        // and mRunnable keeps pointing at that stopped runnable.
        if(mRunnable!=null){
            mRunnable.setStop();
        }
        if(!MultiDeviceManager.getInstance().canReceiveQrDishesOrder()){
            LogUtils.e("multi main device, current device can not receive dishes order:"
                    +QrOrderConfigCache.getPushDeviceArray()+" current:"+StoreDeviceCache.currentDevNum());
            return;
        }
        mRunnable=new GetQrOrderBillListRunnable();
        XUtils.task().run(mRunnable);

    }

    private class GetQrOrderBillListRunnable extends LoopThread {

        public GetQrOrderBillListRunnable() {
            super(10000l);
        }

        @MReentrantLock("GetQrOrderBillListRunnable")
        @Override
        public void loopRun() throws Exception {
            try {
                QrDishesOrderListRsp rsp = Api.getNewQrDishesOrderListSync(StoreCache.getStoreId(), BooleanEnum.toInt(CommonConfigCache.quickHangBillSwitch()));
                // A failed response returns without setStop, leaving the runnable unstopped;
                // setStop is reached only after the orders are saved, and a caught exception skips
                // it as well.
                if (!ResultHelper.isSuccess(rsp)) {
                    return;
                }
                QrDishesOrderManager.getInstance().saveNewQrDishesOrderList(rsp.data);
                setStop();
            }catch (Exception e){
                e.printStackTrace();
            }


        }
    }
}
