// Stand-in for the minipos device SDK's com.minipos.device.SerialPort (not served by any registry).
// Written from this project's caller (support/thirdpart/pes/WeightScale, the PES scale): the port
// is an in-memory line; a test plays the scale with feed(port, bytes).
package com.minipos.device;

import java.io.IOException;

public class SerialPort {

    private final SerialPortConfiguration mConfiguration;
    private final PortLine mLine;
    private final PortLine.Reader mReader = new PortLine.Reader();

    private SerialPort(SerialPortConfiguration configuration) {
        mConfiguration = configuration;
        mLine = PortLine.of(configuration.port);
    }

    public static SerialPort open(SerialPortConfiguration configuration, boolean exclusive) throws IOException {
        if (configuration == null || configuration.port == null) {
            throw new IOException("no serial port given");
        }
        return new SerialPort(configuration);
    }

    /**
     * Drops what the device sent before now.
     */
    public void clearIoBuffer() {
        mLine.clearInput();
    }

    /**
     * Waits up to 100 ms for data; the number of bytes read, 0 when none came, -1 once closed.
     */
    public int read(byte[] buf) throws IOException {
        return mLine.read(buf, 0, buf.length, 100, mReader);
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
}
