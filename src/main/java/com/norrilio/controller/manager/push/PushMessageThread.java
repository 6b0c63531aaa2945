/*
 * Polls the server once over HTTP for queued push messages, acknowledges receipt, and hands each
 * message to the shared PushMessageObservable. The 5000 ms argument is passed to LoopThread.
 */
package com.norrilio.controller.manager.push;

import com.norrilio.cache.StoreCache;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.entity.MessagePush;
import com.norrilio.model.http.entity.MessagePushListRsp;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.thread.LoopThread;

/**
 * 消息通知（Http）
 *
 */
public class PushMessageThread extends LoopThread {

    public PushMessageThread() {
        super(5000L);
    }

    @Override
    public void loopRun() throws Exception {
        int storeId = StoreCache.getStoreId();
        MessagePushListRsp rsp = Api.getMessagePushListSync(storeId, DeviceUtils.devId);

        LogUtils.d("MessagePushListRsp:" + rsp);
        Api.uploadRecvMessages(storeId, DeviceUtils.devId, null);

        // Stops the loop after this single pass, so each start of the thread polls exactly once.
        // Messages already fetched are still dispatched below.
        setStop();
        if (CheckUtils.isEmpty(rsp.data))
            return;

        for (MessagePush item : rsp.data) {
            PushMessageObservable.getInstance().notifyObservers(item);
        }
    }

}
