// Stand-in for the Renreria POS SDK's hardware service cn.renreria.service.PosService (printer,
// cash box, LED; not served by any registry). Written from this project's callers
// (PosServiceManager, PowerReceiver). It is a device that keeps what it receives: every print
// job's bytes in `received`, the cash box kicks in `cashBoxOpens`, the LED state in `ledOn`, so a
// test can read them back.
package cn.renreria.service;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.util.concurrent.atomic.AtomicInteger;

public class PosService {

    /**
     * Whether the device runs from its DC supply; PowerReceiver compares it with the AC state.
     */
    public static boolean dcPluged = false;

    public static final ByteArrayOutputStream received = new ByteArrayOutputStream();
    public static final AtomicInteger cashBoxOpens = new AtomicInteger();
    public static volatile boolean ledOn = false;

    private final Context mContext;

    public PosService(Context context) {
        mContext = context;
    }

    /**
     * Prints the first length bytes of data; 0 when the printer took them, -1 otherwise.
     */
    public int printerPrint(byte[] data, int length) {
        return printerWrite(data, length);
    }

    /**
     * Writes the first length bytes of data to the printer; 0 when it took them, -1 otherwise.
     */
    public int printerWrite(byte[] data, int length) {
        if (data == null || length < 0 || length > data.length) {
            return -1;
        }
        synchronized (received) {
            received.write(data, 0, length);
        }
        return 0;
    }

    public void openCashBox() {
        cashBoxOpens.incrementAndGet();
    }

    public void setLed(boolean on) {
        ledOn = on;
    }
}
