/*
 * Sends ESC/POS-style ticket bytes to a Bluetooth printer found by address. Each sendCommand call
 * looks up the device, connects, writes and then waits. Nothing stays open afterwards, which is
 * why disconnect has no work to do.
 */
package com.norrilio.support.printer.ticket;

import android.bluetooth.BluetoothDevice;

import com.norrilio.R;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.util.BluetoothUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;

/**
 * 热敏小票蓝牙打印
 */
public class BluetoothTicketPrinter extends BaseTicketPrinter {
    private String mAddress;

    public BluetoothTicketPrinter(String address) {
        super();
        this.mAddress = address;
    }

    /**
     * Looks up and connects to the device on every send, as BluetoothBitmapTicketPrinter does. A
     * missing device and connect or write failures raise different messages.
     */
    @Override
    @MReentrantLock("BluetoothTicketPrinter")
    public void sendCommand(byte[] command) throws Exception {
        // A null device means no device is known for mAddress; that case gets its own
        // no_bluetooth_device message, raised before any connect is tried.
        BluetoothDevice bluetoothDevice = BluetoothUtils.getRemoteDevice(mAddress);
        LogUtils.d("device:" + bluetoothDevice);
        if (bluetoothDevice == null) {
            throw new Exception(ResUtils.getString(R.string.no_bluetooth_device));
        }
        try {
            BluetoothUtils.connect(bluetoothDevice);
            BluetoothUtils.write(command);
            // The one-second pause comes after every successful write, so each send blocks its
            // caller for at least a second.
            SystemUtils.sleep(1000);
        } catch (Exception e) {
            e.printStackTrace();
            // Any connect or write failure becomes the same unable_connect_printer exception. The
            // original cause is printed and then dropped, so callers cannot tell the two failures
            // apart.
            throw MExceptionBuilder.exception(R.string.unable_connect_printer);
        }
    }

    /**
     * No connection is held between sends, so there is nothing to close.
     */
    @Override
    public void disconnect() {

    }
}
