/*
 * Reacts to a get_qrcodepay_record_success push by fetching the store's QR pay result list and
 * saving it through QrPayResultManager. Each push stops the previous GetQrPayResultListRunnable
 * and runs a new one on a XUtils task.
 */
package com.norrilio.controller.manager.push.observer;

import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.manager.QrPayResultManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.model.http.entity.QrPayResultListRsp;
import com.norrilio.util.XUtils;
import com.norrilio.util.thread.LoopThread;

public class QueryQrPayResultObserver extends BaseMessageObserver {

    private GetQrPayResultListRunnable mRunnable;

    public QueryQrPayResultObserver(){
        super("get_qrcodepay_record_success");
    }

    @Override
    public void update(MessagePush arg) {
        if(mRunnable!=null){
            mRunnable.setStop();
        }
        mRunnable=new GetQrPayResultListRunnable();
        XUtils.task().run(mRunnable);
    }

    private class GetQrPayResultListRunnable extends LoopThread {

        public GetQrPayResultListRunnable() {
            super(10000l);
        }

        @MReentrantLock("GetQrPayResultListRunnable")
        @Override
        public void loopRun() throws Exception {
            try {
                QrPayResultListRsp rsp = Api.getQrCodePayResultList(StoreCache.getStoreId());
                // setStop runs only after a successful response is saved; a failed response
                // returns early without it.
                if(!ResultHelper.isSuccess(rsp)){
                    return;
                }
                QrPayResultManager.getInstance().save(rsp.data);
                setStop();
            }catch (MException e){
                e.printStackTrace();
            }

        }
    }
}
