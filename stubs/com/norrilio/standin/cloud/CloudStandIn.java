// Stands in for the store's cloud server: the API that model/http/Api calls (DesHttpManagerImpl and
// HttpManagerImpl through xutils), its file server (Api.uploadImageSync, FILE_SERVER_URL) and the push
// server (PushController calls and the socket.io wake-up of controller/manager/push/SocketIOThread).
// A plain NanoHTTPD server on 127.0.0.1 only; it keeps what the program sends in memory (CloudCalls).
//
// Start:   CloudStandIn server = CloudStandIn.start(0);   // 0 = any free port; server.port(), server.stop()
// or:      java -cp app/target/classes:$(cat target/classpath.txt) com.norrilio.standin.cloud.CloudStandIn 8090
// Point the program at it with -Dnorrilio.cloud.host=127.0.0.1:PORT (read by cache/ServerHostConfigCache).
package com.norrilio.standin.cloud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norrilio.model.servlet.BaseUtils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.IHTTPSession;
import fi.iki.elonen.NanoHTTPD.Method;
import fi.iki.elonen.NanoHTTPD.Response;

public class CloudStandIn {

    /** The setting that points the program at a stand-in: host:port, read by ServerHostConfigCache. */
    public static final String HOST_PROPERTY = "norrilio.cloud.host";

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String JSON = "application/json; charset=utf-8";

    private final CloudCalls mCalls;
    private final NanoHTTPD mHttp;
    final List<CloudPushSocket> mSockets = new CopyOnWriteArrayList<>();

    private CloudStandIn(int port) {
        mCalls = new CloudCalls(this);
        mHttp = new NanoHTTPD("127.0.0.1", port) {
            @Override
            public Response serve(IHTTPSession session) {
                return CloudStandIn.this.serve(session);
            }

            @Override
            protected boolean useGzipWhenAccepted(Response r) {
                return false;
            }
        };
    }

    /** Starts a stand-in on 127.0.0.1:port (0 = a free port) and returns it. */
    public static CloudStandIn start(int port) throws IOException {
        CloudStandIn server = new CloudStandIn(port);
        // 60 s socket timeout: longer than the 25 s engine.io ping of the push socket
        server.mHttp.start(60000, true);
        return server;
    }

    public static void main(String[] args) throws Exception {
        CloudStandIn server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("cloud stand-in listening on http://" + server.host()
                + " ; run the program with -D" + HOST_PROPERTY + "=" + server.host());
        Thread.currentThread().join();
    }

    public int port() {
        return mHttp.getListeningPort();
    }

    /** "127.0.0.1:port", the value for {@link #HOST_PROPERTY}. */
    public String host() {
        return "127.0.0.1:" + port();
    }

    public void stop() {
        for (CloudPushSocket socket : mSockets) {
            socket.disconnect();
        }
        mHttp.stop();
    }

    // ---- for tests ----

    /** The last verification code sent to a mobile number or email address, null if none. */
    public String lastCode(String mobileOrEmail) {
        return mCalls.lastCode(mobileOrEmail);
    }

    /** Marks a purchase or payment order paid (activation code, value-added service, bill payment). */
    public void markPaid(String orderId) {
        mCalls.markPaid(orderId);
    }

    /** What the stand-in keeps for a store under a table name, e.g. rows(storeId, "StoreBill"). */
    public List<JsonObject> rows(int storeId, String table) {
        return mCalls.rows(storeId, table);
    }

    /** Puts a row (an object or JSON text) into a store's table; store 0 holds the system tables. */
    public void put(int storeId, String table, Object row) {
        mCalls.put(storeId, table, row);
    }

    /** The id of the newest store owned by the account of this mobile number or email, 0 if none. */
    public int storeIdOf(String mobileOrEmail) {
        return mCalls.storeIdOf(mobileOrEmail);
    }

    /** Queues a push message (MessagePush.handlerType, content) for a store and wakes its devices. */
    public void push(int storeId, String handlerType, String content) {
        mCalls.queueMessage(storeId, handlerType, content);
    }

