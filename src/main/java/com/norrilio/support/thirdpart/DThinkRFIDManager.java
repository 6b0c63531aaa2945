/*
 * Drives a USB serial RFID reader as one process-wide instance. It writes fixed command frames
 * through UsbSerialManager and turns 14-byte reply frames into hex UID strings. There are two read
 * paths. readFirstUid polls once by writing the read command and reading the reply. The inventory
 * path starts a SerialInputOutputManager on a single-thread executor; its onNewData callback
 * parses frames and posts each UID to a background HandlerThread, which passes them to
 * mRFIDReadListener. mPort and mIsConnect are shared by every path: connect sets them, and
 * disconnect or a read-loop error resets mIsConnect.
 */
package com.norrilio.support.thirdpart;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.common.collect.Lists;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.util.SerialInputOutputManager;
import com.norrilio.R;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.support.usb.UsbSerialManager;
import com.norrilio.support.usb.entity.UsbSerialEntity;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.XUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * USB串口RFID读卡器
 */
public class DThinkRFIDManager {

    public static final byte[] CMD_OPEN = {0x02, 0x05, 0x01, (byte) 0xAA, 0x03};
    public static final byte[] CMD_OPEN_OK = {0x02, 0x05, 0x01, 0x06, 0x03};
    public static final byte[] CMD_CLOSE = {0x02, 0x05, 0x02, (byte) 0xAA, 0x03};
    public static final byte[] CMD_CLOSE_OK = {0x02, 0x05, 0x02, 0x05, 0x03};
    public static final byte[] CMD_MODE_INVENTORY = {0x02, 0x05, 0x10, (byte) 0xAA, 0x03};
    public static final byte[] CMD_MODE_INVENTORY_OK = {0x02, 0x05, 0x10, 0x17, 0x03};
    public static final byte[] CMD_MODE_SINGLE = {0x02, 0x05, 0x11, (byte) 0xAA, 0x03};
    public static final byte[] CMD_MODE_SINGLE_OK = {0x02, 0x05, 0x11, 0x16, 0x03};
    public static final byte[] CMD_READ_UID = {0x02, 0x05, 0x05, (byte) 0xAA, 0x03};
    public static final byte[] CMD_READ_UID_EMPTY = {0x02, 0x06, 0x05, (byte) 0xFF, (byte) 0xFE, 0x03};

    /**
     * Created when the class loads, so the HandlerThread and the executor exist before any caller
     * asks for the instance.
     */
    private static final DThinkRFIDManager mInstance = new DThinkRFIDManager();

