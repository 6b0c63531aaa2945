// Stand-in for usb-serial-for-android's com.hoho.android.usbserial.driver.UsbSerialDriver (not
// served by any registry reachable here). Written from this project's callers (support/usb).
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;

import java.util.List;

public interface UsbSerialDriver {

    UsbDevice getDevice();

    List<UsbSerialPort> getPorts();
}
