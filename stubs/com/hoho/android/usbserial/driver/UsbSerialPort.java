// Stand-in for usb-serial-for-android's com.hoho.android.usbserial.driver.UsbSerialPort (not
// served by any registry reachable here). Written from this project's callers (support/usb,
// DThinkRFIDManager, SDLRFIDManager, GuestDisplayNorrilioManager, com/eldalix/andusbcom/DriverUsb).
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.IOException;

public interface UsbSerialPort {

    int DATABITS_8 = 8;
    int STOPBITS_1 = 1;
    int PARITY_NONE = 0;

    UsbSerialDriver getDriver();

    void open(UsbDeviceConnection connection) throws IOException;

    void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException;

    boolean isOpen();

    void close() throws IOException;

    /**
     * Waits up to timeout ms (0: until data comes); the number of bytes read, 0 on timeout.
     */
    int read(byte[] dest, int timeout) throws IOException;

    /**
     * The number of bytes written.
     */
    int write(byte[] src, int timeout) throws IOException;
}
