/*
 * Collects text from external input sources and delivers each finished string to one
 * OnExternalInputListener through mHandler, on the thread that created this object. The sources
 * are keyboard-emulating scanners, an HCD scanner, the Telpo decoder and NFC, and a serial card
 * reader on HH3568. Keyboard input is read either from a focused EditText's Enter key or from
 * activity-level key dispatch assembled in mStringBuffer, depending on device and constructor.
 * start() enables delivery and registers the hardware listeners, stop() disables delivery and
 * unregisters them, and destroy() also removes the activity key and focus listeners. Every source
 * posts message 0, and each new result cancels a pending one.
 */
package com.norrilio.ui.view;

import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;

import com.lanrolor.hcdpos.scannermanager.scannerdecode.ScannerDecode;
import com.norrilio.R;
import com.norrilio.support.serial.SerialCardInputManager;
import com.norrilio.support.thirdpart.HCDPosManager;
import com.norrilio.support.thirdpart.TelpoManager;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

public class ExternalInputView {

    private static final String LABEL_PREFIX = "KEYCODE_";

    /**
     * In milliseconds. A key whose down time is more than this from the burst's first key starts a
     * new buffer; for example, first key at 1000 ms and next at 1350 ms discards the earlier
     * characters.
     */
    private static final long DEFAULT_DOWN_TIME = 300;

    private BaseActivity mActivity;
    private EditText mInputEdit;
    private StringBuffer mStringBuffer;
    /**
     * 0 means no burst has started yet.
     */
    private long mFirstDownTime;

    /**
     * Checked by every source, so input before start() or after stop() is dropped.
     */
    private boolean mIsStart;

    private OnExternalInputListener mExternalInputListener;

    private ScannerDecode.ScannerValueListener mScannerValueListener;

    /**
     * Keeps mInputEdit focused: focus moving to mSubjectLabelEdit or mDynamicEdit is pulled back,
     * as is focus leaving mKeyEdit for no view. It is registered only on the EditText path.
     */
    private ViewTreeObserver.OnGlobalFocusChangeListener mOnGlobalFocusChangeListener = new ViewTreeObserver.OnGlobalFocusChangeListener() {
        @Override
        public void onGlobalFocusChanged(View oldFocus, View newFocus) {

            if (newFocus != null &&
                    CheckUtils.isOrEquals(newFocus.getId(), R.id.mSubjectLabelEdit,R.id.mDynamicEdit)) {

                mInputEdit.requestFocus();

            } else if (oldFocus != null && oldFocus.getId() == R.id.mKeyEdit
                    && newFocus == null) {

                mInputEdit.requestFocus();

            }
        }
    };

