package com.norrilio.sell;

import com.norrilio.cache.PrinterCache;
import com.norrilio.constant.res.PrintTypeEnum;
import com.norrilio.controller.IPrinterSettingController;
import com.norrilio.controller.entity.PrinterAttributeConfig;
import com.norrilio.controller.entity.setting.PrinterSettingVo;
import com.norrilio.testing.TestShop;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * A network ticket printer on loopback, saved in the shop as the printer setting dialog saves one
 * (interface 1, ip 127.0.0.1, every ticket type ticked). It keeps the bytes it receives.
 */
final class Printers implements AutoCloseable {

    final String departId = IdUtils.newId();
    private final ServerSocket mServer = new ServerSocket(0, 10, InetAddress.getByName("127.0.0.1"));
    private final ByteArrayOutputStream mReceived = new ByteArrayOutputStream();

    /** scenarios: "front" (receipts) or "kitchen" (tickets of the categories that name its departId). */
    Printers(String scenarios) throws Exception {
        Thread accept = new Thread(this::accept, "printer-" + scenarios);
        accept.setDaemon(true);
        accept.start();
        PrinterAttributeConfig config = new PrinterAttributeConfig();
        config.devId = DeviceUtils.devId;
        config.scenarios = scenarios;
        config.interfaceType = 1;
        config.lineCharNumber = 48;
        config.ip = "127.0.0.1";
        config.port = mServer.getLocalPort();
        config.ticketList = new ArrayList<String>();
        for (PrintTypeEnum type : PrintTypeEnum.values()) {
            config.ticketList.add(type.getId());
        }
        PrinterSettingVo vo = new PrinterSettingVo();
        vo.departID = departId;
        vo.departName = scenarios;
        vo.attributeConfigJson = JsonUtils.to(config);
        vo.userId = LoginManager.getInstance().getUserID();
        TestShop.controller(IPrinterSettingController.class).addPrinter(vo);
        PrinterCache.clear();
    }

    /** How many times the received bytes hold this text. */
    int count(String text) {
        try {
            return await(0).split(java.util.regex.Pattern.quote(text), -1).length - 1;
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The received text (GBK, as the tickets are sent) once it holds every part, or after timeoutMs. */
    String await(long timeoutMs, String... parts) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            String text;
            synchronized (mReceived) {
                text = new String(mReceived.toByteArray(), Charset.forName("GBK"));
            }
            boolean all = true;
            for (String part : parts) {
                all &= text.contains(part);
            }
            if (all || System.currentTimeMillis() > end) {
                return text;
            }
            TestShop.idleFor(50);
        }
    }

    private void accept() {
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
    }

    private void read(Socket socket) {
        try (Socket s = socket; InputStream in = s.getInputStream()) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                synchronized (mReceived) {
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
