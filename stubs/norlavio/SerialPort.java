// Stand-in for the Aclas scale SDK's serial port base class norlavio.SerialPort (not served by any
// registry). Written from this project's caller (norlavio/AclasScale): the port is an in-memory
// line named by the device path; what the app writes is kept for sent(device), and a test plays
// the scale with feed(device, bytes). The baud rate and data bits have no effect here.
package norlavio;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SerialPort {

    private static final Map<String, Line> LINES = new HashMap<String, Line>();

    private final Line mLine;
    private volatile boolean mClosed;

    private final InputStream mInputStream = new InputStream() {
        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) <= 0 ? -1 : one[0] & 0xFF;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            return mLine.read(b, off, len, SerialPort.this);
        }

        @Override
        public int available() {
            return mLine.available();
        }
    };

    private final OutputStream mOutputStream = new OutputStream() {
        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            if (mClosed) {
                throw new IOException("port closed");
            }
            mLine.write(b, off, len);
        }
    };

    public SerialPort(File device, int baudrate, int dataBit) throws SecurityException, IOException {
        if (device == null) {
            throw new IOException("no serial port given");
        }
        mLine = line(device.getPath());
    }

    public InputStream getInputStream() {
        return mInputStream;
    }

    public OutputStream getOutputStream() {
        return mOutputStream;
    }

    public void close() {
        mClosed = true;
        mLine.wake();
    }

    /**
     * Device side: bytes the scale at device sends to the app.
     */
    public static void feed(String device, byte[] data) {
        line(device).feed(data);
    }

    /**
     * Device side: everything the app has written to device so far.
     */
    public static byte[] sent(String device) {
        return line(device).sent();
    }

    private static synchronized Line line(String device) {
        Line line = LINES.get(device);
        if (line == null) {
            line = new Line();
            LINES.put(device, line);
        }
        return line;
    }

    private static class Line {
        private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
        private final ByteArrayOutputStream sent = new ByteArrayOutputStream();

        synchronized void feed(byte[] data) {
            pending.write(data, 0, data.length);
            notifyAll();
        }

        synchronized byte[] sent() {
            return sent.toByteArray();
        }

        synchronized void write(byte[] b, int off, int len) {
            sent.write(b, off, len);
        }

        synchronized int available() {
            return pending.size();
        }

        synchronized void wake() {
            notifyAll();
        }

        /**
         * Blocks until data comes, like a device read; -1 once the port is closed.
         */
        synchronized int read(byte[] b, int off, int len, SerialPort port) throws IOException {
            while (pending.size() == 0 && !port.mClosed) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            if (port.mClosed) {
                return -1;
            }
            byte[] all = pending.toByteArray();
            int n = Math.min(len, all.length);
            System.arraycopy(all, 0, b, off, n);
            pending.reset();
            pending.write(all, n, all.length - n);
            return n;
        }
    }
}
