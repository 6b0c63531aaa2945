/*
 * Owns the socket thread and the message-pull thread, both guarded by the one instance's lock.
 * start opens the socket.io connection once and starts a pull right away; later wakeups call
 * startPushMessageThread, which keeps at most one pull running and folds wakeups that arrive
 * during a pull into one extra pull. stop ends only the socket thread and lets a running pull
 * finish.
 */
package com.norrilio.controller.manager.push;

import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.constant.res.WakeupTypeEnum;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.LogUtils;

/**
 * 消息推送管理：
 * 长连接(SocketIOThread，socket.io)收到服务器的唤醒事件后，启动 PushMessageThread 拉取推送消息，
 * 再由 PushMessageObservable 分发给各个消息观察者。
 */
public class PushManager {

    private static final PushManager mInstance = new PushManager();

    private SocketIOThread mSocketIOThread;
    private PushMessageThread mPushMessageThread;
    /**
     * 拉取消息时又收到唤醒，当前这次拉取结束后再拉一次
     */
    private boolean mIsPullAgain;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return mInstance;
    }

    /**
     * 按本设备配置的唤醒方式开启推送
     */
    public void start() {
        start(StoreDeviceCache.getWakeupTypeWithDefault(DeviceUtils.devId));
    }

    /**
     * 开启推送。本程序只带 socket.io 客户端，mqtt 类型的唤醒方式同样走 websocket 长连接。
     *
     * @param wakeupType 唤醒方式 WakeupTypeEnum
     */
    public synchronized void start(String wakeupType) {
        if (mSocketIOThread != null) {
            return;
        }
        // Any type other than websocket is only logged; the socket.io thread starts the same way
        // for it.
        if (!CheckUtils.isEquals(wakeupType, WakeupTypeEnum.WEBSOCKET.getId())) {
            LogUtils.d("push wakeupType:" + wakeupType + " use websocket");
        }
        mSocketIOThread = new SocketIOThread();
        mSocketIOThread.start();

        // 拉取未连接期间的消息
        startPushMessageThread();
    }

    /**
     * 关闭推送
     */
    public synchronized void stop() {
        if (mSocketIOThread == null) {
            return;
        }
        mSocketIOThread.setStop();
        mSocketIOThread = null;
    }

    /**
     * 拉取推送消息；正在拉取时，本次拉取结束后再拉一次
     */
    public synchronized void startPushMessageThread() {
        // Three wakeups during one pull set mIsPullAgain three times but give a single extra pull
        // after it ends.
        if (mPushMessageThread != null) {
            mIsPullAgain = true;
            return;
        }
        mIsPullAgain = false;
        mPushMessageThread = new PullMessageThread();
        mPushMessageThread.start();
    }

    private synchronized void onPullMessageEnd(PushMessageThread thread) {
        // Only the current thread clears the field, and the check and restart happen under the
        // same lock as startPushMessageThread, so no wakeup can slip between them.
        if (mPushMessageThread != thread) {
            return;
        }
        mPushMessageThread = null;
        if (mIsPullAgain) {
            startPushMessageThread();
        }
    }

    private class PullMessageThread extends PushMessageThread {
        @Override
        public void run() {
            try {
                // finally reports the end even if the pull throws; without it the field would stay
                // set and every later wakeup would only set mIsPullAgain.
                super.run();
            } finally {
                onPullMessageEnd(this);
            }
        }
    }
}
