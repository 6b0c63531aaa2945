// Stand-in for the HCD POS SDK's scanner com.lanrolor.hcdpos.scannermanager.scannerdecode.ScannerDecode
// (not served by any registry). Written from this project's callers (HCDPosManager,
// ExternalInputView). The scanner side is played by a test: scan(value) hands a code to every
// decoder that has been started and not stopped, as the scanner head would.
package com.lanrolor.hcdpos.scannermanager.scannerdecode;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScannerDecode {

    private static final List<ScannerDecode> STARTED = new CopyOnWriteArrayList<ScannerDecode>();

    private final Context mContext;
    private ScannerValueListener mListener;

    public ScannerDecode(Context context) {
        mContext = context;
    }

    public void startScanCode(ScannerValueListener listener) {
        mListener = listener;
        if (!STARTED.contains(this)) {
            STARTED.add(this);
        }
    }

    public void stopScanCode() {
        STARTED.remove(this);
        mListener = null;
    }

    /**
     * Scanner side: a code read by the scanner head, as it ends with CR LF.
     */
    public static void scan(String value) {
        for (ScannerDecode decode : STARTED) {
            ScannerValueListener listener = decode.mListener;
            if (listener != null) {
                listener.onScannerValue(value + "\r\n");
            }
        }
    }

    public interface ScannerValueListener {
        void onScannerValue(String value);
    }
}
