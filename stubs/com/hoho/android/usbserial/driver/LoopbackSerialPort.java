// Part of the stand-in for usb-serial-for-android (com.hoho.android.usbserial, not served by any
// registry reachable here): the serial port of an attached USB device, played in memory. What the
// app writes is kept (received(deviceName)); what the device answers is queued by a test with
// feed(deviceName, bytes) and read by the app.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class LoopbackSerialPort implements UsbSerialPort {

    private static final Map<String, LoopbackSerialPort> PORTS = new HashMap<String, LoopbackSerialPort>();

    private final ByteArrayOutputStream mSent = new ByteArrayOutputStream();
    private final ByteArrayOutputStream mPending = new ByteArrayOutputStream();
    private UsbSerialDriver mDriver;
    private boolean mOpen;
    private int mBaudRate;

    static synchronized LoopbackSerialPort of(UsbDevice device, UsbSerialDriver driver) {
        LoopbackSerialPort port = of(device.getDeviceName());
        port.mDriver = driver;
        return port;
    }

    private static synchronized LoopbackSerialPort of(String deviceName) {
        LoopbackSerialPort port = PORTS.get(deviceName);
        if (port == null) {
            port = new LoopbackSerialPort();
            PORTS.put(deviceName, port);
        }
        return port;
    }

    /**
     * Device side: bytes the device sends to the app.
     */
    public static void feed(String deviceName, byte[] data) {
        LoopbackSerialPort port = of(deviceName);
        synchronized (port) {
            port.mPending.write(data, 0, data.length);
            port.notifyAll();
        }
    }

    /**
     * Device side: every byte the app has written to the device.
     */
    public static byte[] received(String deviceName) {
        LoopbackSerialPort port = of(deviceName);
        synchronized (port) {
            return port.mSent.toByteArray();
        }
    }

    /**
     * Device side: the baud rate the app last set, 0 before any.
     */
    public static int baudRate(String deviceName) {
        LoopbackSerialPort port = of(deviceName);
        synchronized (port) {
            return port.mBaudRate;
        }
    }

    @Override
    public UsbSerialDriver getDriver() {
        return mDriver;
    }

    @Override
    public synchronized void open(UsbDeviceConnection connection) throws IOException {
        if (mOpen) {
            throw new IOException("Already open");
        }
        mOpen = true;
    }

    @Override
    public synchronized void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
        checkOpen();
        mBaudRate = baudRate;
    }

    @Override
    public synchronized boolean isOpen() {
        return mOpen;
    }

    @Override
    public synchronized void close() throws IOException {
        checkOpen();
        mOpen = false;
        notifyAll();
    }

    @Override
    public synchronized int read(byte[] dest, int timeout) throws IOException {
        checkOpen();
        long end = System.currentTimeMillis() + timeout;
        while (mPending.size() == 0) {
            long wait = timeout <= 0 ? 0 : end - System.currentTimeMillis();
            if (timeout > 0 && wait <= 0) {
                return 0;
            }
            try {
                wait(wait);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            checkOpen();
        }
        byte[] all = mPending.toByteArray();
        int n = Math.min(dest.length, all.length);
        System.arraycopy(all, 0, dest, 0, n);
        mPending.reset();
        mPending.write(all, n, all.length - n);
        return n;
    }

    @Override
    public synchronized int write(byte[] src, int timeout) throws IOException {
        checkOpen();
        mSent.write(src, 0, src.length);
        return src.length;
    }

    private void checkOpen() throws IOException {
        if (!mOpen) {
            throw new IOException("Port not open");
        }
    }
}
