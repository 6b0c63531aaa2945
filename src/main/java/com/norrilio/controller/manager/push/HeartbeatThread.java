/*
 * Each loop run emits the heartbeat, then blocks for the whole ping timeout before checking, so
 * one run always lasts at least that long. The timeout flag is shared with the socket thread,
 * which clears it through setTimeout(false), and it is volatile so that write is seen here. A
 * missed reply stops the thread and fires the listener once.
 */
package com.norrilio.controller.manager.push;

import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.thread.LoopThread;

import io.socket.client.Socket;

/**
 * socket.io 心跳：每隔 pingInterval 发一次心跳事件，服务器原样回一个心跳事件(SocketIOThread 收到后
 * 调用 setTimeout(false))；pingTimeout 内没有收到回复视为连接已断，回调 OnTimeoutListener 并结束线程
 */
public class HeartbeatThread extends LoopThread {

    /**
     * engine.io 的默认值，取不到连接参数时使用
     */
    private static final long DEFAULT_PING_INTERVAL = 25000L;
    private static final long DEFAULT_PING_TIMEOUT = 20000L;

    private long mPingTimeout;
    private Socket mSocket;
    private volatile boolean mIsTimeout;
    private OnTimeoutListener mOnTimeoutListener;

    public HeartbeatThread(long pingInterval, long pingTimeout, Socket socket) {
        // Non-positive arguments fall back to the defaults, e.g. pingInterval 0 and pingTimeout -1
        // give 25000 and 20000 ms.
        super(pingInterval > 0 ? pingInterval : DEFAULT_PING_INTERVAL);
        mPingTimeout = pingTimeout > 0 ? pingTimeout : DEFAULT_PING_TIMEOUT;
        mSocket = socket;
    }

    public void setTimeout(boolean isTimeout) {
        mIsTimeout = isTimeout;
    }

    public void setOnTimeoutListener(OnTimeoutListener onTimeoutListener) {
        mOnTimeoutListener = onTimeoutListener;
    }

    @Override
    public void loopRun() throws Exception {
        if (mSocket == null) {
            return;
        }
        // The flag is raised before emitting; if it were raised after, a reply arriving in between
        // would be overwritten and counted as a timeout.
        mIsTimeout = true;
        mSocket.emit(SocketIOThread.EVENT_HEARTBEAT);
        SystemUtils.sleep(mPingTimeout);
        // mIsStop skips the report when the thread was stopped during the sleep; setStop is called
        // before the listener, so the thread is already marked stopped when the listener runs.
        if (mIsStop || !mIsTimeout) {
            return;
        }
        LogUtils.d("heartbeat timeout, pingTimeout:" + mPingTimeout);
        setStop();
        if (mOnTimeoutListener != null) {
            mOnTimeoutListener.onTimeout();
        }
    }

    public interface OnTimeoutListener {
        void onTimeout();
    }
}
