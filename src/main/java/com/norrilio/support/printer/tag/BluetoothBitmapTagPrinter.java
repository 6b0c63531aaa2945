/*
 * Sends a prebuilt label command buffer to the Bluetooth printer at a fixed address: each
 * sendCommand looks the device up, connects, writes the whole buffer and pauses.
 */
package com.norrilio.support.printer.tag;

import android.bluetooth.BluetoothDevice;

import com.norrilio.R;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.util.BluetoothUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;

/**
 * 蓝牙面单打印机
 */
public class BluetoothBitmapTagPrinter extends BaseBitmapTagV2Printer {
    private String mAddress;

    public BluetoothBitmapTagPrinter(final String address, final PrinterConfig config) {
        super(config);
        mAddress = address;
    }

    @Override
    public void disconnect() {
    }

    /**
     * Uses the same lock name as BluetoothTagPrinter.
     */
    @Override
    @MReentrantLock("BluetoothTagPrinter")
    public void sendCommand(byte[] data) throws Exception {
        BluetoothDevice device = BluetoothUtils.getRemoteDevice(mAddress);
        LogUtils.d("device:" + device);
        // Thrown outside the try, so this message is not replaced by the connect error below.
        if (device == null) {
            throw new Exception(ResUtils.getString(R.string.no_bluetooth_device));
        }

        try {
            BluetoothUtils.connect(device);
            BluetoothUtils.write(data);
            SystemUtils.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
            // Any connect or write failure is replaced by this error; the cause is only printed.
            throw MExceptionBuilder.exception(R.string.unable_connect_printer);
        }
    }
}