    void wakeUp(int storeId) {
        for (CloudPushSocket socket : mSockets) {
            if (socket.storeId == storeId) {
                socket.wakeUp();
            }
        }
    }

    // ---- wire ----

    private Response serve(IHTTPSession session) {
        if ("websocket".equalsIgnoreCase(session.getHeaders().get("upgrade"))) {
            return new CloudPushSocket(this, session);
        }
        Map<String, String> files = new HashMap<>();
        Map<String, String> params = new HashMap<>();
        try {
            if (session.getUri().startsWith("/fs")) {
                return fileServer(session);
            }
            if (session.getMethod() == Method.POST || session.getMethod() == Method.PUT) {
                session.parseBody(files);
            }
            params.putAll(session.getParms());
            String body = files.remove("postData");
            if (body != null) {
                readBody(body, params);
            }
            if (session.getUri().endsWith("/u/create")) {
                return json(mCalls.shortUrl(params));
            }
            String des = params.get("d");
            if (des == null) {
                return json(mCalls.call(params).toString());
            }
            String answer = mCalls.call(decodeParams(des)).toString();
            return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, JSON, encrypt(answer));
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject error = new JsonObject();
            error.addProperty("code", -1);
            error.addProperty("message", e.toString());
            return NanoHTTPD.newFixedLengthResponse(Response.Status.INTERNAL_ERROR, JSON, error.toString());
        }
    }

    private static Response json(String text) {
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, JSON, text);
    }

    /** A body NanoHTTPD did not parse: JSON (Request.setObject) or key=value pairs. */
    private static void readBody(String body, Map<String, String> params) {
        String text = body.trim();
        if (text.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(text).getAsJsonObject().entrySet()) {
                JsonElement v = e.getValue();
                params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
            return;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                params.put(urlDecode(pair.substring(0, i)), urlDecode(pair.substring(i + 1)));
            }
        }
    }

    private static String urlDecode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    /** "d" holds DES(HttpUtils.joinParas(params)): key=value pairs joined by '&', values not encoded. */
    static Map<String, String> decodeParams(String des) throws Exception {
        String text = new String(cipher(Cipher.DECRYPT_MODE).doFinal(
                Base64.getMimeDecoder().decode(des.replace(' ', '+'))), UTF_8);
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                // kept as sent: '&' inside values stays %26 (ParseUtils.encodeAnd), the program decodes it
                params.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        return params;
    }

    static String encrypt(String text) throws Exception {
        return Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(UTF_8)));
    }

    /** The algorithm of util/DesSecurity with the key and vector of BaseUtils. */
    private static Cipher cipher(int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(BaseUtils.DES_KEY.getBytes(UTF_8))),
                new IvParameterSpec(BaseUtils.DES_IV.getBytes(UTF_8)));
        return cipher;
    }

    /**
     * The file server of Api.uploadImageSync: GET /tk gives a token, GET /upload checks it, POST /upload
     * (the image bytes as the body) stores them under curpath/name; GET /fs/f?f=curpath/name gives them back.
     */
    private Response fileServer(IHTTPSession session) throws IOException {
        String uri = session.getUri();
        Map<String, String> params = session.getParms();
        if (uri.endsWith("/tk")) {
            return json("{\"success\":true,\"token\":\"" + mCalls.newToken() + "\"}");
        }
        if (uri.endsWith("/upload")) {
            boolean known = mCalls.isToken(params.get("token"));
            if (known && session.getMethod() == Method.POST) {
                String length = session.getHeaders().get("content-length");
                byte[] data = new byte[length == null ? 0 : Integer.parseInt(length)];
                new DataInputStream(session.getInputStream()).readFully(data);
                String path = params.get("curpath");
                mCalls.files.put((path == null ? "" : path + "/") + params.get("name"), data);
            }
            return json("{\"success\":" + known + ",\"message\":\"" + (known ? "" : "token error") + "\"}");
        }
        byte[] data = mCalls.files.get(params.get("f"));
        if (data == null) {
            return NanoHTTPD.newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "not found");
        }
        return NanoHTTPD.newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                new ByteArrayInputStream(data), data.length);
    }
}
