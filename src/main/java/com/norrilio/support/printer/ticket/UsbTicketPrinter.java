/*
 * Prints ESC/POS-style tickets to a USB printer chosen by key, extending BaseTicketPrinter. Every
 * send blocks for one second afterwards. connect, printCode and cut check the current device's USB
 * product and vendor ids on each call, plus the serial number for one model. They then either add
 * model-specific steps or defer to the base class.
 */
package com.norrilio.support.printer.ticket;

import android.graphics.Bitmap;
import android.hardware.usb.UsbDevice;
import android.os.Build;

import com.gprinter.command.GpUtils;
import com.norrilio.R;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.cache.PrinterCache;
import com.norrilio.support.printer.PrinterDevice;
import com.norrilio.support.printer.UsbPrinterManager;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;

import java.util.Arrays;

public class UsbTicketPrinter extends BaseTicketPrinter {
    @MReentrantLock("UsbTicketPrinter")
    @Override
    public void sendCommand(byte[] data) throws Exception {
        LogUtils.d("print command:" + Arrays.toString(data));
        getDevice().sendCommand(data);
        // The one-second sleep follows every send, so each flush blocks its caller for at least
        // that long.
        SystemUtils.sleep(1000);
    }
    @Override
    public void connect() throws Exception {
        super.connect();
        // Only for the device matched by isSPRT58NewPrinter, a newline is written right after the
        // base connect.
        if (isSPRT58NewPrinter()) {
            write("\n");
        }
    }
    @Override
    public void printCode(String code) throws Exception {
        if (isGprinter512()) {
            // For this model the code is printed as a 300x300 QR bitmap, and its raster bytes are
            // queued into mEscCommand; nothing is sent until a later flush. Alignment is set to 1
            // around the image and back to 0 afterwards.
            Bitmap bitmap = CommUtils.createQrCode(code, 300, 300, true);
            setAlign(1);
            for (byte b : GpUtils.printEscDraw(bitmap)) {
                mEscCommand.getCommand().add(b);
            }
            // The bitmap can be freed here because its bytes are already in the command buffer.
            bitmap.recycle();
            setAlign(0);
            nextLine();
        } else {
            super.printCode(code);
        }
    }

    @Override
    public void cut() throws Exception {
        if (isSPRT58NewPrinter()) {
            // This model gets a feed-and-cut with argument 50, flushed at once, in place of the
            // base cut.
            mEscCommand.addCutAndFeedPaper((byte) 50);
            flush();
        } else {
            if (isBZP8Printer()) {
                // Three line feeds are added before the base cut for this model only.
                nextLine();
                nextLine();
                nextLine();
            }
            super.cut();
        }
    }

    private String mKey;

    public UsbTicketPrinter(String key) {
        super();
        mKey = key;
        mPrinterDeviceManager = UsbPrinterManager.getInstance();
    }

    private UsbPrinterManager mPrinterDeviceManager;

    /**
     * Unlike getDevice, the model checks fall back to the default device whenever the keyed lookup
     * is null, ignoring PrinterCache. They return false when there is no device or it has no
     * UsbDevice.
     */
    private boolean isBZP8Printer() {
        PrinterDevice device = mPrinterDeviceManager.getPrinterDevice(mKey);
        if (null == device) {
            device = mPrinterDeviceManager.getDefaultPrinterDevice();
        }
        return device != null
                && device.device != null
                && device.device.getProductId() == 649
                && device.device.getVendorId() == 10473;
    }

    /**
     * Also requires an exact serial match. Because getSerialNumber returns "" below API 21 or on
     * HH3568, this check is false on those systems.
     */
    private boolean isSPRT58NewPrinter() {
        PrinterDevice device = mPrinterDeviceManager.getPrinterDevice(mKey);
        if (null == device) {
            device = mPrinterDeviceManager.getDefaultPrinterDevice();
        }
        return device != null
                && device.device != null
                && device.device.getProductId() == 22305
                && device.device.getVendorId() == 1156
                && "11101800002".equals(getSerialNumber(device.device));
    }

    private boolean isGprinter512() {
        PrinterDevice device = mPrinterDeviceManager.getPrinterDevice(mKey);
        if (null == device) {
            device = mPrinterDeviceManager.getDefaultPrinterDevice();
        }
        return device != null
                && device.device != null
                && device.device.getProductId() == 512
                && device.device.getVendorId() == 26728;
    }

    private String getSerialNumber(UsbDevice device) {
        // UsbDevice.getSerialNumber is available only from API 21.
        if (Build.VERSION.SDK_INT >= 21 && !SystemUtils.isHH3568()) {
            return device.getSerialNumber();
        }
        return "";
    }

    /**
     * Same lookup as the model checks, except the default device is used only when PrinterCache
     * has no printer for interface type 4. It throws with the no_printer message if nothing is
     * found.
     */
    private PrinterDevice getDevice() throws Exception {
        PrinterDevice device = mPrinterDeviceManager.getPrinterDevice(mKey);
        if (null == device && null == PrinterCache.getPrinterByInterfaceType(4)) {
            device = mPrinterDeviceManager.getDefaultPrinterDevice();
        }
        if (null == device) {
            throw new Exception(ResUtils.getString(R.string.no_printer));
        }

        return device;
    }

    private byte[] readData() throws Exception {
        return getDevice().readData();
    }
}
