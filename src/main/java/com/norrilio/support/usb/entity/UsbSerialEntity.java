package com.norrilio.support.usb.entity;

import com.hoho.android.usbserial.driver.UsbSerialPort;

/**
 * Holds one USB serial port with a baud rate and an ok flag for each device kind: norrilio, tma, led
 * and rfid. Each flag pairs with the baud rate of the same prefix.
 */
public class UsbSerialEntity {
    public UsbSerialPort port;
    public int norrilioBaudRate;
    public int tmaBaudRate;
    public int ledBaudRate;
    public int rfidBaudRate;

    public boolean isNorrilioOk;
    public boolean isTmaOk;
    public boolean isLedOk;
    public boolean isRfidOk;

    /**
     * Stores every value as given, with no range or null checks.
     */
    public UsbSerialEntity(UsbSerialPort port, int norrilioBaudRate, int tmaBaudRate, int ledBaudRate,
                           int rfidBaudRate, boolean isNorrilioOk, boolean isTmaOk, boolean isLedOk, boolean isRfidOk) {
        this.port = port;
        this.norrilioBaudRate = norrilioBaudRate;
        this.tmaBaudRate = tmaBaudRate;
        this.ledBaudRate = ledBaudRate;
        this.rfidBaudRate = rfidBaudRate;
        this.isNorrilioOk = isNorrilioOk;
        this.isTmaOk = isTmaOk;
        this.isLedOk = isLedOk;
        this.isRfidOk = isRfidOk;
    }

    @Override
    public String toString() {
        return "UsbSerialEntity{" +
                "port=" + port +
                ", norrilioBaudRate=" + norrilioBaudRate +
                ", tmaBaudRate=" + tmaBaudRate +
                ", ledBaudRate=" + ledBaudRate +
                ", rfidBaudRate=" + rfidBaudRate +
                ", isNorrilioOk=" + isNorrilioOk +
                ", isTmaOk=" + isTmaOk +
                ", isLedOk=" + isLedOk +
                ", isRfidOk=" + isRfidOk +
                '}';
    }
}
