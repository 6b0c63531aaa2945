package com.norrilio.testing;

import com.norrilio.cache.PrinterCache;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.controller.IPrinterSettingController;
import com.norrilio.controller.entity.PrinterAttributeConfig;
import com.norrilio.controller.entity.setting.PrinterSettingVo;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * A network printer on this machine: a loopback ServerSocket that a printer setting points at
 * (127.0.0.1 and {@link #port()}). It keeps every byte the program sends it, over any number of
 * connections, so a test reads back what the printer received (GBK text, as the tickets are sent).
 */
public class LoopbackPrinter implements AutoCloseable {

    /**
     * Bytes are kept raw and decoded only when read back, so a character split across two reads
     * still decodes whole.
     */
    private static final Charset GBK = Charset.forName("GBK");

    /** The printer department a setting saved by {@link #saved(String)} names. */
    public final String departId = IdUtils.newId();
    private final ServerSocket mServer;
    /**
     * Shared by every reader thread; each write to it and each copy out of it is synchronized on
     * this printer.
     */
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();

    public LoopbackPrinter() throws IOException {
        this(0);
    }

    /** A printer on this port (0: any free one), e.g. one switched on again where it was before. */
    public LoopbackPrinter(int port) throws IOException {
        // The socket is created unbound so that SO_REUSEADDR is set before bind, which lets a
        // printer reopen on the port a closed one just used; up to 10 connections may wait to be
        // accepted.
        mServer = new ServerSocket();
        mServer.setReuseAddress(true);
        mServer.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 10);
        // A daemon thread, so a printer a test forgot to close never keeps the test JVM alive.
        Thread accept = new Thread(this::acceptLoop, "loopback-printer");
        accept.setDaemon(true);
        accept.start();
    }

    /**
     * A ticket printer saved in the shop as the printer setting dialog saves one (interface 1, every
     * ticket type ticked). scenarios: "front" (receipts) or "kitchen" (tickets of the categories that
     * name its departId).
     */
    public static LoopbackPrinter saved(String scenarios) throws Exception {
        LoopbackPrinter printer = new LoopbackPrinter();
        PrinterAttributeConfig config = new PrinterAttributeConfig();
        config.devId = DeviceUtils.devId;
        config.scenarios = scenarios;
        config.interfaceType = 1;
        config.lineCharNumber = 48;
        config.ip = "127.0.0.1";
        // The setting takes this socket's actual port, which for port 0 is only known after bind.
        config.port = printer.port();
        config.ticketList = new ArrayList<String>();
        // Every print type is ticked, so no kind of ticket is left out of what this printer
        // receives.
        for (PrintTypeEnum type : PrintTypeEnum.values()) {
            config.ticketList.add(type.getId());
        }
        PrinterSettingVo vo = new PrinterSettingVo();
        vo.departID = printer.departId;
        vo.departName = scenarios;
        vo.attributeConfigJson = JsonUtils.to(config);
        vo.userId = LoginManager.getInstance().getUserID();
        TestShop.controller(IPrinterSettingController.class).addPrinter(vo);
        // Emptied after saving so that the program's next print reads the printer settings again,
        // this new one included.
        PrinterCache.clear();
        return printer;
    }

    public int port() {
        return mServer.getLocalPort();
    }

    public synchronized byte[] bytes() {
        return mReceived.toByteArray();
    }

    public String text() {
        return new String(bytes(), GBK);
    }

    /** How many times the received text holds this text. */
    public int count(String text) {
        // A limit of -1 keeps trailing empty strings, so the piece count minus one is the match
        // count even when the text ends with a match: "a,b,a" split on "a" gives ["", ",b,", ""],
        // and 3 - 1 = 2.
        return text().split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    /** The received text once it holds every part, or after timeoutMs (idling the main looper meanwhile). */
    public String await(long timeoutMs, String... parts) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            String text = text();
            boolean all = true;
            for (String part : parts) {
                all &= text.contains(part);
            }
            // At the timeout the text is returned as received instead of throwing, so the caller's
            // assertion shows what did arrive.
            if (all || System.currentTimeMillis() > end) {
                return text;
            }
            // Runs the main looper between checks, so print work posted to the main thread can go
            // on while the readers collect.
            TestShop.idleFor(50);
        }
    }

    private void acceptLoop() {
        while (!mServer.isClosed()) {
            try {
                // Each accepted socket's stream goes to its own reader; the reader's
                // try-with-resources closes the stream, and with it the socket, when the program
                // disconnects.
                keep(mServer.accept().getInputStream());
            } catch (IOException e) {
                // accept() throws once close() has closed the server, which ends this thread.
                return;
            }
        }
    }

    /** Keeps what comes in on this stream too, e.g. a USB printer's: its connection's outgoing data (Robolectric's shadow). */
    public void keep(InputStream stream) {
        // One reader per stream, so an idle connection never holds up the accepting of the next
        // one.
        Thread reader = new Thread(() -> read(stream), "loopback-printer-read");
        reader.setDaemon(true);
        reader.start();
    }

    private void read(InputStream stream) {
        try (InputStream in = stream) {
            byte[] buffer = new byte[4096];
            // read returns -1 at end of stream; the buffer is 4096 bytes, so a read of 0 does not
            // occur here.
            for (int n; (n = in.read(buffer)) > 0; ) {
                // Locks once per chunk, so bytes() never sees half a chunk, though chunks from
                // different connections may interleave.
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
        // Only the listening socket is closed; connections already accepted keep being read until
        // the program closes them.
        mServer.close();
    }
}
