/*
 * Drives a receipt printer over the fixed serial device /dev/ttyS0 at 115200 baud. connect opens
 * the port and keeps its output stream, sendCommand writes raw bytes to that stream, and
 * disconnect closes the stream and then the port. Payloads over 512 bytes go out in chunks with a
 * pause between them, and cut queues three line feeds on the inherited ESC command builder before
 * calling flush.
 */
package com.norrilio.support.printer.ticket;

import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.util.SystemUtils;
import com.minipos.device.M11SerialPort;

import java.io.OutputStream;
import java.util.Arrays;

/**
 * M11打印机
 */
public class M11TicketPrinter extends BaseTicketPrinter {
    private static final String DEFAULT_PORT = "/dev/ttyS0";
    private static final int DEFAULT_BAUDRATE = 115200;
    private static final int MAX_LENGTH = 512;

    private OutputStream mOutputStream;
    private M11SerialPort mSerialPort;

    @Override
    @MReentrantLock("M11TicketPrinter")
    public void sendCommand(byte[] data) throws Exception {
        // Before connect, or after it failed, the stream is null and nothing is written, yet the
        // one-second wait at the end still runs.
        if (mOutputStream != null) {
            if(data.length <= MAX_LENGTH) {
                mOutputStream.write(data);
                mOutputStream.flush();
            } else {
                // 分段发送，每段最多 MAX_LENGTH 字节
                int start = 0;
                while(start < data.length) {
                    int end = start + MAX_LENGTH;
                    // Chunks are half-open ranges clamped to the array end: 1300 bytes go out as
                    // 0–512, 512–1024 and 1024–1300, each flushed and followed by a 100 ms pause.
                    byte[] curData = Arrays.copyOfRange(data, start, end > data.length ? data.length : end);
                    mOutputStream.write(curData);
                    mOutputStream.flush();
                    SystemUtils.sleep(100);
                    start = end;
                }
            }

        }
        SystemUtils.sleep(1000);
    }

    @Override
    public void connect() throws Exception {
        super.connect();
        mSerialPort = M11SerialPort.open(DEFAULT_PORT, DEFAULT_BAUDRATE);
        mOutputStream = mSerialPort.getOutputStream();
    }

    @Override
    public void disconnect() {
        super.disconnect();
        try {
            if (mOutputStream != null) {
                mOutputStream.close();
            }
            if (mSerialPort != null) {
                mSerialPort.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cut() throws Exception {
        mEscCommand.addPrintAndLineFeed();
        mEscCommand.addPrintAndLineFeed();
        mEscCommand.addPrintAndLineFeed();
        flush();
    }

}
