// Stand-in for the giftedcat serial port library's com.giftedcat.serialportlibrary.listener.
// OnOpenSerialPortListener (not served by any registry). Written from this project's caller
// (support/serial/SerialCardInputManager).
package com.giftedcat.serialportlibrary.listener;

import java.io.File;

public interface OnOpenSerialPortListener {

    void onSuccess(File device);

    void onFail(File device, Status status);

    enum Status {
        NO_READ_WRITE_PERMISSION,
        OPEN_FAIL
    }
}