    private BaseActivity.OnDispatchKeyEventListener mDispatchKeyEventListener = new BaseActivity.OnDispatchKeyEventListener() {
        @Override
        public void dispatchKeyEvent(KeyEvent keyEvent) {
            if (!mIsStart) {
                return;
            }

            // Events with a negative device id are ignored, so only keys tied to a real input
            // device are collected.
            int deviceId = keyEvent.getDeviceId();
            if(deviceId < 0){
                return;
            }

            int keyCode = keyEvent.getKeyCode();
            // Only printable key ranges and Enter are handled; any other key leaves the buffer
            // untouched.
            if ((keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_POUND)
                    || (keyCode >= KeyEvent.KEYCODE_A && keyCode <= KeyEvent.KEYCODE_PERIOD)
                    || keyCode == KeyEvent.KEYCODE_SPACE
                    || (keyCode >= KeyEvent.KEYCODE_GRAVE && keyCode <= KeyEvent.KEYCODE_AT)
                    || keyCode == KeyEvent.KEYCODE_PLUS
                    || (keyCode >= KeyEvent.KEYCODE_NUMPAD_0 && keyCode <= KeyEvent.KEYCODE_NUMPAD_COMMA)
                    || (keyCode >= KeyEvent.KEYCODE_NUMPAD_EQUALS && keyCode <= KeyEvent.KEYCODE_NUMPAD_RIGHT_PAREN)
                    || (keyCode >= KeyEvent.KEYCODE_11 && keyCode <= KeyEvent.KEYCODE_12)

                    || keyCode == KeyEvent.KEYCODE_ENTER
                    ) {

                // Only ACTION_DOWN is used, so each key press counts once.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {

                    if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                        String text = mStringBuffer.toString();

                        LogUtils.d("mStringBuffer:" + text);

                        // The buffer is reset before the empty check, so every Enter ends the
                        // burst.
                        mStringBuffer = new StringBuffer();

                        if (CheckUtils.isEmpty(text)) {
                            return;
                        }

                        // A pending, not yet delivered string is dropped in favour of this newer
                        // one; every source does the same.
                        mHandler.removeMessages(0);
                        mHandler.sendMessage(mHandler.obtainMessage(0, text));

                    } else {
                        if (mFirstDownTime == 0) {
                            mFirstDownTime = keyEvent.getDownTime();

                            mStringBuffer = new StringBuffer();

                        } else if ((Math.abs(mFirstDownTime - keyEvent.getDownTime()) > DEFAULT_DOWN_TIME)) {
                            mFirstDownTime = keyEvent.getDownTime();

                            mStringBuffer = new StringBuffer();

                        }

                        // The character is taken with the event's own meta state, so shifted keys
                        // give their shifted character.
                        char unicodeChar = (char) keyEvent.getUnicodeChar();
                        mStringBuffer.append(unicodeChar);

                    }
                }
            }
        }
    };


    /**
     * One listener serves both the Telpo barcode decoder and NFC.
     */
    private TelpoManager.OnDecodeListener mOnDecodeListener = new TelpoManager.OnDecodeListener() {
        @Override
        public void onDecode(String text) {
            if (!mIsStart) {
                return;
            }
            mHandler.removeMessages(0);
            mHandler.sendMessage(mHandler.obtainMessage(0, text));
        }
    };

    private SerialCardInputManager.OnDataReadListener mDataReadListener = new SerialCardInputManager.OnDataReadListener() {
        @Override
        public void onRead(String text) {

            if (!mIsStart) {
                return;
            }

            mHandler.removeMessages(0);
            mHandler.sendMessage(mHandler.obtainMessage(0, text));
        }
    };

    /**
     * Empty strings are dropped here, so no source's empty result reaches the listener.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String text = (String) msg.obj;

            if (CheckUtils.isEmpty(text)) {
                return;
            }

            LogUtils.d("mHandler text:" + text);

            if (mExternalInputListener != null) {
                mExternalInputListener.onInput(text);
            }
        }
    };

    /**
     * On M10PX30 and JunRongRk3288 devices, the soft keyboard is suppressed and keys are read from
     * activity dispatch. Elsewhere the field becomes read-only and Enter ends each input.
     */
    public ExternalInputView(BaseActivity activity, EditText inputEdit) {
        mActivity = activity;
        mInputEdit = inputEdit;

        if ((SystemUtils.isM10PX30() || SystemUtils.isJunRongRk3288())) {
            mInputEdit.setInputType(InputType.TYPE_NULL);
            mInputEdit.requestFocus();
            SystemUtils.hideKeyboard(mActivity);

            setupActivityView();

        } else {
            setupView(true);
        }
    }

    /**
     * Same as the two-argument form, except that on other devices readOnly false keeps normal soft
     * input on the field.
     */
    public ExternalInputView(BaseActivity activity, EditText inputEdit,boolean readOnly) {
        mActivity = activity;
        mInputEdit = inputEdit;

        if ((SystemUtils.isM10PX30() || SystemUtils.isJunRongRk3288())) {
            mInputEdit.setInputType(InputType.TYPE_NULL);
            mInputEdit.requestFocus();
            SystemUtils.hideKeyboard(mActivity);

            setupActivityView();

        } else {
            setupView(readOnly);
        }
    }

    /**
     * Without an EditText only the dispatch path is used; mInputEdit stays null, which start()
     * guards against.
     */
    public ExternalInputView(BaseActivity activity) {

        mActivity = activity;

        setupActivityView();
    }

    private void setupActivityView() {
        mStringBuffer = new StringBuffer();

        mActivity.addOnDispatchKeyEventListener(mDispatchKeyEventListener);
    }

    /**
     * When started, the field collects the typed characters, and each Enter takes the text, clears
     * the field and posts it with newlines removed. Enter events are always consumed. When not
     * started, every key is consumed, so nothing reaches the field.
     */
    private void setupView(boolean readOnly) {
        if (readOnly) {
            mInputEdit.setInputType(InputType.TYPE_NULL);
        }

        mInputEdit.requestFocus();

        mInputEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {

                if (mIsStart) {
                    if (keyEvent.getAction() == KeyEvent.ACTION_DOWN
                            && keyCode == KeyEvent.KEYCODE_ENTER) {

                        String text = mInputEdit.getText().toString();

                        mInputEdit.setText("");

                        if (CheckUtils.isEmpty(text)) {
                            return true;
                        }

                        LogUtils.d("text:" + text);

                        String text2 = text.replaceAll("\n", "");

                        mHandler.removeMessages(0);
                        mHandler.sendMessage(mHandler.obtainMessage(0, text2));

                        return true;
                    }

                    return keyCode == KeyEvent.KEYCODE_ENTER;
                }

                return true;
            }
        });

        mActivity.getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
    }

    public void setOnExternalInputListener(OnExternalInputListener listener) {
        mExternalInputListener = listener;
    }

    /**
     * 开始接受外置输入
     */
    public void start() {
        // Order: focus the field, open the gate, then register the hardware sources.
        LogUtils.d("start enter...");

        if (mInputEdit != null) {
            mInputEdit.requestFocus();
        }

        mIsStart = true;
        initHCDScanner();

        startSerialCardInput();

        startTelpoScanner();
    }

    /**
     * The decoder and NFC are opened on every start; stop only removes the listeners.
     */
    private void startTelpoScanner() {
        TelpoManager.getInstance().openDecodeReader();
        TelpoManager.getInstance().addOnDecodeListener(mOnDecodeListener);


        TelpoManager.getInstance().openNfc();
        TelpoManager.getInstance().addNfcOnDecodeListener(mOnDecodeListener);
    }

    private void stopTelpoScanner() {
        TelpoManager.getInstance().removeOnDecodeListener(mOnDecodeListener);

        TelpoManager.getInstance().removeNfcOnDecodeListener(mOnDecodeListener);
    }

    private void startSerialCardInput() {
        //只在HH3568上启用串口读卡模块
        if (!SystemUtils.isHH3568()) {
            return;
        }

        SerialCardInputManager.getInstance().start();
        SerialCardInputManager.getInstance().addOnDataReadListener(mDataReadListener);
    }

    /**
     * 停止接受外置输入
     */
    public void stop() {
        LogUtils.d("stop enter...");

        // The gate is closed first and the pending message removed, so callbacks arriving during
        // teardown deliver nothing.
        mIsStart = false;

        mHandler.removeMessages(0);

        destroyHCDScanner();

        stopSerialCardInput();

        stopTelpoScanner();
    }

    private void stopSerialCardInput() {
        //只在HH3568上启用串口读卡模块
        if (!SystemUtils.isHH3568()) {
            return;
        }

        SerialCardInputManager.getInstance().stop();
        SerialCardInputManager.getInstance().removeOnDataReadListener(mDataReadListener);
    }

    /**
     * 销毁资源
     */
    public void destroy() {

        // Stops the sources first, then detaches from the activity; the focus listener is removed
        // even if it was never added.
        stop();

        if (mActivity != null) {
            mActivity.removeOnDispatchKeyEventListener(mDispatchKeyEventListener);

            mActivity.getWindow().getDecorView().getViewTreeObserver()
                    .removeOnGlobalFocusChangeListener(mOnGlobalFocusChangeListener);
        }
    }

    private void initHCDScanner() {

        // Stops the previous listener before creating a new one, so repeated start() calls do not
        // leave two registered; on the first call the field is still null.
        HCDPosManager.getInstance().stopScanner(mScannerValueListener);

         /* HCD  Scanner listener*/
        mScannerValueListener = new ScannerDecode.ScannerValueListener() {
            @Override
            public void onScannerValue(String result) {
                if (!mIsStart) {
                    return;
                }
                mHandler.removeMessages(0);
                mHandler.sendMessage(mHandler.obtainMessage(0, result));
            }
        };

        // 注册自定义扫描头监听
        HCDPosManager.getInstance().startScanner(mScannerValueListener);
    }

    private void destroyHCDScanner() {
        // The field keeps the listener, so the next initHCDScanner stops it again before replacing
        // it.
        HCDPosManager.getInstance().stopScanner(mScannerValueListener);
    }

    public interface OnExternalInputListener {
        public void onInput(String text);
    }

}
