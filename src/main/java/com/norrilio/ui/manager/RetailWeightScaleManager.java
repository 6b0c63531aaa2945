/*
 * Routes weighing-scale operations to one vendor-specific scale manager, chosen by SystemUtils
 * device checks that each method tests in the same fixed order. On a device that matches none of
 * the checks, open, close, tare and zero do nothing, while stable mode, startRead and stopRead
 * fall back to TMAWeightScaleManager. startStableRead adds stability detection on top of the plain
 * reading stream. The reading callback and a Handler share mLastWeight and mStableState, and the
 * Handler's delayed message is what promotes a steady weight to stable.
 */
package com.norrilio.ui.manager;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.norrilio.controller.listener.OnReadWeightListener;
import com.norrilio.controller.listener.OnStableReadWeightListener;
import com.norrilio.support.thirdpart.AclasWeightScaleManager;
import com.norrilio.support.thirdpart.NeostraManager;
import com.norrilio.support.thirdpart.TMAWeightScaleManager;
import com.norrilio.support.thirdpart.XiangShanWeightScaleManager;
import com.norrilio.support.thirdpart.pes.PesManager;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

public class RetailWeightScaleManager {

    /**
     * How long, in milliseconds, a positive weight must stay unchanged after it first repeats
     * before readings are flagged as stable.
     */
    private static final long DEFAULT_STABLE_TIME = 1000;
    /**
     * Stability states: STATE_UN means no steady weight yet, STATE_ING means a repeat was seen and
     * the timer is pending, and STATE_SUCCESS means the timer fired without an interruption.
     */
    private static final int STATE_UN = 0;
    private static final int STATE_ING = 1;
    private static final int STATE_SUCCESS = 2;

    private static final RetailWeightScaleManager mInstance = new RetailWeightScaleManager();

    /**
     * Previous reading, compared by exact double equality with the next one; it is reset to 0 in
     * startStableRead, so the first positive reading never counts as a repeat.
     */
    private double mLastWeight;
    private int mStableState;
    private Handler mHandler;

