// Part of the stand-in for the minipos device SDK (com.minipos.device, not served by any registry):
// the in-memory line behind a named serial port. What the app writes is kept in `sent`; what the
// attached device answers is queued with `feed` and read back by the app.
package com.minipos.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

class PortLine {

    private static final Map<String, PortLine> LINES = new HashMap<String, PortLine>();

    final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();

    static synchronized PortLine of(String port) {
        String key = String.valueOf(port);
        PortLine line = LINES.get(key);
        if (line == null) {
            line = new PortLine();
            LINES.put(key, line);
        }
        return line;
    }

    synchronized void feed(byte[] data) {
        pending.write(data, 0, data.length);
        notifyAll();
    }

    synchronized byte[] sent() {
        return sent.toByteArray();
    }

    synchronized void write(byte[] data, int off, int len) {
        sent.write(data, off, len);
    }

    synchronized int available() {
        return pending.size();
    }

    synchronized void clearInput() {
        pending.reset();
    }

    /**
     * Waits up to timeoutMs (0: until data comes or the reader is closed) and takes at most len
     * bytes; 0 when nothing came in time, -1 when closed.
     */
    synchronized int read(byte[] buf, int off, int len, long timeoutMs, Reader reader) throws IOException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (pending.size() == 0 && !reader.closed) {
            long wait = timeoutMs <= 0 ? 0 : end - System.currentTimeMillis();
            if (timeoutMs > 0 && wait <= 0) {
                return 0;
            }
            try {
                wait(wait);
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        if (reader.closed) {
            return -1;
        }
        byte[] all = pending.toByteArray();
        int n = Math.min(len, all.length);
        System.arraycopy(all, 0, buf, off, n);
        pending.reset();
        pending.write(all, n, all.length - n);
        return n;
    }

    synchronized void close(Reader reader) {
        reader.closed = true;
        notifyAll();
    }

    /**
     * One opened port's view of the line.
     */
    static class Reader {
        volatile boolean closed;
    }

    InputStream inputStream(final Reader reader) {
        return new InputStream() {
            @Override
            public int read() throws IOException {
                byte[] one = new byte[1];
                int n = read(one, 0, 1);
                return n <= 0 ? -1 : one[0] & 0xFF;
            }

            @Override
            public int read(byte[] b, int off, int len) throws IOException {
                return PortLine.this.read(b, off, len, 0, reader);
            }

            @Override
            public int available() {
                return PortLine.this.available();
            }

            @Override
            public void close() {
                PortLine.this.close(reader);
            }
        };
    }

    OutputStream outputStream(final Reader reader) {
        return new OutputStream() {
            @Override
            public void write(int b) throws IOException {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) throws IOException {
                if (reader.closed) {
                    throw new IOException("port closed");
                }
                PortLine.this.write(b, off, len);
            }
        };
    }
}
