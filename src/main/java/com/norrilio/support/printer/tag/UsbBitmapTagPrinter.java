/*
 * Passes label command bytes to a USB printer device found by key through the UsbPrinterManager
 * singleton, then pauses before returning.
 */
package com.norrilio.support.printer.tag;

import com.norrilio.R;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.printer.PrinterDevice;
import com.norrilio.support.printer.UsbPrinterManager;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;

public class UsbBitmapTagPrinter extends BaseBitmapTagV2Printer {
    private String mKey;
    private UsbPrinterManager mPrinterDeviceManager;

    public UsbBitmapTagPrinter(final String key, final PrinterConfig config) {
        super(config);
        mKey = key;
        mPrinterDeviceManager = UsbPrinterManager.getInstance();
    }

    @Override
    @MReentrantLock("UsbTagPrinter")
    public void sendCommand(byte[] data) throws Exception {
        // Resolved on every send rather than in the constructor, so the key only needs to map to a
        // device when printing.
        PrinterDevice device = mPrinterDeviceManager.getPrinterDevice(mKey);
        if (device == null) {
            throw new Exception(ResUtils.getString(R.string.no_printer));
        }

        // No try block here: errors from the device propagate unchanged.
        device.sendCommand(data);
        SystemUtils.sleep(1000);
    }
}
