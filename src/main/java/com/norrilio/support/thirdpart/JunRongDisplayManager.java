/*
 * Drives a serial LED customer display on one fixed device port, and only on hardware where
 * SystemUtils.isJunRongRk3288 is true. Each led* method hands its work to an XUtils task, opens
 * the port lazily through checkConnect and writes one line. Every Throwable is printed and
 * swallowed, so callers never see a failure. ledClear instead closes and reopens the port before
 * sending the clear byte. mSerialPort holds the connection shared by all calls.
 */
package com.norrilio.support.thirdpart;

import android.content.Context;

import com.google.common.primitives.Bytes;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.XUtils;
import com.minipos.device.M11SerialPort;

import java.io.IOException;

/**
 * LED客显
 */
public class JunRongDisplayManager {

    private static final JunRongDisplayManager mInstance = new JunRongDisplayManager();

    private static final String PORT = "/dev/ttyS3";
    private static final int BAUD = 9600;

    /**
     * Null means not connected. connect() replaces it and close() sets it back to null.
     */
    private M11SerialPort mSerialPort;

    public static JunRongDisplayManager getInstance() {
        return mInstance;
    }

    private JunRongDisplayManager() {

    }

    /**
     * Initialising only clears the display, which also opens a fresh connection.
     */
    public void init(Context context) {
        ledClear();
    }

    /**
     * A failed open is only printed and leaves mSerialPort null, so the next led* call tries to
     * open again.
     */
    private void checkConnect() {
        if (mSerialPort != null) {
            return;
        }
        try {
            connect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void ledClear() {
        if (!isSupport()) {
            return;
        }
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    // Closing first makes each clear start on a freshly opened port.
                    close();
                    connect();
                    clear();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private boolean isSupport() {
        return SystemUtils.isJunRongRk3288();
    }

    public void ledDisplay(final String value) {
        if (!isSupport()) {
            return;
        }
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    checkConnect();
                    display(value);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void ledDisplayPrice(final String value) {
        if (!isSupport()) {
            return;
        }
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    checkConnect();
                    displayPrice(value);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void ledDisplayTotal(final String value) {
        if (!isSupport()) {
            return;
        }
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    checkConnect();
                    displayTotal(value);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void ledDisplayPayment(final String value) {
        if (!isSupport()) {
            return;
        }
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    checkConnect();
                    displayPayment(value);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void ledDisplayChange(final String value) {
        if (!isSupport()) {
            return;
        }
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    checkConnect();
                    displayChange(value);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Does not close an existing port. ledClear closes first, and checkConnect only calls this
     * when the port is null.
     */
    public void connect() throws Exception {
        mSerialPort = M11SerialPort.open(PORT, BAUD);
    }

    public void close() {
        if (mSerialPort == null) {
            return;
        }
        mSerialPort.close();
        mSerialPort = null;
    }

    public void clear() throws IOException {
        if (mSerialPort == null) {
            return;
        }
        // Writes the single byte 0x0C. With no port open, nothing is written.
        mSerialPort.getOutputStream().write(0Xc);
    }

    public void display(final String value) throws IOException {
        displayValue(value, 48);
    }

    public void displayPrice(final String value) throws IOException {
        if (mSerialPort == null) {
            return;
        }
        displayValue(value, 49);
    }

    public void displayTotal(final String value) throws IOException {
        if (mSerialPort == null) {
            return;
        }
        displayValue(value, 50);
    }

    public void displayPayment(final String value) throws IOException {
        if (mSerialPort == null) {
            return;
        }
        displayValue(value, 51);

    }

    public void displayChange(final String value) throws IOException {
        if (mSerialPort == null) {
            return;
        }
        displayValue(value, 52);
    }

    /**
     * The six-byte prefix carries the line selector in its third byte (48 to 52 from the display*
     * methods). The text follows in the platform default charset, then a carriage return. For
     * example, displayTotal("12.50") sends 1B 73 32 1B 51 41, then the bytes of "12.50", then 0D.
     */
    private void displayValue(String value, int line) throws IOException {
        value = value + "\r";
        byte[] lineBytes = new byte[]{0x1B, (byte) 0x73, (byte) line, 0x1B, 0x51, 0x41};
        byte[] contentBytes = value.getBytes();
        lineBytes = Bytes.concat(lineBytes, contentBytes);
        mSerialPort.getOutputStream().write(lineBytes);
    }
}
