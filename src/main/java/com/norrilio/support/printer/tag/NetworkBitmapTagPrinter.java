/*
 * Sends label command bytes to a network printer over a Socketer opened from the stored URL. Each
 * sendCommand closes any socket left by the previous send, opens a new one with a 5000 connect
 * timeout, writes the buffer and leaves the socket open until the next send or disconnect().
 */
package com.norrilio.support.printer.tag;

import com.norrilio.R;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.util.socket.Socketer;

import java.util.concurrent.locks.ReentrantLock;

/**
 * 网络面单打印机
 */
public class NetworkBitmapTagPrinter extends BaseBitmapTagV2Printer {
    /**
     * Static, so sends from all instances of this class run one at a time.
     */
    private static ReentrantLock mLock = new ReentrantLock();

    private String mUrl;
    private Socketer mSocketer;

    public NetworkBitmapTagPrinter(final String url, final PrinterConfig config) {
        super(config);
        mUrl = url;
    }

    @Override
    public void disconnect() {
        if (mSocketer != null) {
            mSocketer.disConnect();
            mSocketer = null;
        }
    }

    @Override
    @MReentrantLock("NetworkTagPrinter")
    public void sendCommand(byte[] data) throws Exception {
        try {
            mLock.lock();
            disconnect();
            mSocketer = new Socketer(mUrl);
            mSocketer.setConnectTimeOut(5000);
            mSocketer.connect();
            mSocketer.write(data);
        } catch (Exception e) {
            e.printStackTrace();
            throw MExceptionBuilder.exception(R.string.unable_connect_printer);
        } finally {
            mLock.unlock();
        }
    }
}
