/*
 * Reads card numbers from a serial port and hands each one to the most recently registered
 * listener on the handler's thread. connect opens a fixed port at a fixed baud rate, wires the
 * open and data callbacks, and records whether the port is connected; connectAsync and start run
 * connect on a background task, and only while not connected. Each received frame is checked for
 * length, turned into an 8-digit hex id from four reversed bytes, converted by
 * ParseUtils.hexCardIdTo10Back, and posted to mHandler, which calls only the first listener in
 * mDataReadListenerList. mIsConnect is written by the open callbacks, connect and disconnect.
 */
package com.norrilio.support.serial;

import android.os.Handler;
import android.os.Message;

import com.giftedcat.serialportlibrary.SerialPortManager;
import com.giftedcat.serialportlibrary.listener.OnOpenSerialPortListener;
import com.giftedcat.serialportlibrary.listener.OnSerialPortDataListener;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ReflectUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.XUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SerialCardInputManager {

    /**
     * Eagerly created singleton; its field initializers, including mHandler, run when the class is
     * first loaded.
     */
    private static final SerialCardInputManager mInstance = new SerialCardInputManager();

    private SerialPortManager mSerialPortManager;
    private OnOpenSerialPortListener mOnOpenSerialPortListener;
    private boolean mIsConnect;
    /**
     * Checked in onDataReceived; frames that arrive while it is false are logged and dropped.
     */
    private boolean mIsStart = true;

    /**
     * Kept with the newest listener at index 0, and only that listener receives card ids.
     */
    private List<OnDataReadListener> mDataReadListenerList = new ArrayList<>();

    /**
     * Built without a Looper argument, so messages are handled on the Looper of the thread that
     * creates the singleton rather than on the thread that calls onDataReceived.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String text = (String) msg.obj;
            // A null or empty payload is ignored.
            if (CheckUtils.isEmpty(text)) {
                return;
            }
            LogUtils.d("mHandler text:" + text);
            LogUtils.d("mDataReadListenerList:" + mDataReadListenerList);
            if (!CheckUtils.isEmpty(mDataReadListenerList)) {
                // Only the head listener gets the text, so registering a new listener shadows
                // older ones until it is removed.
                OnDataReadListener listener = mDataReadListenerList.get(0);
                listener.onRead(text);
            }
        }
    };

    public interface OnDataReadListener {
        void onRead(String text);
    }

    private SerialCardInputManager() {
        super();
    }

    public static SerialCardInputManager getInstance() {
        return mInstance;
    }

    /**
     * Throws before opening if the device file is missing or is not both readable and writable. On
     * any exception the partly built manager is closed through disconnect and the exception is
     * rethrown, so the caller sees the failure and mIsConnect ends false.
     */
    public void connect() throws Exception {
        try {
            LogUtils.d("start connect.............");
            String path = getPort();
            int baudRate = getBaudRate();
            LogUtils.d("start connect port:" + path + "  baudRate:" + baudRate);
            File serialPortFile = new File(path);
            if (!serialPortFile.exists()) {
                throw new Exception("device file not exists!");
            }
            if (!serialPortFile.canRead() || !serialPortFile.canWrite()) {
                throw new Exception("device file not permission!");
            }
            SerialPortManager.openLog();
            // The arguments are the device file, 115200 from getBaudRate, and a third value of 1
            // that is passed through unchanged.
            mSerialPortManager = new SerialPortManager(serialPortFile, baudRate, 1);
            mSerialPortManager.setOnOpenSerialPortListener(new OnOpenSerialPortListener() {
                @Override
                public void onSuccess(File mFile) {
                    mIsConnect = true;
                    if (mOnOpenSerialPortListener != null) {
                        mOnOpenSerialPortListener.onSuccess(mFile);
                    }
                }

                @Override
                public void onFail(File File, Status status) {
                    mIsConnect = false;
                    if (mOnOpenSerialPortListener != null) {
                        mOnOpenSerialPortListener.onFail(File, status);
                    }
                }
            });
            mSerialPortManager.setOnSerialPortDataListener(new OnSerialPortDataListener() {
                @Override
                public void onDataReceived(byte[] bytes) {
                    LogUtils.d("---read:" + Arrays.toString(bytes));
                    if (!mIsStart) {
                        LogUtils.d("---scanner read value, not start...");
                        return;
                    }
                    String cardId = null;
                    // The frame layout depends on the device: 8-byte frames when
                    // SystemUtils.isHH3568() is true and 10-byte frames otherwise; both variants
                    // read the id from bytes 4 to 7.
                    if (SystemUtils.isHH3568()) {
                        cardId = parseToCardIdByHH3568(bytes);
                    } else {
                        cardId = parseToCardId(bytes);
                    }
                    if (CheckUtils.isEmpty(cardId)) {
                        return;
                    }
					// The hex id is converted before posting, and a new Message carries the
					// converted string in obj.
					String cardId10Back = ParseUtils.hexCardIdTo10Back(cardId);
                    LogUtils.d("---read 16string:" + cardId + "     10string:" + cardId10Back);
					
                    Message message = new Message();
                    message.obj = cardId10Back;
                    mHandler.sendMessage(message);
                }
            });
            LogUtils.d("start connect success.............");
            // The connected state is decided by reading the manager's private mFileInputStream
            // field through reflection, where non-null counts as open. The outer listener then
            // gets onSuccess(null) or onFail(null, null), so it must accept null arguments.
            if (ReflectUtils.getFieldValue(mSerialPortManager, "mFileInputStream") != null) {
                mIsConnect = true;
                if (mOnOpenSerialPortListener != null) {
                    mOnOpenSerialPortListener.onSuccess(null);
                }
            } else {
                mIsConnect = false;
                if (mOnOpenSerialPortListener != null) {
                    mOnOpenSerialPortListener.onFail(null, null);
                }
            }
        } catch (Exception e) {
            disconnect();
            throw e;
        }
    }

    private String parseToCardIdByHH3568(byte[] bytes) {
        if (bytes == null || bytes.length != 8) {
            return null;
        }
        // Bytes 7 down to 4 are printed in reverse order as unsigned hex. For example, bytes[4..7]
        // = 0x12, 0x34, 0x56, 0xAB gives "AB563412". If all four id bytes are zero, the result is
        // treated as no card.
        String result = String.format("%02X%02X%02X%02X", bytes[7], bytes[6], bytes[5], bytes[4]);
        if ("00000000".equals(result)) {
            return null;
        }
        return result;
    }

    /**
     * 一共10个byte, 有用的byte是第5到8个
     */
    private String parseToCardId(byte[] bytes) {
        if (bytes == null || bytes.length != 10) {
            return null;
        }
        // Uses the same extraction as the 8-byte variant, but accepts only a 10-byte frame; any
        // other length returns null.
        String result = String.format("%02X%02X%02X%02X", bytes[7], bytes[6], bytes[5], bytes[4]);
        if ("00000000".equals(result)) {
            return null;
        }
        return result;
    }

    public void connectAsync() {
        // Runs connect on the XUtils task runner. Failures are printed and otherwise swallowed, so
        // isConnect stays false.
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                // The check happens inside the task, so a call made while connected does nothing.
                if (isConnect()) {
                    return;
                }
                try {
                    connect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void disconnect() {
        // A second call finds mSerialPortManager null and does nothing; mIsConnect is reset only
        // when a manager existed.
        if (mSerialPortManager != null) {
            mSerialPortManager.closeSerialPort();
            mSerialPortManager = null;
            mIsConnect = false;
        }
    }

    public boolean isConnect() {
        return mIsConnect;
    }

    public void start() {
        // Only starts an asynchronous connect, so this returns before the port is open.
        if (!isConnect()) {
            connectAsync();
        }
    }

    public void stop() {

    }

    public void destroy() {
        // stop runs before the port is closed.
        stop();
        disconnect();
    }

    public void setOnOpenSerialPortListener(OnOpenSerialPortListener onOpenSerialPortListener) {
        mOnOpenSerialPortListener = onOpenSerialPortListener;
    }

    public void addOnDataReadListener(OnDataReadListener listener) {
        if (listener == null) {
            return;
        }
        // Removing first keeps each listener in the list at most once and moves a re-added
        // listener to the front, where mHandler delivers to it.
        mDataReadListenerList.remove(listener);
        mDataReadListenerList.add(0, listener);
        LogUtils.d("addOnDataReadListener:" + mDataReadListenerList);
    }

    public void removeOnDataReadListener(OnDataReadListener listener) {
        if (listener == null) {
            return;
        }
        // After removal, the next most recently added listener, if any, becomes the receiver.
        mDataReadListenerList.remove(listener);
        LogUtils.d("removeOnDataReadListener:" + mDataReadListenerList);
    }

    private int getBaudRate() {
        return 115200;
    }

    public String getPort() {
        return "/dev/ttyS3";
    }
}
