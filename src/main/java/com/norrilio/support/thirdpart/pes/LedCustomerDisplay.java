/*
 * Drives a PES LED customer display over a serial port opened at 9600 baud. Every display call
 * writes an indicator-select sequence followed by the value, ended by a carriage return. Once
 * close has run, the port field is null and all later calls quietly do nothing.
 */
package com.norrilio.support.thirdpart.pes;

import com.google.common.primitives.Bytes;
import com.minipos.device.M11SerialPort;

import java.io.IOException;

/**
 * PES LED客显, driven over the serial port from build.prop (ro.customerdisplay.port).
 */
public class LedCustomerDisplay {

    private static final int BAUD = 9600;

    private M11SerialPort mSerialPort;

    /**
     * Throws when the port cannot be opened.
     */
    public LedCustomerDisplay(String port) throws IOException {
        // If the port cannot be opened, the IOException reaches the caller and no display object
        // is created.
        mSerialPort = M11SerialPort.open(port, BAUD);
    }

    public void close() {
        if (mSerialPort == null) {
            return;
        }
        mSerialPort.close();
        // Clearing the field makes close safe to call twice and turns later writes into no-ops.
        mSerialPort = null;
    }

    public void clear() throws IOException {
        if (mSerialPort == null) {
            return;
        }
        // Sends one control byte and no text.
        mSerialPort.getOutputStream().write(0x0C);
    }

    public void display(String value) throws IOException {
        displayValue(value, 48);
    }

    public void displayPrice(String value) throws IOException {
        displayValue(value, 49);
    }

    public void displayTotal(String value) throws IOException {
        displayValue(value, 50);
    }

    public void displayPayment(String value) throws IOException {
        displayValue(value, 51);
    }

    public void displayChange(String value) throws IOException {
        displayValue(value, 52);
    }

    /**
     * ESC s n lights the indicator (48 none, 49 price, 50 total, 51 payment, 52 change), then
     * ESC Q A shows the value up to CR.
     */
    private void displayValue(String value, int line) throws IOException {
        if (mSerialPort == null) {
            return;
        }
        byte[] lineBytes = new byte[]{0x1B, 0x73, (byte) line, 0x1B, 0x51, 0x41};
        // The value is encoded with the platform default charset; the trailing CR ends the ESC Q A
        // text.
        byte[] contentBytes = (value + "\r").getBytes();
        mSerialPort.getOutputStream().write(Bytes.concat(lineBytes, contentBytes));
    }
}
