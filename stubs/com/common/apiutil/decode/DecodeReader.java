// Stand-in for the Telpo device SDK's scanner com.common.apiutil.decode.DecodeReader (not served by
// any registry). Written from this project's caller (support/thirdpart/TelpoManager). The scan
// head is played by a test: scan(bytes) hands the bytes to every open reader's listener.
package com.common.apiutil.decode;

import android.content.Context;

import com.common.callback.IDecodeReaderListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DecodeReader {

    private static final List<DecodeReader> OPEN = new CopyOnWriteArrayList<DecodeReader>();

    private final Context mContext;
    private int mBaudRate;
    private volatile IDecodeReaderListener mListener;

    public DecodeReader(Context context) {
        mContext = context;
    }

    /**
     * 0 when the reader is open.
     */
    public int open(int baudRate) {
        mBaudRate = baudRate;
        if (!OPEN.contains(this)) {
            OPEN.add(this);
        }
        return 0;
    }

    public int close() {
        OPEN.remove(this);
        return 0;
    }

    public void setDecodeReaderListener(IDecodeReaderListener listener) {
        mListener = listener;
    }

    /**
     * Scan head side: the bytes of one decoded code.
     */
    public static void scan(byte[] data) {
        for (DecodeReader reader : OPEN) {
            IDecodeReaderListener listener = reader.mListener;
            if (listener != null) {
                listener.onRecvData(data);
            }
        }
    }
}