    private RetailWeightScaleManager() {
        mStableState = STATE_UN;
        // The no-argument Handler binds to the Looper of the thread that creates the singleton, so
        // handleMessage and the state change it makes run on that thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Promotes only from STATE_ING, so a message that arrives after a reset to
                // STATE_UN leaves the state alone.
                if (mStableState == STATE_ING) {
                    mStableState = STATE_SUCCESS;
                }
            }
        };
    }

    public static RetailWeightScaleManager getInstance() {
        return mInstance;
    }

    public void open() {
        if (SystemUtils.isPES1550_23083003() || SystemUtils.isPES1450_23100901()) {
            PesManager.getInstance().openWeightScaleAsync();
        } else if (SystemUtils.isTPS()) {
            XiangShanWeightScaleManager.getInstance().open();
        } else if (SystemUtils.isPES1250()) {
            PesManager.getInstance().openWeightScaleAsync();
        } else if (SystemUtils.isAclas()) {
            AclasWeightScaleManager.getInstance().open();
        } else if (SystemUtils.isNeoW22()) {
            NeostraManager.getInstance().openElectronic();
        }
    }

    /**
     * Besides closing the scale, each branch also turns the matched backend's stable mode off.
     */
    public void close() {
        if (SystemUtils.isPES1550_23083003() || SystemUtils.isPES1450_23100901()) {
            PesManager.getInstance().closeWeightScaleAsync();
            PesManager.getInstance().setStableModel(false);
        } else if (SystemUtils.isTPS()) {
            XiangShanWeightScaleManager.getInstance().close();
            XiangShanWeightScaleManager.getInstance().setStableModel(false);
        } else if (SystemUtils.isPES1250()) {
            PesManager.getInstance().closeWeightScaleAsync();
            PesManager.getInstance().setStableModel(false);
        } else if (SystemUtils.isAclas()) {
            AclasWeightScaleManager.getInstance().close();
            AclasWeightScaleManager.getInstance().setStableModel(false);
        } else if (SystemUtils.isNeoW22()) {
            NeostraManager.getInstance().closeElectronic();
            NeostraManager.getInstance().setStableModel(false);
        }
    }

    public boolean canSetTareAndZero() {
        // Checked first, so a device whose model string is exactly PES1550 gets false even if a
        // later check would match; true is returned only for the three device types that setTare
        // and setZero handle.
        if (Build.MODEL.equals("PES1550")) {
            return false;
        } else if (SystemUtils.isAclas() || SystemUtils.isNeoW22() || SystemUtils.isTPS()) {
            return true;
        }
        return false;
    }

    public void setTare() {
        if (SystemUtils.isAclas()) {
            AclasWeightScaleManager.getInstance().setTare();
        } else if (SystemUtils.isNeoW22()) {
            NeostraManager.getInstance().removePeel();
        } else if (SystemUtils.isTPS()) {
            XiangShanWeightScaleManager.getInstance().setTare();
        }
    }

    public void setZero() {
        if (SystemUtils.isAclas()) {
            AclasWeightScaleManager.getInstance().setZero();
        } else if (SystemUtils.isNeoW22()) {
            NeostraManager.getInstance().turnZero();
        } else if (SystemUtils.isTPS()) {
            XiangShanWeightScaleManager.getInstance().resetZero();
        }
    }

    public void setStableModel(boolean stableModel) {
        if (SystemUtils.isPES1550_23083003() || SystemUtils.isPES1450_23100901()) {
            PesManager.getInstance().setStableModel(stableModel);
        } else if (SystemUtils.isTPS()) {
            XiangShanWeightScaleManager.getInstance().setStableModel(stableModel);
        } else if (SystemUtils.isPES1250()) {
            PesManager.getInstance().setStableModel(stableModel);
        } else if (SystemUtils.isAclas()) {
            AclasWeightScaleManager.getInstance().setStableModel(stableModel);
        } else if (SystemUtils.isNeoW22()) {
            NeostraManager.getInstance().setStableModel(stableModel);
        } else {
            TMAWeightScaleManager.getInstance().setStableModel(stableModel);
        }
    }

    public void startRead(OnReadWeightListener onReadWeightListener) {
        LogUtils.d("startRead enter...");
        // A null listener makes this a no-op, so no backend read is started.
        if (onReadWeightListener == null) {
            return;
        }

        if (SystemUtils.isPES1550_23083003() || SystemUtils.isPES1450_23100901()) {
            PesManager.getInstance().startWeightScale(onReadWeightListener);
        } else if (SystemUtils.isTPS()) {
            XiangShanWeightScaleManager.getInstance().startRead(onReadWeightListener);
        } else if (SystemUtils.isPES1250()) {
            PesManager.getInstance().startWeightScale(onReadWeightListener);
        } else if (SystemUtils.isAclas()) {
            AclasWeightScaleManager.getInstance().startRead(onReadWeightListener);
        } else if (SystemUtils.isNeoW22()) {
            NeostraManager.getInstance().startElectronicRead(onReadWeightListener);
        } else {
            TMAWeightScaleManager.getInstance().startRead(onReadWeightListener);
        }
    }

    public void stopRead() {
        LogUtils.d("stopRead enter...");
        if (SystemUtils.isPES1550_23083003() || SystemUtils.isPES1450_23100901()) {
            PesManager.getInstance().stopWeightScale();
            PesManager.getInstance().setStableModel(false);
        } else if (SystemUtils.isTPS()) {
            XiangShanWeightScaleManager.getInstance().stopRead();
        } else if (SystemUtils.isPES1250()) {
            PesManager.getInstance().stopWeightScale();
            PesManager.getInstance().setStableModel(false);
        } else if (SystemUtils.isAclas()) {
            AclasWeightScaleManager.getInstance().stopRead();
            AclasWeightScaleManager.getInstance().setStableModel(false);
        } else if (SystemUtils.isNeoW22()) {
            NeostraManager.getInstance().stopElectronicRead();
            NeostraManager.getInstance().setStableModel(false);
        } else {
            TMAWeightScaleManager.getInstance().stopRead();
            TMAWeightScaleManager.getInstance().setStableModel(false);
        }
    }

    /**
     * Resets the detection state, switches the backend to stable mode, then starts a plain read
     * whose callback judges stability itself; the listener receives every reading, and the flag is
     * true only once the state has reached STATE_SUCCESS.
     */
    public void startStableRead(OnStableReadWeightListener onStableReadWeightListener) {
        if (onStableReadWeightListener == null) {
            return;
        }
        mLastWeight = 0;
        mStableState = STATE_UN;
        setStableModel(true);
        startRead(new OnReadWeightListener() {
            @Override
            public void onReadWeight(double v) {
                // The second equal positive reading in a row starts the 1000 ms timer. Example:
                // readings 0.5, 0.5 move the state from STATE_UN to STATE_ING; further 0.5
                // readings match neither branch, so the state and timer are kept, and after one
                // second of them the flag turns true.
                if (mStableState == STATE_UN && v == mLastWeight && v > 0) {
                    mStableState = STATE_ING;
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, DEFAULT_STABLE_TIME);
                } else if (v != mLastWeight || v <= 0) {
                    mStableState = STATE_UN;
                    mHandler.removeMessages(0);
                }
                // Stored only after the comparison, so the next reading is compared against this
                // one.
                mLastWeight = v;
                onStableReadWeightListener.onStableReadWeight(v, mStableState == STATE_SUCCESS);
            }
        });
    }
}
