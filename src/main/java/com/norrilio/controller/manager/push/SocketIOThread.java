/*
 * Keeps a socket.io websocket connection to the push server alive and turns server events into
 * actions. run retries startSocketIO every 5 s until the connect call is issued, signing the URL
 * with a token built from device id, store id, timestamp and a random nonce. After connecting, a
 * heartbeat thread watches for missed heartbeat events. Disconnects, connection errors and
 * heartbeat timeouts all tear the socket down, refresh the server address and rerun the connect
 * loop. A wake-up event schedules an HTTP poll through a private HandlerThread, and setStop
 * releases the socket and that thread together.
 */
package com.norrilio.controller.manager.push;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.common.collect.Lists;
import com.norrilio.cache.NetworkStateCache;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.support.eventBus.NetworkChangeEvent;
import com.norrilio.ui.manager.DeviceStopCheckManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EncryptUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.HttpUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ReflectUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.thread.BaseThread;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;
import io.socket.engineio.client.Transport;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.ArrayUtils;
import org.json.JSONObject;

/**
 * socket.io
 *
 */
public class SocketIOThread extends BaseThread {

    private static final String PUSH_WAKE_UP = "wake_up"; // 激活服务器抛出消息事件
    public static final String EVENT_HEARTBEAT = "heartbeat_event";
    private static final String EVENT_WAKE_UP = "wake_up_event";
    private static final String EVENT_CONN_RESET = "conn_reset_event";
    private static final String EVENT_AUTH_FAIL = "auth_fail_event";
    /**
     * Appended as the final key= element of the string signed in createToken. It never appears in
     * the connection URL.
     */
    private static final String KEY = "YOUR_SOCKET_TOKEN_KEY";

    /**
     * Private looper thread that owns mHandler. It lives from construction until setStop, so
     * wake-up polls are started from this thread rather than from socket callback threads.
     */
    private HandlerThread mHandlerThread;
    private Handler mHandler;
    private Socket mSocket;
    /**
     * At most one heartbeat thread exists at a time, because startHeartbeatThread stops the
     * previous one before creating a new one.
     */
    private HeartbeatThread mHeartbeatThread;

    public SocketIOThread() {
        setupHandler();
    }

