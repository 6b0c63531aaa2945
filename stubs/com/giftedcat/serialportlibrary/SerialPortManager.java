// Stand-in for the giftedcat serial port library's com.giftedcat.serialportlibrary.SerialPortManager
// (not served by any registry). Written from this project's caller (support/serial/
// SerialCardInputManager, the serial card reader). It opens the device file itself (read-write,
// so a FIFO or pseudo terminal made by a test works as the reader) and hands every chunk read from
// it to the data listener; the baud rate cannot be set from Java and is only kept.
package com.giftedcat.serialportlibrary;

import android.util.Log;

import com.giftedcat.serialportlibrary.listener.OnOpenSerialPortListener;
import com.giftedcat.serialportlibrary.listener.OnSerialPortDataListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;

/**
 * Opens the device read-write inside the constructor, then starts a daemon thread that passes each
 * chunk of up to 1024 bytes to the data listener and sleeps 50 ms when a read returns nothing. The
 * private open runs before either setter can be called, so in this stub the open listener never
 * receives onSuccess or onFail, and a port that cannot be opened is reported only through the log.
 */
public class SerialPortManager {

    private static final String TAG = "SerialPortManager";
    private static boolean sShowLog;

    private final File mDevice;
    private final int mBaudRate;
    private RandomAccessFile mFile;
    private FileInputStream mFileInputStream;
    private OnOpenSerialPortListener mOnOpenSerialPortListener;
    private OnSerialPortDataListener mOnSerialPortDataListener;
    private Thread mReadThread;

    public SerialPortManager(File device, int baudRate, int flags) {
        mDevice = device;
        mBaudRate = baudRate;
        openSerialPort();
    }

    public static void openLog() {
        sShowLog = true;
    }

    public void setOnOpenSerialPortListener(OnOpenSerialPortListener listener) {
        mOnOpenSerialPortListener = listener;
    }

    public void setOnSerialPortDataListener(OnSerialPortDataListener listener) {
        mOnSerialPortDataListener = listener;
    }

    private void openSerialPort() {
        if (!mDevice.canRead() || !mDevice.canWrite()) {
            if (mOnOpenSerialPortListener != null) {
                mOnOpenSerialPortListener.onFail(mDevice, OnOpenSerialPortListener.Status.NO_READ_WRITE_PERMISSION);
            }
            return;
        }
        try {
            mFile = new RandomAccessFile(mDevice, "rw");
            mFileInputStream = new FileInputStream(mFile.getFD());
        } catch (IOException e) {
            if (sShowLog) {
                Log.e(TAG, "open " + mDevice + " failed", e);
            }
            if (mOnOpenSerialPortListener != null) {
                mOnOpenSerialPortListener.onFail(mDevice, OnOpenSerialPortListener.Status.OPEN_FAIL);
            }
            return;
        }
        if (sShowLog) {
            Log.d(TAG, "opened " + mDevice + " at " + mBaudRate);
        }
        if (mOnOpenSerialPortListener != null) {
            mOnOpenSerialPortListener.onSuccess(mDevice);
        }
        final FileInputStream input = mFileInputStream;
        mReadThread = new Thread("SerialPortRead") {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                while (!isInterrupted()) {
                    try {
                        int len = input.read(buffer);
                        if (len > 0) {
                            OnSerialPortDataListener listener = mOnSerialPortDataListener;
                            if (listener != null) {
                                listener.onDataReceived(Arrays.copyOf(buffer, len));
                            }
                        } else {
                            Thread.sleep(50);
                        }
                    } catch (IOException e) {
                        return;
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        };
        mReadThread.setDaemon(true);
        mReadThread.start();
    }

    public void closeSerialPort() {
        if (mReadThread != null) {
            mReadThread.interrupt();
            mReadThread = null;
        }
        if (mFile != null) {
            try {
                mFile.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            mFile = null;
        }
        mFileInputStream = null;
    }
}
