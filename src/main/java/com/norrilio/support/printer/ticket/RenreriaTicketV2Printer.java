/*
 * Prints receipts as images: the constructor switches the inherited printer into bitmap mode with
 * at most 30 lines per print, and sendBitmap converts each bitmap to bytes with BitmapConvertor
 * and passes them to PosServiceManager.print. Raw byte commands are ignored, and both cash box
 * methods call the service's openCashBox.
 */
package com.norrilio.support.printer.ticket;

import android.graphics.Bitmap;

import cn.renreria.service.BitmapConvertor;
import cn.renreria.service.PosServiceManager;

import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.constant.res.RenreriaPrinterErrorEnum;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;

/**
 * renreria
 */
public class RenreriaTicketV2Printer extends BaseBitmapTicketV2Printer {

    private PosServiceManager mPosServiceManager;
    private BitmapConvertor mBitmapConvertor;

    public RenreriaTicketV2Printer() {
        // 最大打印行数为 30行
        mPrintMaxLine = 30;
        mIsBitmapPrint = true;
        mBitmapConvertor = new BitmapConvertor();
        mPosServiceManager = PosServiceManager.getInstance();
    }

    @Override
    public void sendCommand(byte[] data) throws Exception {}

    @Override
    public void sendBitmap(Bitmap bitmap) throws Exception {
        LogUtils.d("print start...");
        byte[] content = mBitmapConvertor.toBytes(bitmap);
        int ret = mPosServiceManager.print(content);
        LogUtils.d("print ret:" + ret);
        // A non-OK result throws with the error's name, skipping the 150 ms pause that follows a
        // successful print.
        if (ret != RenreriaPrinterErrorEnum.OK.getCode()) {
            String errName = RenreriaPrinterErrorEnum.getNameByCode(ret);
            LogUtils.d("print error:" + errName);
            throw new Exception(errName);
        }
        SystemUtils.sleep(150);
    }

    @Override
    public void openCashBox() throws Exception {
        mPosServiceManager.openCashBox();
    }

    @Override
    public void setOpenCashBox() throws Exception {
        mPosServiceManager.openCashBox();
    }

    /**
     * Same lock name as RenreriaTicketPrinter.cut.
     */
    @MReentrantLock("RenreriaTicketPrinter")
    @Override
    public void cut() throws Exception {
        // All printing work happens in the inherited cut; this override only adds the lock
        // annotation.
        super.cut();
    }
}
