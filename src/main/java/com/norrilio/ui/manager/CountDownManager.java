/*
 * Runs one app-wide countdown on a Handler's message queue, ticking once per second and telling a
 * single listener about each tick and about the reset at zero. startCountDown begins from the
 * default count; resetCountDown and clear halt it.
 */
package com.norrilio.ui.manager;

import android.os.Handler;
import android.os.Message;

import com.norrilio.aop.AutowiredAspect;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 倒计时管理类
 *
 */
public class CountDownManager {
    private static final int DEFAULT_COUNT_DOWN = 60;

    private static JoinPoint.StaticPart sConstructorStaticPart;

    static {
        // Runs before mInstance below because static initializers run in source order, so the
        // constructor's join point already has its static part.
        initStaticParts();
    }

    private static final CountDownManager mInstance = new CountDownManager();

    private static void initStaticParts() {
        Factory factory = new Factory("CountDownManager.java", CountDownManager.class);
        sConstructorStaticPart = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("2", "com.norrilio.ui.manager.CountDownManager", "", "", ""), 19);
    }

    public static CountDownManager getInstance() {
        return mInstance;
    }

    private CountDownManager() {
        // 构造前交给 AutowiredAspect 处理
        JoinPoint point = Factory.makeJP(sConstructorStaticPart, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        // 默认60秒倒计时
        mDefaultCount = DEFAULT_COUNT_DOWN;
        mCountDown = mDefaultCount;
        // A Handler built without a Looper binds to the constructing thread's Looper. This class
        // must therefore first be loaded on a thread that has one, such as the main thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The first message is sent with no delay. With the default 60, the listener hears
                // 59 at once and 0 about 59 seconds later, followed by onReset.
                mCountDown--;
                if (mListener != null) {
                    mListener.onCountDown(mCountDown);
                }
                if (mCountDown > 0) {
                    mHandler.sendEmptyMessageDelayed(msg.what, 1000L);
                } else {
                    resetCountDown();
                    if (mListener != null) {
                        mListener.onReset();
                    }
                }
            }
        };
    }

    public boolean isCountDowning() {
        // Compares against the current default, so calling setDefaultCount while idle makes this
        // true until the next reset.
        return mCountDown != mDefaultCount;
    }

    public interface OnCountDownListener {
        void onCountDown(int countDown);

        void onReset();
    }

    public void setDefaultCount(int defaultCount) {
        // Leaves mCountDown alone; the new value takes effect at the next reset or start.
        mDefaultCount = defaultCount;
    }

    public void startCountDown() {
        resetCountDown();
        mHandler.sendEmptyMessage(0);
    }


    public void resetCountDown() {
        // Removing every message drops the pending tick, so a reset also halts a running
        // countdown.
        mHandler.removeCallbacksAndMessages(null);
        mCountDown = mDefaultCount;
    }

    public void clear() {
        resetCountDown();
        mListener = null;
    }


    public void setOnCountDownListener(OnCountDownListener listener) {
        mListener = listener;
    }

    private Handler mHandler;
    private OnCountDownListener mListener;
    private int mCountDown;
    private int mDefaultCount;
}
