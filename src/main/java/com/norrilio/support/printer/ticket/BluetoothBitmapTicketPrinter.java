/*
 * Delivers the bitmap ticket printer's bytes to the Bluetooth device whose address is given at
 * construction. Each send looks the device up and connects before writing, and any connect or
 * write failure becomes an unable-to-connect exception.
 */
package com.norrilio.support.printer.ticket;

import android.bluetooth.BluetoothDevice;

import com.norrilio.R;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.util.BluetoothUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;

public class BluetoothBitmapTicketPrinter extends BaseBitmapTicketV2Printer {
    private String mAddress;

    public BluetoothBitmapTicketPrinter(String address) {
        super();
        this.mAddress = address;
    }

    @Override
    public void sendCommand(byte[] command) throws Exception {
        BluetoothDevice bluetoothDevice = BluetoothUtils.getRemoteDevice(mAddress);
        // An unknown address fails before any connection attempt, with the no-device message.
        if (bluetoothDevice == null) {
            throw new Exception(ResUtils.getString(R.string.no_bluetooth_device));
        }
        try {
            BluetoothUtils.connect(bluetoothDevice);
            BluetoothUtils.write(command);
        } catch (Exception e) {
            e.printStackTrace();
            throw MExceptionBuilder.exception(R.string.unable_connect_printer);
        }
    }

    @Override
    @MReentrantLock("UsbTicketPrinter")
    public void cut() throws Exception {
        // Pauses 500 ms after the whole ticket has been sent before returning.
        super.cut();
        SystemUtils.sleep(500);
    }

    @Override
    public void disconnect() {

    }
}
