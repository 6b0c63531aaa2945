/*
 * Exchanges text messages over one TCP connection, with an end-sign string between messages.
 * connect or the Socket constructor must run first, since it opens the buffered streams that all
 * reads and writes use. read decodes incoming bytes as UTF-8 into mBuffer, keeps the bytes of a
 * split character in mPending, and returns one message per call. Both buffers carry over between
 * calls until disConnect clears them.
 */
package com.norrilio.util.socket;

import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public class Socketer {
    protected static final int CONNECT_TIMEOUT = 10 * 1000;
    protected static final int CLOSE_TIMEOUT = 3 * 1000;
    protected static final int READ_TIMEOUT = 0;

    protected InetSocketAddress mRemoteAddr;
    /**
     * write(String) appends this delimiter and read() searches for it, so setEndSign changes both
     * directions.
     */
    protected String mEndSign = "\0";
    protected int mConnectTimeout = CONNECT_TIMEOUT;
    protected int mCloseTimeOut = CLOSE_TIMEOUT;
    protected int mReadTimeOut = READ_TIMEOUT;

    protected Socket mSocket;
    protected BufferedInputStream mReader;
    protected BufferedOutputStream mWriter;

    /**
     * Holds decoded text that has arrived but not been returned yet, and may hold the start of the
     * next message after a read.
     */
    protected StringBuffer mBuffer = new StringBuffer();
    // Trailing bytes of a UTF-8 character not yet complete; decoded once the rest arrives.
    private final ByteArrayOutputStream mPending = new ByteArrayOutputStream();

    /**
     * Returns how many leading bytes end on a whole UTF-8 character, checking at most the last
     * four bytes. An ASCII byte means everything is complete, a lead byte gives the needed length,
     * and continuation bytes are passed over. For data ending E4 BD with n = 5, the lead byte sits
     * at i = 3 and needs 3 bytes but has only 2, so 3 is returned.
     */
    private static int completeLength(byte[] data) {
        int n = data.length;
        for (int i = n - 1; i >= 0 && i >= n - 4; i--) {
            int b = data[i] & 0xFF;
            if (b < 0x80) {
                return n;
            }
            if (b >= 0xC0) {
                int need = b >= 0xF0 ? 4 : (b >= 0xE0 ? 3 : 2);
                return n - i >= need ? n : i;
            }
        }
        return n;
    }

    /**
     * Expects host:port. An empty address leaves mRemoteAddr null, so connect returns without
     * connecting, and a string with no colon makes substring throw.
     */
    public Socketer(String remoteAddress) {
        if(!CheckUtils.isEmpty(remoteAddress)) {
            String host = remoteAddress.substring(0, remoteAddress.indexOf(":"));
            String port = remoteAddress.substring(remoteAddress.indexOf(":") + 1);
            mRemoteAddr = new InetSocketAddress(host, ParseUtils.parseInt(port));
        }
    }

    public Socketer(String host, int port) {
        mRemoteAddr = new InetSocketAddress(host, port);
    }

    public Socketer(InetSocketAddress remoteAddress) {
        mRemoteAddr = remoteAddress;
    }

    /**
     * Wraps a socket that is already connected; if a stream cannot be obtained, the error is only
     * printed and that stream stays null.
     */
    public Socketer(Socket socket) {
        mSocket = socket;
        try {
            mReader = new BufferedInputStream(mSocket.getInputStream());
            mWriter = new BufferedOutputStream(mSocket.getOutputStream());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public InetSocketAddress getRemoteAddress() {
        return mRemoteAddr;
    }

    public Socket getSocket(){
        return mSocket;
    }

    public void setConnectTimeOut(int connectTimeout) {
        mConnectTimeout = connectTimeout;
    }

    public void setCloseTimeOut(int closeTimeOut) {
        mCloseTimeOut = closeTimeOut;
    }

    public void setReadTimeOut(int readTimeOut) {
        this.mReadTimeOut = readTimeOut;
    }

    /**
     * Connects a bare socket without applying socket options or creating mReader and mWriter.
     */
    public void testConnect() throws Exception {
        if (mRemoteAddr == null) {
            System.out.println("connect():mRemoteAddr->" + mRemoteAddr);
            return;
        }

        mSocket = new Socket();
        mSocket.connect(mRemoteAddr, mConnectTimeout);
        String remoteIp = mRemoteAddr.getAddress().getHostAddress();
        int remotePort = mRemoteAddr.getPort();
        System.out.println("connect():remoteIp->" + remoteIp + " remotePort->" + remotePort);
    }

    public void connect() throws Exception {
        if (mRemoteAddr == null) {
            System.out.println("connect():mRemoteAddr->" + mRemoteAddr);
            return;
        }

        mSocket = new Socket();
        mSocket.setKeepAlive(true);
        mSocket.setSoLinger(true, mCloseTimeOut);
        mSocket.setSoTimeout(mReadTimeOut);
        mSocket.setTcpNoDelay(true);

        mSocket.connect(mRemoteAddr, mConnectTimeout);
        mReader = new BufferedInputStream(mSocket.getInputStream());
        mWriter = new BufferedOutputStream(mSocket.getOutputStream());
        String remoteIp = mRemoteAddr.getAddress().getHostAddress();
        int remotePort = mRemoteAddr.getPort();
        System.out.println("connect():remoteIp->" + remoteIp + " remotePort->" + remotePort);
    }

    /**
     * mBuffer is tested first, so a message left from an earlier call is returned without touching
     * the socket. Otherwise the loop reads up to 1024 bytes at a time until the end sign arrives
     * or the stream ends.
     */
    public String read() throws IOException {
        System.out.println("read() start...");
        if (!this.isConnected()) {
            System.out.println("read():isConnected->" + this.isConnected());
            throw new IOException("read failed!");
        }

        byte[] bs = new byte[1024];
        String str = "";
        int length = -1;
        while (mBuffer.toString().indexOf(mEndSign) < 0 && (length = mReader.read(bs)) > 0) {
            mPending.write(bs, 0, length);
            byte[] all = mPending.toByteArray();
            int end = completeLength(all);
            // Only the complete prefix is decoded, and the incomplete tail goes back into mPending
            // to join the next chunk. For example, if the last two bytes start a three-byte
            // character, end is the length minus 2.
            mPending.reset();
            mPending.write(all, end, all.length - end);
            str = new String(all, 0, end, "UTF-8");
            System.out.println("str:" + str);
            mBuffer.append(str);
        }

        if (!this.isConnected()) {
            System.out.println("read():isConnected->" + this.isConnected());
            throw new IOException("read failed!");
        }

        String readString = "";
        // If the stream ended before any end sign, an empty string is returned and the partial
        // text stays in mBuffer. Otherwise the message and the one character at index are removed.
        int index = mBuffer.toString().indexOf(mEndSign);
        if (index != -1) {
            readString = mBuffer.substring(0, index);
            mBuffer.delete(0, index + 1);
        }

        System.out.println("read():sb->" + mBuffer.toString());
        System.out.println("read():readString->" + readString);
        System.out.println("read() end...");
        return readString;
    }

    /**
     * Raw reads go straight to the stream and do not see text already held in mBuffer or mPending.
     */
    public int read(byte[] buffer) throws IOException {
        return mReader.read(buffer);
    }

    public int read(byte[] buffer, int offset, int length) throws IOException {
        return mReader.read(buffer, offset, length);
    }

    /**
     * Empty data sends nothing, not even the end sign, and the text is encoded with the platform
     * default charset.
     */
    public void write(String data) throws IOException {
        if (!isConnected()) {
            throw new IOException("write failed!");
        }

        if(CheckUtils.isEmpty(data)){
            return;
        }

        data += (mEndSign);
        mWriter.write(data.getBytes());
        mWriter.flush();
        System.out.println("write():data->" + data);
    }

    public void write(byte[] buffer) throws IOException {
        if (!isConnected()) {
            System.out.println("write():isConnected->" + this.isConnected());
            throw new IOException("write failed!");
        }

        mWriter.write(buffer);
        mWriter.flush();
        System.out.println("write():buffer->" + new String(buffer));
    }

    public void write(byte[] buffer, int offset, int length) throws IOException {
        if (!isConnected()) {
            System.out.println("write():isConnected->" + this.isConnected());
            throw new IOException("write failed!");
        }

        mWriter.write(buffer, offset, length);
        mWriter.flush();
        System.out.println("write():buffer->" + new String(buffer));
    }

    /**
     * When not connected, returns at once and leaves both buffers as they are. Otherwise it clears
     * them, closes the streams and the socket, and sets mSocket to null so isConnected turns
     * false.
     */
    public void disConnect() {
        if (!isConnected()) {
            System.out.println("disConnect():isConnected->" + this.isConnected());
            return;
        }

        mBuffer = new StringBuffer();
        mPending.reset();

        System.out.println("disConnect() start");
        try {
            if(mReader != null){
                mReader.reset();
            }
        } catch (Exception e) {
        }

        close(mReader);
        System.out.println("disConnect() start2");
        close(mWriter);
        System.out.println("disConnect() start3");

        try {
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }

            System.out.println("disConnect() success!");
        } catch (IOException e) {
            e.printStackTrace();
            System.out.println("disConnect() failed!");
        }
    }

    public void setEndSign(String endSign) {
        mEndSign = endSign;
    }

    /**
     * Socket.isConnected stays true after the peer closes, so this only reports that a socket
     * exists and once connected.
     */
    public boolean isConnected() {
        return (mSocket != null && mSocket.isConnected());
    }

    public void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void sendUrgentData(int urgentData) throws IOException {
        if (!isConnected()) {
            throw new IOException("sendUrgentData failed!");
        }
        mSocket.sendUrgentData(urgentData);
    }

}
