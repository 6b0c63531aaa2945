// Stand-in for FastBle's com.clj.fastble.BleManager (not served by any registry reachable here).
// Written from this project's caller (support/thirdpart/xgd/XGDPayManager, the XGD card terminal).
// The Bluetooth air is played in memory: a test puts a peripheral in range with putDevice, reads
// what the app wrote to it with received(mac), and answers with notifyFromDevice(mac, uuid, bytes),
// which reaches the callback the app set with notify(). Callbacks run on the calling thread.
package com.clj.fastble;

import android.app.Application;

import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BleManager {

    private static final BleManager INSTANCE = new BleManager();

    private Application mContext;
    private boolean mEnableLog;
    private int mSplitWriteNum = 20;
    private int mReConnectCount;
    private long mReConnectInterval;
    private long mConnectOverTime;
    private int mOperateTimeout;
    private BleScanRuleConfig mScanRule = new BleScanRuleConfig.Builder().build();

    private final Map<String, BleDevice> mInRange = new LinkedHashMap<String, BleDevice>();
    private final Map<String, BleScanAndConnectCallback> mConnected = new ConcurrentHashMap<String, BleScanAndConnectCallback>();
    private final Map<String, BleNotifyCallback> mNotify = new ConcurrentHashMap<String, BleNotifyCallback>();
    private final Map<String, ByteArrayOutputStream> mReceived = new ConcurrentHashMap<String, ByteArrayOutputStream>();

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        mContext = application;
    }

    public BleManager enableLog(boolean enable) {
        mEnableLog = enable;
        return this;
    }

    public BleManager setSplitWriteNum(int num) {
        if (num > 0) {
            mSplitWriteNum = num;
        }
        return this;
    }

    public BleManager setReConnectCount(int count, long interval) {
        mReConnectCount = count;
        mReConnectInterval = interval;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        mConnectOverTime = time;
        return this;
    }

    public BleManager setOperateTimeout(int timeout) {
        mOperateTimeout = timeout;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        mScanRule = config;
    }

    /**
     * Scans for the first peripheral in range that advertises one of the rule's service UUIDs
     * (any peripheral when the rule has none) and connects to it.
     */
    public void scanAndConnect(BleScanAndConnectCallback callback) {
        // There is no air scan and no scan timeout: the search runs at once over putDevice's
        // peripherals, in the order they came, matching only service UUIDs.
        callback.onScanStarted(true);
        BleDevice found = null;
        synchronized (mInRange) {
            for (BleDevice device : mInRange.values()) {
                if (matches(device)) {
                    found = device;
                    break;
                }
            }
        }
        if (found != null) {
            found.setTransport(mScanRule.getTransport());
            callback.onScanning(found);
        }
        callback.onScanFinished(found);
        if (found == null) {
            return;
        }
        callback.onStartConnect();
        mConnected.put(found.getMac(), callback);
        // Connecting always succeeds at once with a null gatt, so onConnectFail never fires and
        // the reconnect and connect-timeout settings do nothing, unlike FastBle, where a
        // connection can fail or time out.
        callback.onConnectSuccess(found, null, 0);
    }

    private boolean matches(BleDevice device) {
        UUID[] uuids = mScanRule.getServiceUuids();
        if (uuids == null || uuids.length == 0) {
            return true;
        }
        for (UUID uuid : uuids) {
            if (device.getServiceUuids().contains(uuid)) {
                return true;
            }
        }
        return false;
    }

    public void notify(BleDevice device, String serviceUuid, String notifyUuid, BleNotifyCallback callback) {
        if (device == null || !mConnected.containsKey(device.getMac())) {
            callback.onNotifyFailure(new BleException(102, "This device not connect!"));
            return;
        }
        // The UUIDs are not looked up, so any characteristic succeeds on a connected device, where
        // FastBle fails when it is missing.
        mNotify.put(key(device.getMac(), notifyUuid), callback);
        callback.onNotifySuccess();
    }

    public void setMtu(BleDevice device, int mtu, BleMtuChangedCallback callback) {
        if (device == null || !mConnected.containsKey(device.getMac())) {
            callback.onSetMTUFailure(new BleException(102, "This device not connect!"));
            return;
        }
        // The requested MTU is echoed back, where a real link reports the size the peripheral
        // agreed to, which can be smaller.
        callback.onMtuChanged(mtu);
    }

    /**
     * Writes data in packets of the split-write size; onWriteSuccess follows each packet.
     */
    public void write(BleDevice device, String serviceUuid, String writeUuid, byte[] data, BleWriteCallback callback) {
        if (data == null || data.length == 0) {
            callback.onWriteFailure(new BleException(101, "data is Null!"));
            return;
        }
        if (device == null || !mConnected.containsKey(device.getMac())) {
            callback.onWriteFailure(new BleException(102, "This device not connect!"));
            return;
        }
        ByteArrayOutputStream received = receivedBuffer(device.getMac());
        int total = (data.length + mSplitWriteNum - 1) / mSplitWriteNum;
        for (int i = 0; i < total; i++) {
            byte[] packet = Arrays.copyOfRange(data, i * mSplitWriteNum, Math.min(data.length, (i + 1) * mSplitWriteNum));
            synchronized (received) {
                received.write(packet, 0, packet.length);
            }
            callback.onWriteSuccess(i + 1, total, packet);
        }
    }

    public void disconnect(BleDevice device) {
        if (device == null) {
            return;
        }
        BleScanAndConnectCallback callback = mConnected.remove(device.getMac());
        for (String key : mNotify.keySet()) {
            if (key.startsWith(device.getMac() + "/")) {
                mNotify.remove(key);
            }
        }
        if (callback != null) {
            callback.onDisConnected(true, device, null, 0);
        }
    }

    private ByteArrayOutputStream receivedBuffer(String mac) {
        ByteArrayOutputStream buffer = mReceived.get(mac);
        if (buffer == null) {
            buffer = new ByteArrayOutputStream();
            mReceived.put(mac, buffer);
        }
        return buffer;
    }

    private static String key(String mac, String uuid) {
        return mac + "/" + uuid.toLowerCase();
    }

    /**
     * Air side: a peripheral that advertises the given services comes into range.
     */
    public void putDevice(BleDevice device) {
        synchronized (mInRange) {
            mInRange.put(device.getMac(), device);
        }
    }

    /**
     * Air side: every byte the app has written to the peripheral.
     */
    public byte[] received(String mac) {
        ByteArrayOutputStream buffer = receivedBuffer(mac);
        synchronized (buffer) {
            return buffer.toByteArray();
        }
    }

    /**
     * Air side: the peripheral sends a notification on a characteristic; false when the app has
     * not enabled notifications on it.
     */
    public boolean notifyFromDevice(String mac, String characteristicUuid, byte[] value) {
        BleNotifyCallback callback = mNotify.get(key(mac, characteristicUuid));
        if (callback == null) {
            return false;
        }
        callback.onCharacteristicChanged(value);
        return true;
    }
}
