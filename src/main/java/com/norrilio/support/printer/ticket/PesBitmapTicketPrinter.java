/*
 * Routes a bitmap ticket printer's output through the shared PesManager instance instead of a
 * socket. sendCommand passes bytes to its print method, and both cash-drawer methods call
 * openCash. cut adds a cut-and-feed command to the inherited mEscCommand, then calls flush.
 */
package com.norrilio.support.printer.ticket;

import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.support.thirdpart.pes.PesManager;
import com.norrilio.util.SystemUtils;

/**
 * 热敏小票打印
 * 通过PesManager打印
 */
public class PesBitmapTicketPrinter extends BaseBitmapTicketV2Printer {

    private PesManager mPesManager;

    public PesBitmapTicketPrinter() {
        mPesManager = PesManager.getInstance();
        // Sets the inherited line limit to 30 for this printer.
        mPrintMaxLine = 30;
    }

    @Override
    @MReentrantLock("PesTicketPrinter")
    public void sendCommand(byte[] data) throws Exception {
        mPesManager.print(data);
        // Waits 500 ms after each print call.
        SystemUtils.sleep(500);
    }

    @Override
    public void openCashBox() throws Exception {
        mPesManager.openCash();
    }

    @Override
    public void setOpenCashBox() throws Exception {
        mPesManager.openCash();
    }

    @Override
    public void cut() throws Exception {
        mEscCommand.addCutAndFeedPaper((byte) 0);
        flush();
    }

}
