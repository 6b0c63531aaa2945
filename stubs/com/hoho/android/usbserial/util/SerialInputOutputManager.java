// Stand-in for usb-serial-for-android's com.hoho.android.usbserial.util.SerialInputOutputManager
// (not served by any registry reachable here). Written from this project's callers (UsbAdmin,
// TMAWeightScaleManager, DThinkRFIDManager, SDLRFIDManager): run() reads the port until stop()
// and hands each chunk to the listener.
package com.hoho.android.usbserial.util;

import com.hoho.android.usbserial.driver.UsbSerialPort;

import java.io.IOException;
import java.util.Arrays;

public class SerialInputOutputManager implements Runnable {

    private static final int READ_TIMEOUT = 200;

    private final UsbSerialPort mPort;
    private final Listener mListener;
    private volatile boolean mRunning;

    public SerialInputOutputManager(UsbSerialPort port, Listener listener) {
        mPort = port;
        mListener = listener;
    }

    public void stop() {
        mRunning = false;
    }

    @Override
    public void run() {
        // A second run() on a running manager is not refused here, unlike the library, which
        // throws IllegalStateException when already running.
        mRunning = true;
        byte[] buffer = new byte[4096];
        try {
            while (mRunning) {
                int len = mPort.read(buffer, READ_TIMEOUT);
                if (len > 0 && mRunning && mListener != null) {
                    mListener.onNewData(Arrays.copyOf(buffer, len));
                }
            }
        } catch (IOException e) {
            if (mRunning && mListener != null) {
                mListener.onRunError(e);
            }
        } finally {
            mRunning = false;
        }
    }

    public interface Listener {
        void onNewData(byte[] data);

        void onRunError(Exception e);
    }
}
