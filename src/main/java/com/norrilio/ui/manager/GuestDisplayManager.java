/*
 * Drives a serial customer-facing amount display. Each public show call queues a background task
 * that takes a shared static lock and opens the LED display port if needed. The first time on each
 * connection it sends an init and a clear sequence, then it sends a type selector, followed by the
 * formatted amount between start and end bytes. close() queues a task that clears the display if
 * connected, closes the port and resets both flags, so the next show reconnects and reinitialises.
 * The port, the connected flag and the initialised flag are touched only by these queued tasks
 * while they hold the lock.
 */
package com.norrilio.ui.manager;

import com.norrilio.support.usb.UsbSerialManager;
import com.norrilio.support.usb.entity.UsbSerialEntity;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.XUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.concurrent.locks.ReentrantLock;

public class GuestDisplayManager {

    /**
     * Encodes the whole framed message; the start and end bytes are first turned into text with
     * the same charset, and GBK keeps ASCII byte values, so they encode back to the same bytes.
     */
    private static final String CHARSET = "GBK";

    private final UsbSerialManager mUsbSerialManager;
    private UsbSerialEntity mPort;

    private static final byte[] CMD_INIT = {0x1b, 0x40};
    private static final byte[] CMD_CLEAR = {0x0c};
    private static final byte[] CMD_TYPE_PRICE = {0x1b, 0x73, 49};
    private static final byte[] CMD_TYPE_TOTAL = {0x1b, 0x73, 50};
    private static final byte[] CMD_TYPE_COLLECT = {0x1b, 0x73, 51};
    private static final byte[] CMD_TYPE_CHANGE = {0x1b, 0x73, 52};
    private static final byte[] CMD_DATA_START = {0x1b, 0x51, 65};
    private static final byte[] CMD_DATA_END = {0x0d};

    private static final GuestDisplayManager mInstance = new GuestDisplayManager();
    /**
     * Set after the init and clear pair is sent and reset only by close(), so the pair goes out
     * once per connection.
     */
    private boolean mIsInit;
    /**
     * Holds the result of openUsbSerialPort; while it is true, connect() returns at once, so the
     * port is opened only once until close() clears it.
     */
    private boolean mIsConnect;
    /**
     * Static lock shared by every show and close task, so byte sequences from overlapping calls do
     * not interleave on the port.
     */
    private static ReentrantLock mLock = new ReentrantLock();

    private GuestDisplayManager() {
        mUsbSerialManager = UsbSerialManager.getInstance();
    }

    public static GuestDisplayManager getInstance() {
        return mInstance;
    }

    /**
     * Looks up the LED display port and opens it at its LED baud rate, then pauses 100 ms before
     * any write follows; with no port found, mIsConnect stays false and the caller drops the
     * update.
     */
    private void connect() {
        if (mIsConnect) return;
        mPort = mUsbSerialManager.getLedGuestDisplayPort();
        if (mPort == null) return;
        LogUtils.d("connect start....");
        mIsConnect = mUsbSerialManager.openUsbSerialPort(mPort.port, mPort.ledBaudRate);
        SystemUtils.sleep(100);
    }

    private void disconnect() {
        LogUtils.d("disconnect start...");
        if (mPort != null)
            mUsbSerialManager.closeUsbSerialPort(mPort.port);
    }

    /**
     * Returns the driver's write count, or -1 when no port is open or the write throws
     * IOException, with a 1000 ms timeout; callers ignore the result.
     */
    private int write(byte[] data) {
        if (mPort == null || !mIsConnect) return -1;
        try {
            LogUtils.d("write:" + Arrays.toString(data));
            return mPort.port.write(data, 1000);
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        }
    }

    public void showCollect(double collect) {
        showCollectByThread(collect, CMD_TYPE_COLLECT);
    }

    public void showTotal(double total) {
        showCollectByThread(total, CMD_TYPE_TOTAL);
    }

    public void showChange(double change) {
        showCollectByThread(change, CMD_TYPE_CHANGE);
    }

    /**
     * The three public show methods differ only in the selector bytes; showTotal, for example,
     * sends the total selector, then the start bytes, the ParseUtils.decimal2 text of the amount
     * and the end byte.
     */
    private void showCollectByThread(final double collect, final byte[] type) {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                mLock.lock();
                connect();
                // No port was found or the open failed, so release the lock and drop this update.
                if (!mIsConnect) {
                    mLock.unlock();
                    return;
                }
                if (!mIsInit) {
                    write(CMD_INIT);
                    SystemUtils.sleep(50);
                    write(CMD_CLEAR);
                    SystemUtils.sleep(50);
                    mIsInit = true;
                }
                write(type);
                SystemUtils.sleep(50);
                String msg = null;
                try {
                    // The frame is built as one string so that a single getBytes call produces the
                    // bytes for the start marker, the amount and the end marker together.
                    msg = new String(CMD_DATA_START, "GBK") + ParseUtils.decimal2(collect)
                            + new String(CMD_DATA_END, "GBK");
                    write(msg.getBytes(CHARSET));
                    SystemUtils.sleep(50);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } finally {
                    mLock.unlock();
                }
            }
        });
    }

    /**
     * Clearing happens only while connected; the flags are reset in every case, so the next show
     * starts again from connect and init.
     */
    public void close() {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                mLock.lock();
                if (mIsConnect) {
                    write(CMD_CLEAR);
                    SystemUtils.sleep(50);
                }
                disconnect();
                mIsInit = false;
                mIsConnect = false;
                mLock.unlock();
            }
        });
    }
}
