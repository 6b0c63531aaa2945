// Stand-in for the minipos device SDK's built-in printer com.minipos.device.Printer (not served by
// any registry). Written from this project's caller (support/thirdpart/pes/PesManager). A printer
// that keeps every byte written to it in `received`.
package com.minipos.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Printer {

    public static final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private boolean mClosed;

    private Printer() {
    }

    public static Printer newInstance() {
        return new Printer();
    }

    public OutputStream getOutputStream() {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (mClosed) {
                    throw new IOException("printer closed");
                }
                synchronized (received) {
                    received.write(b, off, len);
                }
            }
        };
    }

    public void close() {
        mClosed = true;
    }
}
