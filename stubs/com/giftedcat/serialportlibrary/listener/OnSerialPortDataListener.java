// Stand-in for the giftedcat serial port library's com.giftedcat.serialportlibrary.listener.
// OnSerialPortDataListener (not served by any registry). Written from this project's caller
// (support/serial/SerialCardInputManager).
package com.giftedcat.serialportlibrary.listener;

public interface OnSerialPortDataListener {

    void onDataReceived(byte[] bytes);
}
