/*
 * Drives an RFID reader on a USB serial port in two modes: continuous inventory and a single
 * on-demand read. In inventory mode a polling thread keeps writing READ_UID, and a
 * SerialInputOutputManager passes each reply to onRead. onRead parses replies into UIDs and posts
 * each one to a background HandlerThread, which hands it to the current OnRFIDReadListener. With
 * an inventory listener installed, new UIDs are collected and delivered as a batch on the main
 * thread once 900 ms pass without a new one. readFirstUid pauses both threads, does its own write
 * and read, then restarts them; connect, disconnect and that read are serialized by mConnectLock
 * and share the mIsConnect flag.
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
import com.norrilio.cache.StoreCache;
import com.norrilio.cache.StoreValueAddedServiceCache;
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
import com.norrilio.util.thread.LoopThread;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.locks.ReentrantLock;

public class SDLRFIDManager {
    /**
     * Created eagerly, so the constructor's HandlerThread starts the first time the class is
     * loaded.
     */
    private static final SDLRFIDManager mInstance = new SDLRFIDManager();

    private boolean mIsConnect; // 是否连接
    private UsbSerialEntity mPort;

    private SerialInputOutputManager mSerialIoManager;
    private WriteCmdThread mWriteCmdThread;

    private Handler mHandler;
    private HandlerThread mHandlerThread;

    /**
     * UIDs seen in the current inventory round. Entries are added on the HandlerThread and drained
     * on the main thread, so a copy-on-write list lets both sides touch it without extra locking.
     */
    private List<String> mInventoryReadUidList = new CopyOnWriteArrayList<>();
    /**
     * Delivers a round's batch. Message 0 is removed and re-posted with a 900 ms delay on every
     * new UID, so it only fires after reads go quiet.
     */
    private Handler mInventoryReadHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (CheckUtils.isEmpty(mInventoryReadUidList)) {
                return;
            }
            // Only the snapshot is removed, so UIDs added while the listener runs stay for the
            // next batch. With no inventory listener the list is kept rather than dropped.
            List<String> copyList = Lists.newArrayList(mInventoryReadUidList);
            if (mInventoryReadListener != null) {
                mInventoryReadUidList.removeAll(copyList);
                mInventoryReadListener.onRead(copyList);
            }
        }
    };
    /**
     * Serializes opening, closing and readFirstUid, so the reader and the poller are never stopped
     * and restarted by two threads at once.
     */
    private ReentrantLock mConnectLock = new ReentrantLock();

    public static final byte[] FIND_DEVICE = new byte[]{(byte) 0xA5, 0x02, 0x04, 0x00, 0x00, 0x00, 0x02, 0x06, 0x03};
    public static final byte[] FIND_DEVICE_OK = new byte[]{(byte) 0xA5, 0x02, 0x01, 0x02, 0x03, 0x03};
    /**
     * Written by the polling thread and by readUidList.
     */
    public static final byte[] READ_UID = new byte[]{(byte) 0xA5, 0x02, 0x06, 0x00, 0x00, 0x02, 0x23, 0x01, 0x03, 0x25, 0x03};
    public static final byte[] READ_UID_RESULT_START = new byte[]{(byte) 0xA5, 0x02, 0x01, 0x23, 0x22, 0x03};
    public static final byte[] READ_UID_RESULT_END = new byte[]{(byte) 0xA5, 0x02, 0x03, 0x23, 0x00, 0x01, 0x21, 0x03};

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
            onRead(data);
        }
    };

    /**
     * A single thread runs one reader loop at a time. A newly submitted loop would wait until the
     * previous one returns, which is why every startIoManager here is preceded by stopIoManager.
     */
    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private UsbSerialManager mUsbSerialManager;
    private OnInventoryReadListener mInventoryReadListener;

    private SDLRFIDManager() {
        mUsbSerialManager = UsbSerialManager.getInstance();

        setupHandler();
    }

    public static SDLRFIDManager getInstance() {
        return mInstance;
    }

    /**
     * Returns at once unless the store is an RFID business type whose appliance service has not
     * timed out. Once UsbSerialManager reports the port open, a background task connects, drains
     * stale bytes, and restarts the reader and poller while holding the lock.
     */
    public void startInventoryModeAsync() {
        if (!StoreCache.isRFIDBusinessType() || StoreValueAddedServiceCache.hasRFIDApplianceTimeout()) {
            return;
        }

        mInventoryReadUidList.clear(); // 重新开始
        mUsbSerialManager.startOpenRFIDPort(new UsbSerialManager.OnUsbSerialOpenListener() {
            @Override
            public void onOpen(String filePath, UsbSerialPort port) {
                XUtils.task().run(new Runnable() {
                    @Override
                    public void run() {
                        mConnectLock.lock();
                        connect();
                        // Draining before the reader starts keeps leftover bytes from an earlier
                        // session from being parsed as fresh UIDs.
                        clearData();
                        stopIoManager();
                        startIoManager();
                        mConnectLock.unlock();
                    }
                });
            }
        });
    }

    public void clearInventoryReadUid() {
        mInventoryReadUidList.clear(); // 重新开始
    }

    public boolean isConnect() {
        return mIsConnect;
    }

    public void disconnectAsync() {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                mConnectLock.lock();
                disconnect();
                mConnectLock.unlock();
            }
        });
    }

    /**
     * A null listener is ignored. The blocking readFirstUid runs off the main thread, and
     * onPostExecute turns a failed ResultData back into an MException for onFailed.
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
                    String data = readFirstUid();
                    return ResultHelper.successResultData(data);
                } catch (MException ex) {
                    ex.printStackTrace();
                    return ResultHelper.resultData(ex);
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
     * Blocking call. Throws rfid_device_not_found without a port and rfid_device_connect_error
     * when not connected. Otherwise it returns the UID from a single reply, or throws
     * rfid_read_failed when that reply is not a 27-byte frame.
     */
    public String readFirstUid() throws MException {
        LogUtils.d("startReadUid start........");
        if (mPort == null) {
            throw MExceptionBuilder.buildFailed(R.string.rfid_device_not_found);
        }
        if (!mIsConnect) {
            throw MExceptionBuilder.buildFailed(R.string.rfid_device_connect_error);
        }

        // The inventory reader and its polling thread are paused, and their answers drained, so the
        // response is read here whole.
        mConnectLock.lock();
        stopIoManager();
        clearData();
        List<String> list = readUidList();
        startIoManager();
        mConnectLock.unlock();
        if (CheckUtils.isEmpty(list)) {
            throw MExceptionBuilder.buildFailed(R.string.rfid_read_failed);
        }
        LogUtils.d("startReadUid end..........");
        return list.get(0);
    }

    /**
     * Writes bytes out to the open port.
     */
    private void write(byte[] bytes) {
        if (mPort == null) {
            return;
        }
        mUsbSerialManager.writeBytes(mPort.port, bytes);
    }

    private byte[] read() {
        if (mPort == null) {
            return null;
        }
        return mUsbSerialManager.readBytes(mPort.port);
    }

    /**
     * No-op when already connected or when no RFID port exists. mIsConnect takes the result of
     * opening at rfidBaudRate, and the 100 ms pause comes before any write.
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
     * Also drops the single-read listener, which is the inventory collector when one was set.
     * Inventory batching therefore stops until setOnInventoryReadListener is called again.
     */
    public void disconnect() {
        LogUtils.d("disconnect start...");
        mIsConnect = false;
        mRFIDReadListener = null;
        mInventoryReadUidList.clear();
        mUsbSerialManager.clearRFIDPortOpenListener();

        if (mPort != null) {
            mUsbSerialManager.closeUsbSerialPort(mPort.port);
        }
        stopIoManager();
    }

    private void clearData() {
        // Discards up to five chunks and stops at the first empty read, so a device that keeps
        // sending cannot hold the caller here.
        for (int i = 0; i < 5; i++) {
            if (CheckUtils.isEmpty(read())) {
                break;
            }
        }
    }

    /**
     * The poller is stopped first so no further READ_UID is written while the reader loop shuts
     * down.
     */
    private void stopIoManager() {
        if (mWriteCmdThread != null) {
            mWriteCmdThread.setStop();
            mWriteCmdThread = null;
        }

        if (mSerialIoManager != null) {
            LogUtils.d("Stopping io manager ..");
            mSerialIoManager.stop();
            mSerialIoManager = null;
        }
    }

    private void startIoManager() {
        if (mPort != null) {
            LogUtils.d("Starting io manager ..");
            mSerialIoManager = new SerialInputOutputManager(mPort.port, mListener);
            mExecutor.submit(mSerialIoManager);
        }

        // An existing poller is kept rather than duplicated.
        if (mWriteCmdThread == null) {
            mWriteCmdThread = new WriteCmdThread();
            mWriteCmdThread.start();
        }
    }

    private void onRead(final byte[] data) {
        List<String> uidList = parseToUidList(data);
        if (CheckUtils.isEmpty(uidList)) {
            return;
        }

        for (String uid : uidList) {
            // Handing each UID to the HandlerThread keeps listener callbacks off the serial reader
            // thread.
            mHandler.sendMessage(mHandler.obtainMessage(0, uid));
        }
    }

    /**
     * Returns null for empty data or any length but 27; otherwise it returns a one-element list.
     * The UID is bytes 17 to 24 as 16 uppercase hex digits, and %02X prints a negative byte as its
     * unsigned value. For example, bytes E0 04 01 00 12 34 56 78 give "E004010012345678".
     */
    private List<String> parseToUidList(byte[] data) {
        if (CheckUtils.isEmpty(data)) {
            return null;
        }
        if (data.length != 27) {
            return null;
        }
        if (data[0] != 0xA5
                && data[1] != 0x02
                && data[2] != 0x16
                && data[3] != 0x23
                && data[4] != 0x00) {
            return null;
        }

        List<String> uidList = new ArrayList<>();
        String uid = String.format("%02X%02X%02X%02X%02X%02X%02X%02X"
                , data[17]
                , data[18]
                , data[19]
                , data[20]
                , data[21]
                , data[22]
                , data[23]
                , data[24]
        );
        LogUtils.d("uid:" + uid);
        uidList.add(uid);

        return uidList;
    }

    private void setupHandler() {
        mHandlerThread = new HandlerThread(SDLRFIDManager.class.getName());
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                final String uid = (String) msg.obj;
                if (mRFIDReadListener != null) {
                    mRFIDReadListener.onRead(uid);
                }
            }
        };
    }

    /**
     * Replaces any previous listener, including the collector installed by
     * setOnInventoryReadListener.
     */
    public void setOnRFIDReadListener(OnRFIDReadListener listener) {
        mRFIDReadListener = listener;
    }

    private OnRFIDReadListener mRFIDReadListener;

    public interface OnRFIDReadListener {
        void onRead(String uid);

        void onFailed(MException ex);
    }

    private class WriteCmdThread extends LoopThread {

        public WriteCmdThread() {
            super(100);
        }

        @Override
        public void loopRun() throws Exception {
            // Skips writing while disconnected, for example after onRunError.
            if (!mIsConnect) {
                return;
            }
            write(READ_UID);
        }
    }

    public interface OnInventoryReadListener {
        void onRead(List<String> uidList);
    }

    /**
     * Installs a collector as the single-read listener. An unseen UID is added to the round and
     * restarts the 900 ms timer; a repeat in the same round is ignored until the round is cleared.
     * Read failures are ignored.
     */
    public void setOnInventoryReadListener(final OnInventoryReadListener listener) {
        mInventoryReadListener = listener;
        setOnRFIDReadListener(new SDLRFIDManager.OnRFIDReadListener() {

            @Override
            public void onRead(String uid) {
                if (!mInventoryReadUidList.contains(uid)) {
                    mInventoryReadUidList.add(uid);
                    mInventoryReadHandler.removeMessages(0);
                    mInventoryReadHandler.sendEmptyMessageDelayed(0, 900);
                }
            }

            @Override
            public void onFailed(MException ex) {
            }
        });
    }

    /**
     * Only the batch consumer is cleared. The collector keeps accumulating UIDs, and handleMessage
     * keeps them while no consumer is set.
     */
    public void clearInventoryReadListener() {
        mInventoryReadListener = null;
    }

    /**
     * One request and one response: writes, waits 100 ms, then parses a single read. A reply that
     * arrives later or split across reads yields null.
     */
    private List<String> readUidList() {
        write(READ_UID);
        SystemUtils.sleep(100);
        byte[] data = read();
        return parseToUidList(data);
    }
}
