/*
 * Sends raw bytes for a text ticket printer over a network socket. connect does nothing beyond the
 * parent. sendCommand opens a Socketer to the stored address on first use or after it drops, then
 * keeps reusing it. disconnect closes that socket and forgets it.
 */
package com.norrilio.support.printer.ticket;

import com.norrilio.R;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.socket.Socketer;

/**
 * 热敏小票网口打印
 */
public class NetworkTicketPrinter extends BaseTicketPrinter {
    private Socketer mSocketer;
    private String mUrl;

    public NetworkTicketPrinter(String url) {
        mUrl = url;
    }

    @Override
    public void connect() throws Exception {
        //不要真的去连接  连接是在打印的时候看情况进行的
        super.connect();
    }

    @Override
    public void disconnect() {
        if (mSocketer != null) {
            mSocketer.disConnect();
            mSocketer = null;
        }
    }

    @Override
    @MReentrantLock("NetworkTicketPrinter")
    public void sendCommand(byte[] data) throws Exception {
        try {
            //未连接时重新连接
            if (mSocketer == null || !mSocketer.isConnected()) {
                // A new socket is made only when the field is null or reports not connected.
                mSocketer = new Socketer(mUrl);
                mSocketer.setConnectTimeOut(5 * 1000);
                mSocketer.connect();
            }
            mSocketer.write(data);
            // Each write blocks one second, far longer than the bitmap variant's 150 ms.
            SystemUtils.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
            // Connect and write errors both surface as the unable-to-connect error.
            throw MExceptionBuilder.exception(R.string.unable_connect_printer);
        }

    }

}
