/*
 * Sends a text ticket printer's bytes through the shared PesManager instance. sendCommand calls
 * print and then waits, the cash-drawer methods call openCash, and cut adds a cut-and-feed command
 * before flushing.
 */
package com.norrilio.support.printer.ticket;

import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.support.thirdpart.pes.PesManager;
import com.norrilio.util.SystemUtils;

/**
 * 通过PesManager打印的小票打印机
 */
public class PesTicketPrinter extends BaseTicketPrinter {

    private PesManager mPesManager;

    public PesTicketPrinter() {
        mPesManager = PesManager.getInstance();
    }

    @Override
    @MReentrantLock("PesTicketPrinter")
    public void sendCommand(byte[] data) throws Exception {
        mPesManager.print(data);
        // Each print call blocks one second, twice the bitmap variant's wait.
        SystemUtils.sleep(1000);
    }

    @Override
    public void openCashBox() throws Exception {
        mPesManager.openCash();
        // Both cash-drawer methods wait 500 ms after openCash, whereas the bitmap variant returns
        // at once.
        SystemUtils.sleep(500);
    }

    @Override
    public void setOpenCashBox() throws Exception {
        mPesManager.openCash();
        SystemUtils.sleep(500);
    }

    @Override
    public void cut() throws Exception {
        mEscCommand.addCutAndFeedPaper((byte) 0);
        flush();
    }

}
