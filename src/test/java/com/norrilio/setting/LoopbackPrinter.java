package com.norrilio.setting;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

/** A network printer on this machine: a loopback socket that keeps every byte the program sends it, read as GBK text. */
public final class LoopbackPrinter implements AutoCloseable {

    private final ServerSocket mServer;
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();

    public LoopbackPrinter() throws IOException {
        mServer = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!mServer.isClosed()) {
                try {
                    Socket socket = mServer.accept();
                    Thread reader = new Thread(() -> read(socket));
                    reader.setDaemon(true);
                    reader.start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public int port() {
        return mServer.getLocalPort();
    }

    public synchronized String text() {
        return new String(mReceived.toByteArray(), Charset.forName("GBK"));
    }

    private void read(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                synchronized (this) {
                    mReceived.write(buffer, 0, n);
                }
            }
        } catch (IOException ignored) {
            // the program closed the connection
        }
    }

    @Override
    public void close() throws IOException {
        mServer.close();
    }
}
