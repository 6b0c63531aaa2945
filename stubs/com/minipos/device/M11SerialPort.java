// Stand-in for the minipos device SDK's com.minipos.device.M11SerialPort (not served by any
// registry). Written from this project's callers (M11TicketPrinter, SerialManager,
// JunRongDisplayManager): the port is an in-memory line that keeps what the app writes (read it
// back with received(port)) and gives the app what a test feeds with feed(port, bytes).
package com.minipos.device;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class M11SerialPort {

    private final String mPort;
    private final int mBaudRate;
    private final PortLine mLine;
    private final PortLine.Reader mReader = new PortLine.Reader();
    private final InputStream mInputStream;
    private final OutputStream mOutputStream;

    private M11SerialPort(String port, int baudRate) {
        mPort = port;
        mBaudRate = baudRate;
        mLine = PortLine.of(port);
        mInputStream = mLine.inputStream(mReader);
        mOutputStream = mLine.outputStream(mReader);
    }

    public static M11SerialPort open(String port, int baudRate) throws IOException {
        if (port == null) {
            throw new IOException("no serial port given");
        }
        return new M11SerialPort(port, baudRate);
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    public void close() {
        mLine.close(mReader);
    }

    /**
     * Device side: bytes the device at port sends to the app.
     */
    public static void feed(String port, byte[] data) {
        PortLine.of(port).feed(data);
    }

    /**
     * Device side: every byte the app has written to port.
     */
    public static byte[] received(String port) {
        return PortLine.of(port).sent();
    }
}
