package com.norrilio.device;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;

/**
 * A network printer on this machine: a loopback ServerSocket that a printer setting points at
 * (127.0.0.1 and {@link #port()}). It keeps every byte the program sends it, over any number of
 * connections, so a test reads back what the printer received.
 */
final class PrinterStandIn implements AutoCloseable {

    private static final Charset GBK = Charset.forName("GBK");

    private final ServerSocket mServer;
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();

    PrinterStandIn() throws IOException {
        this(0);
    }

    /** A printer on this port (0: any free one), e.g. one switched on again where it was before. */
    PrinterStandIn(int port) throws IOException {
        mServer = new ServerSocket();
        mServer.setReuseAddress(true);
        mServer.bind(new java.net.InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 10);
        Thread accept = new Thread(this::acceptLoop, "printer-stand-in");
        accept.setDaemon(true);
        accept.start();
    }

    int port() {
        return mServer.getLocalPort();
    }

    synchronized byte[] bytes() {
        return mReceived.toByteArray();
    }

    /** What the printer received, read as the GBK text the tickets are printed in. */
    String text() {
        return new String(bytes(), GBK);
    }

    /** Waits up to timeoutMs until the received text holds every one of parts; returns the text. */
    String awaitText(long timeoutMs, String... parts) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            String text = text();
            boolean all = true;
            for (String part : parts) {
                all &= text.contains(part);
            }
            if (all || System.currentTimeMillis() > end) {
                return text;
            }
            Thread.sleep(50);
        }
    }

    private void acceptLoop() {
        while (!mServer.isClosed()) {
            try {
                Socket socket = mServer.accept();
                Thread reader = new Thread(() -> read(socket), "printer-stand-in-read");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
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
