// Stand-in for usb-serial-for-android's com.hoho.android.usbserial.driver.UsbSerialProber (not
// served by any registry reachable here). Written from this project's callers (support/usb). Every
// USB device the UsbManager lists is taken as a one-port serial device whose port is a
// LoopbackSerialPort (the same port object for the same device name on every probe).
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UsbSerialProber {

    private static final UsbSerialProber DEFAULT = new UsbSerialProber();

    public static UsbSerialProber getDefaultProber() {
        return DEFAULT;
    }

    public List<UsbSerialDriver> findAllDrivers(UsbManager usbManager) {
        List<UsbSerialDriver> drivers = new ArrayList<UsbSerialDriver>();
        // Every device UsbManager lists becomes a driver in this stub, unlike the library, which
        // returns only devices matching its probe table of vendor and product ids.
        for (final UsbDevice device : usbManager.getDeviceList().values()) {
            drivers.add(new UsbSerialDriver() {
                @Override
                public UsbDevice getDevice() {
                    return device;
                }

                @Override
                public List<UsbSerialPort> getPorts() {
                    return Collections.<UsbSerialPort>singletonList(LoopbackSerialPort.of(device, this));
                }

                @Override
                public String toString() {
                    return "UsbSerialDriver[" + device.getDeviceName() + "]";
                }
            });
        }
        return drivers;
    }
}