    /**
     * Set by connect(). While it is null, write(), read() and startIoManager() do nothing.
     */
    private UsbSerialEntity mPort;
    /**
     * True only after openUsbSerialPort succeeded. connect() skips reopening while it is set, and
     * readFirstUid refuses to run unless it is set.
     */
    private boolean mIsConnect;
    private ExecutorService mExecutor;
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private UsbSerialManager mUsbSerialManager;
    private SerialInputOutputManager mSerialIoManager;
    private OnRFIDReadListener mRFIDReadListener;
    /**
     * Distinct UIDs gathered in inventory mode since the last batch was delivered. The listener
     * adds to it on mHandler's thread, and the main-thread handler below drains it.
     */
    private List<String> mInventoryReadUidList = new ArrayList<>();
    private OnInventoryReadListener mInventoryReadListener;
    private SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener() {
        @Override
        public void onRunError(Exception e) {
            e.printStackTrace();
            mIsConnect = false;
            if (mPort != null) {
                mUsbSerialManager.closeUsbSerialPort(mPort.port);
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mRFIDReadListener != null) {
                        mRFIDReadListener.onFailed(MExceptionBuilder.buildFailed(R.string.rfid_read_failed));
                    }
                }
            });
        }

        @Override
        public void onNewData(final byte[] data) {
            LogUtils.d("data:" + Arrays.toString(data));
            // Each chunk is parsed on its own, and bytes after the last whole 14-byte frame are
            // not carried over to the next chunk.
            onRead(data);
        }
    };
    /**
     * Runs on the main looper. It fires 500 ms after the last UID arrived (see
     * setOnInventoryReadListener) and hands the gathered UIDs to the inventory listener.
     */
    private android.os.Handler mInventoryReadHandler = new android.os.Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (CheckUtils.isEmpty(mInventoryReadUidList)) {
                return;
            }
            // A copy is passed, so the listener keeps its list after the shared list is cleared
            // below.
            List<String> uidList = Lists.newArrayList(mInventoryReadUidList);
            if (mInventoryReadListener != null) {
                mInventoryReadListener.onRead(uidList);
                // The list is cleared only when a listener took the batch. With no listener the
                // UIDs stay and join the next batch.
                mInventoryReadUidList.clear();
            }
        }
    };

    public static DThinkRFIDManager getInstance() {
        return mInstance;
    }

    private DThinkRFIDManager() {
        // This single thread runs the one SerialInputOutputManager read loop.
        mExecutor = Executors.newSingleThreadExecutor();
        mUsbSerialManager = UsbSerialManager.getInstance();
        setupHandler();
    }

    /**
     * UsbSerialManager opens the port and calls onOpen when the RFID port is available, so the
     * steps below run on that callback's thread.
     */
    public void startInventoryModeAsync() {
        mUsbSerialManager.startOpenRFIDPort(new UsbSerialManager.OnUsbSerialOpenListener() {
            @Override
            public void onOpen(final String usbPath, final UsbSerialPort port) {
                // After each command the code pauses 100 ms, then reads the reply and discards it.
                connect();
                write(CMD_OPEN);
                SystemUtils.sleep(100);
                read();
                write(CMD_MODE_INVENTORY);
                SystemUtils.sleep(100);
                read();
                // One read command is sent before the continuous reader starts. Its reply is read
                // and discarded without a pause.
                byte[] cmd = CMD_READ_UID;
                write(cmd);
                read();
                // Stopping first means a second call leaves only one read loop on the port.
                stopIoManager();
                startIoManager();
            }
        });
    }

    public void disconnectAsync() {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                disconnect();
            }
        });
    }

    /**
     * Runs the same open and mode sequence as the inventory path but starts no read loop, so UIDs
     * are then pulled with readFirstUid or startReadUid.
     */
    public void startSingleModeAsync() {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                connect();
                write(CMD_OPEN);
                SystemUtils.sleep(100);
                read();
                write(CMD_MODE_SINGLE);
                SystemUtils.sleep(100);
                read();
            }
        });
    }

    /**
     * A null listener is ignored. readFirstUid blocks in the background. Any MException becomes a
     * failed ResultData, which onPostExecute rebuilds into an exception for listener.onFailed.
     */
    public void startReadUid(final OnRFIDReadListener listener) {
        if (listener == null) {
            return;
        }

        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<String>>() {
            @Override
            public ResultData<String> doInBackground() {
                LogUtils.d("startReadUid start........");
                try {
                    String uid = readFirstUid();
                    return ResultHelper.successResultData(uid);
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<String> result) {
                if (ResultHelper.isFailed(result)) {
                    listener.onFailed(MExceptionBuilder.buildException(result));
                } else {
                    listener.onRead(result.data);
                }
            }
        });
    }

    /**
     * 获取第一个uid
     * @return
     * @throws MException
     */
    public String readFirstUid() throws MException {
        // Throws "not found" when connect() found no port, "connect error" when opening failed,
        // and "read failed" when the reply holds no whole frame. Only the first UID is returned: a
        // 28-byte reply parses to two UIDs, and the second is dropped.
        LogUtils.d("startReadUid start........");
        if (mPort == null) {
            throw MExceptionBuilder.buildFailed(R.string.rfid_device_not_found);
        }

        if (!mIsConnect) {
            throw MExceptionBuilder.buildFailed(R.string.rfid_device_connect_error);
        }
        byte[] cmd = CMD_READ_UID;
        write(cmd);
        // A fixed 100 ms wait comes between the command and the read of its reply.
        SystemUtils.sleep(100);
        byte[] result = read();
        List<String> uidList = parseToUidList(result);
        if (CheckUtils.isEmpty(uidList)) {
            throw MExceptionBuilder.buildFailed(R.string.rfid_read_failed);
        }
        LogUtils.d("startReadUid end..........");
        String uid = uidList.get(0);
        return uid;
    }

    private void write(byte[] cmd) {
        if (mPort == null) {
            return;
        }
        mUsbSerialManager.writeBytes(mPort.port, cmd);
    }

    private byte[] read() {
        if (mPort == null) {
            return null;
        }
        return mUsbSerialManager.readBytes(mPort.port);
    }

    /**
     * Does nothing once connected. If no RFID port is known, it leaves mPort null and mIsConnect
     * false. The 100 ms pause comes after the open and before any command is written.
     */
    private void connect() {
        if (mIsConnect) {
            return;
        }
        mPort = mUsbSerialManager.getRfidPort();
        if (mPort == null) {
            return;
        }
        mIsConnect = mUsbSerialManager.openUsbSerialPort(mPort.port, mPort.rfidBaudRate);
        SystemUtils.sleep(100);
        LogUtils.d("connect start....:" + mIsConnect);
    }

    /**
     * Also drops the RFID listener and any pending open listener, so both must be set again
     * afterwards. mPort is kept, but with mIsConnect false the next connect() looks the port up
     * again.
     */
    private void disconnect() {
        LogUtils.d("disconnect start...");
        mIsConnect = false;
        mRFIDReadListener = null;
        mUsbSerialManager.clearRFIDPortOpenListener();
        if (mPort != null) {
            mUsbSerialManager.closeUsbSerialPort(mPort.port);
        }
        stopIoManager();
    }

    private void stopIoManager() {
        if (mSerialIoManager != null) {
            LogUtils.d("Stopping io manager ..");
            mSerialIoManager.stop();
            mSerialIoManager = null;
        }
    }

    /**
     * Needs a port. The manager is submitted to mExecutor, whose single thread runs its read loop
     * until stopIoManager.
     */
    private void startIoManager() {
        if (mPort != null) {
            LogUtils.d("Starting io manager ..");
            mSerialIoManager = new SerialInputOutputManager(mPort.port, mListener);
            mExecutor.submit(mSerialIoManager);
        }
    }

    /**
     * Called on the executor thread. Each UID becomes a message to mHandler, so listener callbacks
     * run on the HandlerThread in frame order.
     */
    private void onRead(byte[] data) {
        List<String> uidList = parseToUidList(data);
        if (CheckUtils.isEmpty(uidList)) {
            return;
        }
        for (String uid : uidList) {
            mHandler.sendMessage(mHandler.obtainMessage(0, uid));
        }
    }

    /**
     * 每14字节一帧，第4~11字节为uid
     */
    private List<String> parseToUidList(byte[] data) {
        // Null or empty input returns null rather than an empty list, and callers treat both
        // results as "no UID".
        if (CheckUtils.isEmpty(data)) {
            return null;
        }
        List<String> uidList = new ArrayList<>();
        int position = 0;
        while (true) {
            // Only whole frames are parsed. For 30 bytes, frames start at 0 and 14, giving UIDs
            // from indices 4..11 and 18..25; the last 2 bytes are skipped.
            if (position + 14 <= data.length) {
                String uid = "";
                for (int i = position + 4; i <= position + 11; i++) {
                    // Each byte becomes two uppercase hex digits, so every UID is 16 characters. A
                    // negative byte prints as unsigned: (byte)0xAB gives "AB".
                    uid += String.format("%02X", data[i]);
                }
                LogUtils.d("uid:" + uid);
                uidList.add(uid);

                position += 14;
            } else {
                break;
            }
        }
        return uidList;
    }

    /**
     * A dedicated thread carries every UID delivery from mHandler. It is started once, when the
     * instance is built.
     */
    private void setupHandler() {
        mHandlerThread = new HandlerThread(DThinkRFIDManager.class.getName());
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                String uid = (String) msg.obj;
                if (mRFIDReadListener != null) {
                    mRFIDReadListener.onRead(uid);
                }
            }
        };
    }

    public void setOnRFIDReadListener(OnRFIDReadListener listener) {
        mRFIDReadListener = listener;
    }

    /**
     * Replaces any single-read listener with one that batches UIDs. Each UID restarts a 500 ms
     * timer on the main-thread handler, and repeats within a batch are dropped. For example, UIDs
     * A, B, A arriving at 0, 100 and 200 ms give one call with [A, B] at about 700 ms.
     */
    public void setOnInventoryReadListener(OnInventoryReadListener listener) {
        mInventoryReadListener = listener;
        setOnRFIDReadListener(new OnRFIDReadListener() {
            @Override
            public void onRead(String uid) {
                if (!mInventoryReadUidList.contains(uid)) {
                    mInventoryReadUidList.add(uid);
                }
                mInventoryReadHandler.removeMessages(0);
                mInventoryReadHandler.sendEmptyMessageDelayed(0, 500);
            }

            @Override
            public void onFailed(MException e) {

            }
        });
    }

    public interface OnRFIDReadListener {

        void onRead(String uid);

        void onFailed(MException e);
    }

    public interface OnInventoryReadListener {

        void onRead(List<String> uidList);
    }
}