    private void setupHandler() {
        mHandlerThread = new HandlerThread(getName());
        mHandlerThread.start();
        mHandler = new Handler(mHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any message, whatever its what value, starts an HTTP poll. onWakeUp only ever
                // sends what = 0.
                PushManager.getInstance().startPushMessageThread();
            }
        };
    }

    @Override
    public void setStop() {
        super.setStop();

        stopSocketIO();
        // Call setStop at most once: stopHandler dereferences mHandlerThread and then nulls it.
        stopHandler();
    }

    private void stopHandler() {
        mHandlerThread.quit();
        mHandlerThread = null;
        // With mHandler null, onWakeUp skips scheduling after the thread has stopped.
        mHandler = null;
    }

    @Override
    public void run() {
        // Retries only failures thrown while building or starting the socket. Once connect() has
        // been issued the loop exits, and later failures arrive through the error and disconnect
        // listeners instead.
        while (true) {
            if (mIsStop)
                return;

            LogUtils.d("start SocketIOThread...");
            try {
                startSocketIO();
                break;
            } catch (Exception e) {
                e.printStackTrace();

                // Releases any partial socket from the failed attempt so its listeners cannot fire
                // later.
                stopSocketIO();
                // Refreshes the server settings before the next attempt, which re-reads
                // WEB_SOCKET_SERVER_URL.
                ServerHostConfigCache.refreshWebsocketServer();
                SystemUtils.sleep(5000L);
            }
        }
    }

    public synchronized void startSocketIO() throws Exception {
        String baseUrl = ServerHostConfigCache.WEB_SOCKET_SERVER_URL;
        String devId = DeviceUtils.devId;
        String groupId = String.valueOf(StoreCache.getStoreId());
        // The timestamp and random nonce make every token differ between attempts, even for the
        // same device and store.
        long timestamp = TimeUtils.nowLong();
        String nonceString = UUID.randomUUID().toString();
        boolean hasGroupUnique = false;
        String token = createToken(devId, groupId, timestamp, nonceString, hasGroupUnique, KEY);

        // The same values that were signed go into the query string, so the token can be
        // recomputed from these parameters plus the key.
        Map<String, String> uriTokenParams = new HashMap<>();
        uriTokenParams.put("devId", devId);
        uriTokenParams.put("groupId", groupId);
        uriTokenParams.put("timestamp", String.valueOf(timestamp));
        uriTokenParams.put("nonceString", nonceString);
        uriTokenParams.put("hasGroupUnique", String.valueOf(hasGroupUnique));
        uriTokenParams.put("token", token);

        String newUrl = HttpUtils.newUrl(baseUrl, uriTokenParams);
        LogUtils.d("url:" + newUrl);
        IO.Options opts = new IO.Options();
        // Websocket only, so no long-polling fallback is tried. forceNew makes the client build a
        // new manager instead of reusing a cached one for the same URL, which matters because
        // every reconnect creates a fresh socket.
        opts.transports = new String[]{"websocket"};
        opts.forceNew = true;
        opts.path = ServerHostConfigCache.WEB_SOCKET_PATH;
        mSocket = IO.socket(newUrl, opts);
        // Registered on the manager rather than the socket because transport events are emitted by
        // the manager. See onTransport for the Host header override.
        mSocket.io().on("transport", onTransport);
        mSocket.on("connect", onConnect);
        mSocket.on("disconnect", onDisconnect);
        mSocket.on("connect_error", onConnectError);
        mSocket.on("connect_timeout", onConnectError);
        mSocket.on("reconnect_error", onConnectError);
        mSocket.on("ping", onPing);
        mSocket.on(EVENT_WAKE_UP, onWakeUp);
        mSocket.on(EVENT_AUTH_FAIL, onAuthFail);
        mSocket.on(EVENT_CONN_RESET, onConnReset);
        mSocket.on(EVENT_HEARTBEAT, onHeartbeat);
        // All listeners are attached before connect so that no early connect or error event is
        // missed.
        mSocket.connect();
        LogUtils.d("socket io connect start...");
    }

    public synchronized void stopSocketIO() {
        LogUtils.d("stopSocketIO enter...");
        if (mSocket == null)
            return;

        // Listeners are removed before disconnect so that the disconnect event raised by this call
        // never reaches onDisconnect and triggers another restart.
        mSocket.io().off("transport", onTransport);
        mSocket.off("connect", onConnect);
        mSocket.off("disconnect", onDisconnect);
        mSocket.off("connect_error", onConnectError);
        mSocket.off("connect_timeout", onConnectError);
        mSocket.off("reconnect_error", onConnectError);
        mSocket.off("ping", onPing);
        mSocket.off(EVENT_WAKE_UP, onWakeUp);
        mSocket.off(EVENT_AUTH_FAIL, onAuthFail);
        mSocket.off(EVENT_CONN_RESET, onConnReset);
        mSocket.off(EVENT_HEARTBEAT, onHeartbeat);
        mSocket.disconnect();
        // A null socket is how restartSocketIODelay and startHeartbeatThread tell that the
        // connection has already been torn down.
        mSocket = null;
    }

    private Emitter.Listener onTransport = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.d("onTransport args:" + Arrays.toString(args));
            Transport transport = (Transport) args[0];
            transport.on("requestHeaders", new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    LogUtils.d("onRequestHeaders args:" + Arrays.toString(args));
                    // The engine passes in its mutable header map, so changes made here alter the
                    // handshake request.
                    Map<String, List<String>> headers = (Map) args[0];
                    String host = ServerHostConfigCache.WEB_SOCKET_SERVER_HOST;
                    // When a host is configured, the Host header is replaced, letting the URL
                    // point at one address while the request names another host. An empty host
                    // leaves the default header alone.
                    if (!CheckUtils.isEmpty(host)) {
                        headers.put("Host", Arrays.asList(host));
                    }
                }
            });
        }
    };

    private Emitter.Listener onConnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.d("onConnect args:" + Arrays.toString(args));
            // Connection state is updated and broadcast before the heartbeat starts, so
            // subscribers see the device as online first.
            NetworkStateCache.setIsConnect(true);
            EventBusUtils.post(new NetworkChangeEvent(true));

            startHeartbeatThread();
        }
    };

    /**
     * Shared recovery path for disconnect, connect error and heartbeat timeout. The null check
     * inside the lock lets only the first of several near-simultaneous triggers proceed; later
     * ones find mSocket already null and return. The winner refreshes the server address, waits 5
     * s and reruns the connect loop on the thread that delivered the event, so that thread is
     * blocked while it waits.
     */
    private void restartSocketIODelay() {
        stopHeartbeatThread();

        synchronized (this) {
            if (mSocket == null)
                return;
            stopSocketIO();
        }
        ServerHostConfigCache.refreshWebsocketServer();
        SystemUtils.sleep(5000L);
        run();
    }

    private Emitter.Listener onDisconnect = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.d("onDisconnect args:" + Arrays.toString(args));
            NetworkStateCache.setIsConnect(false);
            EventBusUtils.post(new NetworkChangeEvent(false));

            // 重新建立网络连接
            restartSocketIODelay();
        }
    };

    private Emitter.Listener onConnectError = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.d("onConnectError args:" + Arrays.toString(args));
            NetworkStateCache.setIsConnect(false);
            EventBusUtils.post(new NetworkChangeEvent(false));

            // 重新建立网络连接
            restartSocketIODelay();
        }
    };

    private Emitter.Listener onWakeUp = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.d("onWakeUp args:" + Arrays.toString(args));
            StringRsp rsp = parseToResultObject(StringRsp.class, args);
            LogUtils.d("wake up rsp:" + rsp);
            // Only a successful response whose data equals wake_up schedules a poll. Any other
            // payload is logged and ignored.
            if (rsp != null && ResultHelper.isSuccess(rsp) &&
                    CheckUtils.isEquals(rsp.data, PUSH_WAKE_UP)) {
                if (mHandler != null) {
                    // Debounces bursts by cancelling any pending poll and rescheduling 500 ms
                    // after the latest wake-up. For example, wake-ups at 0 ms and 300 ms produce a
                    // single poll at about 800 ms.
                    mHandler.removeMessages(0);
                    mHandler.sendEmptyMessageDelayed(0, 500);
                }
            }
        }
    };

    private Emitter.Listener onAuthFail = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.d("onAuthFail args:" + Arrays.toString(args));
        }
    };

    private Emitter.Listener onConnReset = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.d("onConnReset args:" + Arrays.toString(args));
            Result result = parseToResultObject(Result.class, args);
            LogUtils.d("onConnReset result:" + result);
            // Whatever the parse yields is handed to the stop check, including null when the
            // payload is not a JSON object.
            DeviceStopCheckManager.getInstance().checkDeviceStop(result);
        }
    };

    private Emitter.Listener onPing = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.d("onPing args:" + Arrays.toString(args));
        }
    };

    private Emitter.Listener onHeartbeat = new Emitter.Listener() {
        @Override
        public void call(Object... args) {
            LogUtils.d("onHeartbeat args:" + Arrays.toString(args));
            // 重置心跳超时标记
            resetHeartbeatTimeout();
        }
    };

    private synchronized void startHeartbeatThread() {
        // Stopping first guarantees that a reconnect never leaves an older heartbeat thread
        // running alongside the new one.
        stopHeartbeatThread();
        if (mSocket == null)
            return;

        LogUtils.d("start startHeartBeatThread...");
        // The ping interval and timeout are read by reflection from the client's engine, so the
        // heartbeat follows the values set during the engine handshake.
        Object engine = ReflectUtils.getFieldValue(mSocket.io(), "engine");
        long pingInterval = ReflectUtils.getFieldLong(engine, "pingInterval");
        long pingTimeout = ReflectUtils.getFieldLong(engine, "pingTimeout");
        LogUtils.d("onConnect pingInterval:" + pingInterval + "  pingTimeout:" + pingTimeout);
        mHeartbeatThread = new HeartbeatThread(pingInterval, pingTimeout, mSocket);
        mHeartbeatThread.setSleepBefore(true);
        mHeartbeatThread.start();
        // A timeout goes through the same recovery path as a disconnect.
        mHeartbeatThread.setOnTimeoutListener(new HeartbeatThread.OnTimeoutListener() {
            @Override
            public void onTimeout() {
                LogUtils.d("heartbeat ping timeout...");

                // 重新建立网络连接
                restartSocketIODelay();
            }
        });
    }

    private void resetHeartbeatTimeout() {
        // Does nothing when no heartbeat thread is running, for example when a heartbeat event
        // arrives after teardown.
        if (mHeartbeatThread != null)
            mHeartbeatThread.setTimeout(false);
    }

    private synchronized void stopHeartbeatThread() {
        LogUtils.d("stopHeartbeatThread enter...");
        if (mHeartbeatThread != null) {
            mHeartbeatThread.setStop();
            mHeartbeatThread = null;
        }
    }

    /**
     * Event names that may arrive as the first argument ahead of the payload. They are stripped
     * before parsing.
     */
    private static final String[] EXCLUDE_RESULT_EVENTS = {EVENT_WAKE_UP, EVENT_CONN_RESET,
            EVENT_AUTH_FAIL};

    private Object[] getFinalResultObjects(Object[] outers) {
        if (CheckUtils.isEmpty(outers))
            return outers;

        // 第一个参数判断
        if (CheckUtils.isOrEquals(outers[0].toString(), EXCLUDE_RESULT_EVENTS)) {
            outers = ArrayUtils.remove(outers, 0);
        }
        return outers;
    }

    private <T> T parseToResultObject(Class<T> clazz, Object... objects) {
        objects = getFinalResultObjects(objects);
        if (CheckUtils.isEmpty(objects))
            return null;
        // Only a JSON object payload is parsed. Strings, arrays or other types yield null.
        if (objects[0] instanceof JSONObject) {
            return parseToObject(clazz, (JSONObject) objects[0]);
        }
        return null;
    }

    private <T> T parseToObject(Class<T> clazz, JSONObject jsonObject) {
        if (jsonObject == null)
            return null;
        T t = null;
        try {
            // Requires a no-argument constructor. Fields listed by ReflectUtils are filled by name
            // with the raw JSON value, so a value whose type does not match its field throws. The
            // exception is caught, and the object comes back with the fields set so far, or null
            // if instantiation itself failed.
            t = clazz.newInstance();
            List<Field> fields = ReflectUtils.getAllFieldList(clazz);
            if (CheckUtils.isEmpty(fields))
                return t;

            for (Field field : fields) {
                if (jsonObject.has(field.getName())) {
                    Object value = jsonObject.get(field.getName());
                    field.setAccessible(true);
                    field.set(t, value);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    private String createToken(String devId, String groupId, long timestamp, String nonceString,
                               boolean hasGroupUnique, String key) {
        List<String> params = Lists.newArrayList();
        params.add("devId=" + devId);
        params.add("groupId=" + groupId);
        params.add("timestamp=" + timestamp);
        params.add("nonceString=" + nonceString);
        params.add("hasGroupUnique=" + hasGroupUnique);
        return createToken(params, key);
    }

    private String createToken(List<String> params, String key) {
        // An empty parameter list yields an empty token.
        if (CheckUtils.isEmpty(params))
            return "";

        // Sorting makes the signature independent of insertion order. With the five fields above,
        // the signed string is
        // devId=D&groupId=G&hasGroupUnique=false&nonceString=N&timestamp=T&key=K, and its MD5 is
        // the token.
        Collections.sort(params);
        String signStr = "";
        for (String str : params) {
            signStr += str + "&";
        }
        signStr += "key=" + key;
        return EncryptUtils.md5(signStr);
    }

}
