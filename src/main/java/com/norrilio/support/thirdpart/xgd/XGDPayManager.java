/*
 * Drives a Bluetooth LE card reader for payment and refund through FastBle's BleManager singleton.
 * init configures BleManager and schedules a scan filtered by the service UUID. On connect, the
 * state fields are set and MTU and notify setup are queued on a main-looper Handler. startPay and
 * startCancelPay connect on demand, frame a text body with createCmd (STX, 2-byte length, type,
 * body, ETX, XOR LRC) and write it. The reply comes through a notify handler, is acknowledged with
 * sendAck and parsed by parseToResult, and the resulting Result is passed to mLastNotifyCallback.
 */
package com.norrilio.support.thirdpart.xgd;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleScanAndConnectCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.google.common.primitives.Bytes;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.XUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * XGD 蓝牙刷卡器支付管理
 *
 *  * 建立连接后，延迟一段时间再设置MTU和通知
 *
 */
public class XGDPayManager {

    /**
     * Created eagerly. Its Handler is bound to the main Looper, so handleMessage runs on the main
     * thread.
     */
    private static final XGDPayManager mInstance = new XGDPayManager();

    /**
     * Requested as the MTU in setDeviceMtu, and also passed to setSplitWriteNum in init as the
     * chunk size for long writes.
     */
    private static final int DEFAULT_MTU = 245;
    /**
     * Read by index below: 0 is the service, 1 the written characteristic and 2 the notifying one.
     * Reordering the array changes which characteristic each call uses.
     */
    private static final UUID[] UUID_ON_N5S = {
            UUID.fromString("0000fee9-0000-1000-8000-00805f9b34fb"), // 服务
            UUID.fromString("d44bc439-abfd-45a2-b575-925416129600"), // 写
            UUID.fromString("d44bc439-abfd-45a2-b575-925416129601"), // 读
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), // 描述符
    };

    private static final UUID UUID_SERVER = UUID_ON_N5S[0];
    private static final UUID UUID_SERVER_WRITE = UUID_ON_N5S[1];
    private static final UUID UUID_SERVER_NOTIFY = UUID_ON_N5S[2];

    /**
     * Each frame built here starts with STX and has ETX just before its final LRC byte. Both
     * delimiters are included in the LRC.
     */
    private static final byte STX = 0x02;
    private static final byte ETX = 0x03;

    /**
     * The type sits at index 3 of a frame, after STX and the two length bytes. isCmdResponse
     * accepts only frames whose byte there is TYPE_CMD.
     */
    private static final byte TYPE_CMD = 0x00;
    private static final byte TYPE_ACK = 0x01;

    /**
     * Message codes for mHandler. WHAT_SET_MTU and WHAT_SET_NOTIFY are sent 100 ms and 300 ms
     * after a connect, so the MTU request comes before notify setup.
     */
    private static final int WHAT_START_PAY = 1;
    private static final int WHAT_SET_MTU = 2;
    private static final int WHAT_SET_NOTIFY = 3;

    /**
     * Both fields are set on connect success and cleared on connect failure, disconnect or a
     * failed pay write. isConnected needs both.
     */
    private boolean mIsConnect;
    private BleDevice mBleDevice;
    /**
     * A single slot shared by pay and refund. Each start overwrites it, so a response reaches only
     * the latest caller, and clear() empties it.
     */
    private OnApiCallback<Result> mLastNotifyCallback;

    /**
     * Pay parameters waiting for the delayed WHAT_START_PAY message, keyed by the
     * TimeUtils.nowLong() value carried in msg.obj.
     */
    private Map<Long, PayParam> mPayParamMap = new HashMap<>();

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == WHAT_START_PAY) {
                // The Long in msg.obj finds the params. If clear() ran in the meantime the lookup
                // returns null and the pay is not sent. If the link dropped during the delay,
                // write() reports the failure to the caller.
                PayParam payParam = mPayParamMap.remove(msg.obj);
                if (payParam != null) {
                    startPayNoCheckConnect(payParam.orderId, payParam.money, payParam.callback);
                }

            } else if (msg.what == WHAT_SET_MTU) {
                setDeviceMtu();

            } else if (msg.what == WHAT_SET_NOTIFY) {
                setDeviceNotify();

            }
        }
    };

    private XGDPayManager() {

    }

    public static XGDPayManager getInstance() {
        return mInstance;
    }

    /**
     * Must run before any other call, because every path goes through the BleManager singleton
     * initialised here. Reconnect is set to one retry after 5000 ms, the connect timeout to 10000
     * ms and the operation timeout to 5000 ms. Any exception is only printed, and the delayed
     * connect is then not scheduled.
     */
    public void init(Application application) {
        try {
            // 初始化全局蓝牙
            BleManager.getInstance().init(application);
            BleManager.getInstance()
                    .enableLog(true)
                    .setSplitWriteNum(DEFAULT_MTU)
                    .setReConnectCount(1, 5000)
                    .setConnectOverTime(10000)
                    .setOperateTimeout(5000);

            // 延迟一下再连接
            tryConnectDelay();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops pending pay parameters and the last pay or refund callback, so a response arriving later is not
     * delivered. It does not disconnect.
     */
    public void clear() {
        mPayParamMap.clear();
        mLastNotifyCallback = null;
    }

    /**
     * Connects in the background 5 s later with no callback, so the outcome only updates the state
     * fields and the log.
     */
    private void tryConnectDelay() {
        XUtils.task().postDelayed(new Runnable() {
            @Override
            public void run() {
                startScanAndConnect(null);
            }
        }, 5000);
    }

    /**
     * 按服务UUID搜索刷卡器进行连接
     *
     * @param callback 搜索回调
     */
    public void startScanAndConnect(final OnApiCallback<Result> callback) {
        // 根据服务UUID过滤的规则
        BleScanRuleConfig scanRuleConfig = new BleScanRuleConfig.Builder()
                .setServiceUuids(new UUID[]{UUID_SERVER})
                .setScanTimeOut(10000)
                .setAutoConnect(false) // 不自动连接
                .setTransport(BluetoothDevice.TRANSPORT_AUTO)
                .build();

        // initScanRule sets the rule on the BleManager singleton used by the next scanAndConnect.
        // Only devices advertising UUID_SERVER are matched, for up to 10 s.
        BleManager.getInstance().initScanRule(scanRuleConfig);

        // This one callback object follows the whole life of the link. Besides the scan and
        // connect result, a later disconnect also calls callback.onFailed, so a caller may get
        // onSuccess and, much later, onFailed.
        BleManager.getInstance().scanAndConnect(new BleScanAndConnectCallback() {
            @Override
            public void onScanFinished(BleDevice bleDevice) {
                LogUtils.df("onScanFinished:%s", bleDevice == null ? null : bleDevice.getMac() + ":" + bleDevice.getName());
                // A null device means the scan found no match. When a device is found, the outcome
                // comes from the connect callbacks instead.
                if (bleDevice == null && callback != null) {
                    callback.onFailed(MExceptionBuilder.buildFailed("scan failed"));
                }
            }

            @Override
            public void onStartConnect() {
                LogUtils.df("onStartConnect...");
            }

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                LogUtils.df("onConnectFail:bleDevice:%s, exception:%s, transport:%s",
                        bleDevice.getMac(), exception.getDescription(), bleDevice.getTransport());
                mBleDevice = null;
                mIsConnect = false;
                if (callback != null) {
                    callback.onFailed(MExceptionBuilder.buildFailed("connect failed"));
                }
            }

            @Override
            public void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status) {
                LogUtils.df("onConnectSuccess:bleDevice:%s, gatt:%s, status:%s", bleDevice.getMac(), gatt, status);
                // The fields are set before the callback runs, so the caller's onSuccess already
                // sees isConnected() as true.
                mBleDevice = bleDevice;
                mIsConnect = true;

                // 延迟设置MTU和通知
                mHandler.sendEmptyMessageDelayed(WHAT_SET_MTU, 100);
                mHandler.sendEmptyMessageDelayed(WHAT_SET_NOTIFY, 300);

                if (callback != null) {
                    callback.onSuccess(ResultHelper.success());
                }
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice bleDevice, BluetoothGatt gatt, int status) {
                LogUtils.df("onDisConnected:isActiveDisConnected:%s, device:%s, gatt:%s, status:%s",
                        isActiveDisConnected, bleDevice.getMac(), gatt, status);
                mBleDevice = null;
                mIsConnect = false;
                if (callback != null) {
                    callback.onFailed(MExceptionBuilder.buildFailed("disConnected"));
                }
            }

            @Override
            public void onScanStarted(boolean success) {
                LogUtils.df("onScanStarted:%s", success);
            }

            @Override
            public void onScanning(final BleDevice result) {
                LogUtils.df("onScanning:%s", result.getMac());
            }
        });
    }

    // 设置通知
    private void setDeviceNotify() {
        // Registers the handler that receives pay responses. Only frames that pass isCmdResponse
        // count, and each one is acknowledged before it is parsed.
        if (!isConnected()) {
            return;
        }
        BleManager.getInstance().notify(
                mBleDevice,
                UUID_SERVER.toString(),
                UUID_SERVER_NOTIFY.toString(),
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        LogUtils.df("onNotifySuccess");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        LogUtils.df("onNotifyFailure:%s", exception.getDescription());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] result) {
                        LogUtils.df("onCharacteristicChanged:%s, string:%s", toHexString(result), new String(result));
                        // Any other frame, such as type 0x01 or a frame shorter than 5 bytes, is
                        // logged and ignored.
                        if (isCmdResponse(result)) {
                            // 发送ack
                            sendAck(null);
                            // 通知成功
                            if (mLastNotifyCallback != null) {
                                // The parsed Result goes to onSuccess even when it is a failed
                                // Result, so callers must inspect it rather than rely on onFailed.
                                mLastNotifyCallback.onSuccess(parseToResult(result));
                            }
                        }
                    }
                });
    }

    // 设置MTU
    private void setDeviceMtu() {
        if (!isConnected()) {
            return;
        }
        // A failure is only logged and does not change the connection state.
        BleManager.getInstance().setMtu(mBleDevice, DEFAULT_MTU, new BleMtuChangedCallback() {
            @Override
            public void onSetMTUFailure(BleException exception) {
                LogUtils.df("onSetMTUFailure:exception:%s", exception.getDescription());
            }

            @Override
            public void onMtuChanged(int mtu) {
                LogUtils.df("onMtuChanged:mtu:%s", mtu);
            }
        });
    }

    /**
     * 开始支付
     *
     * @param orderId  订单id
     * @param money    支付金额
     * @param callback 回调
     */
    public void startPay(final String orderId, final double money, final OnApiCallback<Result> callback) {
        // When connected, the pay is sent now. Otherwise the method connects first and queues the
        // pay 500 ms after the connect succeeds, which falls after the MTU (100 ms) and notify
        // (300 ms) setup.
        if (isConnected()) {
            startPayNoCheckConnect(orderId, money, callback);

        } else {
            // 连接
            startScanAndConnect(new OnApiCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    // 连接成功后延迟发起支付
                    long msgId = TimeUtils.nowLong();
                    mPayParamMap.put(msgId, new PayParam(orderId, money, callback));
                    // Only the newest queued pay is sent. Earlier WHAT_START_PAY messages are
                    // dropped, while their map entries remain until clear().
                    mHandler.removeMessages(WHAT_START_PAY);
                    mHandler.sendMessageDelayed(mHandler.obtainMessage(WHAT_START_PAY, msgId), 500);
                }

                @Override
                public void onFailed(MException e) {
                    if (callback != null) {
                        callback.onFailed(e);
                    }
                }
            });
        }
    }

    private void startPayNoCheckConnect(String orderId, double money, final OnApiCallback<Result> callback) {
        // Responses arrive on the notify handler set up after connect, and that handler reports to
        // this field. Only the most recent payment's or refund's callback receives a result.
        mLastNotifyCallback = callback;

        sendPay(orderId, money, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                LogUtils.df("onWriteSuccess:current:%s, total:%s, justWrite:%s", current, total, toHexString(justWrite));
            }

            @Override
            public void onWriteFailure(BleException exception) {
                LogUtils.df("onWriteFailure:%s", exception);
                // 发送返回错误
                if (callback != null) {
                    callback.onFailed(MExceptionBuilder.buildFailed(exception.getDescription()));
                }
                // The link is torn down after a failed write, so the next startPay scans and
                // connects again.
                disconnect();
            }
        });
    }

    /**
     * Refund counterpart of startPay. When not connected it sends right after the connect
     * succeeds, without the 500 ms delay used for pay. startCancelPayNoCheckConnect registers its
     * own notify handler before writing.
     */
    public void startCancelPay(final String orderId, final double money, final OnApiCallback<Result> callback) {
        if (isConnected()) {
            // When connected, a failed refund is retried once after 100 ms, reconnecting first if
            // the link has dropped. A failure of that retry goes to the caller.
            startCancelPayNoCheckConnect(orderId, money, new OnApiCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    if (callback != null) {
                        callback.onSuccess(result);
                    }
                }

                @Override
                public void onFailed(MException e) {
                    XUtils.task().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 再尝试一次
                            if (isConnected()) {
                                startCancelPayNoCheckConnect(orderId, money, callback);
                            } else {
                                // With the link down, startCancelPay takes its scan-and-connect
                                // branch and then sends with the caller's own callback.
                                startCancelPay(orderId, money, callback);
                            }
                        }
                    }, 100);
                }
            });

        } else {
            // 连接
            startScanAndConnect(new OnApiCallback<Result>() {
                @Override
                public void onSuccess(Result result) {
                    startCancelPayNoCheckConnect(orderId, money, callback);
                }

                @Override
                public void onFailed(MException e) {
                    if (callback != null) {
                        callback.onFailed(e);
                    }
                }
            });
        }
    }

    private void startCancelPayNoCheckConnect(final String orderId, double money, final OnApiCallback<Result> callback) {
        // Refund responses are reported to mLastNotifyCallback like pay responses, so whichever
        // notify handler is registered delivers to the most recent pay or refund callback.
        mLastNotifyCallback = callback;
        // A notify handler is registered on every refund, before the command is written. Its frame
        // handling matches setDeviceNotify.
        BleManager.getInstance().notify(
                mBleDevice,
                UUID_SERVER.toString(),
                UUID_SERVER_NOTIFY.toString(),
                new BleNotifyCallback() {
                    @Override
                    public void onNotifySuccess() {
                        LogUtils.df("onNotifySuccess");
                    }

                    @Override
                    public void onNotifyFailure(BleException exception) {
                        LogUtils.df("onNotifyFailure:%s", exception.getDescription());
                    }

                    @Override
                    public void onCharacteristicChanged(byte[] result) {
                        LogUtils.df("onCharacteristicChanged:%s, string:%s", toHexString(result), new String(result));
                        if (isCmdResponse(result)) {
                            // 发送ack
                            sendAck(null);
                            // 通知成功
                            if (mLastNotifyCallback != null) {
                                mLastNotifyCallback.onSuccess(parseToResult(result));
                            }
                        }
                    }
                });

        sendCancelPay(orderId, money, new BleWriteCallback() {
            @Override
            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                LogUtils.df("onWriteSuccess:current:%s, total:%s, justWrite:%s", current, total, toHexString(justWrite));
            }

            @Override
            public void onWriteFailure(BleException exception) {
                LogUtils.df("onWriteFailure:%s", exception);
                // 发送返回错误
                if (callback != null) {
                    callback.onFailed(MExceptionBuilder.buildFailed(exception.getDescription()));
                }
            }
        });
    }

    /**
     * Does nothing when no device is held. Otherwise it disconnects and clears both state fields
     * together.
     */
    private void disconnect() {
        if (mBleDevice != null) {
            BleManager.getInstance().disconnect(mBleDevice);
            mBleDevice = null;
            mIsConnect = false;
        }
    }

    public boolean isConnected() {
        return mIsConnect && mBleDevice != null;
    }

    private boolean isCmdResponse(byte[] result) {
        // A length above 4 requires at least one byte after the type. For example, a frame 02 00
        // 05 00 … passes, while the ACK 02 00 01 01 03 01 does not.
        return result != null && result.length > 4 && result[3] == TYPE_CMD;
    }

    /**
     * Drops the first 4 bytes (STX, length, type) and the last 2 (ETX, LRC), decodes the rest with
     * the platform default charset and splits it on '|'.
     */
    private Result parseToResult(byte[] result) {
        if (result == null || result.length == 0) {
            return ResultHelper.failed("result data is empty");
        }

        List<Byte> list = new ArrayList<>();
        for (int i = 0; i < result.length; i++) {
            // For a 10-byte frame this keeps indices 4 to 7. A frame of 6 bytes or fewer yields an
            // empty list and the failed 'result data is empty' result.
            if (i > 3 && i < result.length - 2) {
                list.add(result[i]);
            }
        }

        if (CheckUtils.isEmpty(list)) {
            return ResultHelper.failed("result data is empty");
        }

        String string = new String(Bytes.toArray(list));

        LogUtils.d("string:" + string);
        String[] array = string.split("\\|");
        LogUtils.d("array:" + Arrays.toString(array));

        boolean isSuccess = false;
        boolean isF00 = false;
        String rCode = "";
        String eMsg = "";
        // Fields are matched by their 3-character prefix in any order. If R00 or E00 appears more
        // than once, the last one is kept.
        for (String item : array) {
            boolean isA00 = item.startsWith("A00");
            boolean isZeroF01 = item.startsWith("F01");
            boolean isZeroF00 = item.startsWith("F00");
            boolean isZeroR00 = item.startsWith("R00");
            boolean isZeroE00 = item.startsWith("E00");

            if (isZeroF01) {
                isSuccess = true;
            }
            if (isZeroF00) {
                isF00 = true;
            }
            if (isZeroR00) {
                rCode = item.replace("R00", "");
            }
            if (isZeroE00) {
                eMsg = item.replace("E00", "");
            }
        }

        // F01 wins over everything, then F00, then R00 equal to 00. Example: 'F00|R0051|E00abc'
        // gives the failed result 'pay failed code:51, message:abc'. 'R0000' alone gives success.
        // 'R0051' alone gives 'other error' with no detail, because eMsg is empty.
        if (isSuccess) {
            return ResultHelper.success();

        } else if (isF00) {
            String message = "pay failed";
            // A code without a message is not reported. Only both together, or the message alone,
            // are appended.
            if (!CheckUtils.isEmpty(rCode) && !CheckUtils.isEmpty(eMsg)) {
                message += String.format(" code:%s, message:%s", rCode, eMsg);
            } else if (!CheckUtils.isEmpty(eMsg)) {
                message += String.format(" message:%s", eMsg);
            }

            return ResultHelper.failed(message);

        } else if (!CheckUtils.isEmpty(rCode) && rCode.equals("00")) {
            return ResultHelper.success();

        } else {
            String message = "other error";
            if (!CheckUtils.isEmpty(rCode) && !CheckUtils.isEmpty(eMsg)) {
                message += String.format(" code:%s, message:%s", rCode, eMsg);
            } else if (!CheckUtils.isEmpty(eMsg)) {
                message += String.format(" message:%s", eMsg);
            }

            return ResultHelper.failed(message);
        }
    }

    /**
     * 发送付款命令
     * <p>
     * 命令：
     * A00 交易金额（分）
     * B00 交易币种（RMB）
     * Y00 订单号
     * U00 收银员信息
     * <p>
     * <p>
     * 返回：
     * F01 成功
     * F00 失败
     * R00 响应码，00 成功
     * E00 错误信息
     * <p>
     * 组包：
     * STX ${len} ${type} ${A00}|${B00}|${Y00}|${U00} ETX ${lrc}
     *
     * @param orderId 订单号
     * @param money   实际金额
     */
    private void sendPay(final String orderId, double money, BleWriteCallback callback) {
        // The amount is scaled by 100, so 12.5 becomes 1250.0 before UnitUtils.toInt and the body
        // starts 'A001250|B00RMB|Y00'. A null orderId makes replace throw a NullPointerException.
        final String body = "A00{money}|B00RMB|Y00{orderId}|U00Cashier"
                .replace("{money}", String.valueOf(UnitUtils.toInt(money * 100)))
                .replace("{orderId}", orderId);

        byte[] cmd = createCmd(TYPE_CMD, body);
        write(cmd, callback);
    }

    /**
     * 发送退款命令
     *
     * @param orderId 订单号
     * @param money   实际金额
     */
    private void sendCancelPay(String orderId, double money, BleWriteCallback callback) {
        // Differs from sendPay only in the A01 amount prefix. The reply goes through the same
        // parseToResult.
        final String body = "A01{money}|B00RMB|Y00{orderId}|U00Cashier"
                .replace("{money}", String.valueOf(UnitUtils.toInt(money * 100)))
                .replace("{orderId}", orderId);

        byte[] cmd = createCmd(TYPE_CMD, body);
        write(cmd, callback);
    }

    private void sendAck(BleWriteCallback callback) {
        // Byte for byte the frame is 02 00 01 01 03 01: length 1 (the type byte only, no body),
        // type 0x01, ETX, then an LRC of 02^00^01^01^03 = 0x01. This is what createCmd would build
        // for an empty body.
        write(new byte[]{STX, 0x00, TYPE_ACK, 0x01, ETX, 0x01}, callback);
    }

    private void write(final byte[] cmd, BleWriteCallback callback) {
        // When not connected, nothing is written and the callback, if present, gets an
        // MBleException with code -100. sendAck passes null, so a lost ACK is silent.
        if (!isConnected()) {
            LogUtils.e("mBleDevice is null");
            if (callback != null) {
                callback.onWriteFailure(new MBleException(-100, "Bluetooth is not connected"));
            }
            return;
        }

        // BleManager.write always receives a callback object, because a null one is replaced with
        // a no-op.
        if (callback == null) {
            callback = new EmptyBleWriteCallback();
        }

        LogUtils.df("write cmd:" + toHexString(cmd));
        BleManager.getInstance().write(mBleDevice, UUID_SERVER.toString(), UUID_SERVER_WRITE.toString(), cmd, callback);
    }

    /**
     * Lets write report the not-connected case through the same onWriteFailure path as BleManager
     * errors.
     */
    private class MBleException extends BleException {

        public MBleException(int code, String description) {
            super(code, description);
        }
    }

    /**
     * 组包：STX + 长度(2字节) + 类型 + 数据 + ETX + LRC
     */
    private byte[] createCmd(byte type, String body) {
        try {
            byte[] bodyBytes = body.getBytes("UTF-8");

            // The length counts the type byte plus the body, not STX, the length bytes, ETX or the
            // LRC. Example: a 30-byte body gives 31, so lenX is 0 and lenY is 31. A 300-byte body
            // gives 301, so lenX is 1 and lenY is 45. Values from 128 to 255 become negative bytes
            // with the same bit pattern.
            final int length = bodyBytes.length + 1;

            byte lenX = (byte) (length / 256);
            byte lenY = (byte) (length % 256);

            byte[] cmdBefore = Bytes.concat(
                    new byte[]{STX},
                    new byte[]{lenX, lenY},
                    new byte[]{type},
                    bodyBytes,
                    new byte[]{ETX});

            // 计算校验lrc
            byte lrc = calculateLrc(cmdBefore, cmdBefore.length);

            return Bytes.concat(cmdBefore, new byte[]{lrc});

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * XOR of the first len bytes, starting from 0. For 02 00 01 01 03 the result is 0x01.
     */
    private byte calculateLrc(byte[] data, int len) {
        byte lrc = 0;
        for (int i = 0; i < len; i++) {
            lrc ^= data[i];
        }
        return lrc;
    }

    /**
     * Used by write whenever a caller passes a null callback, such as sendAck.
     */
    private class EmptyBleWriteCallback extends BleWriteCallback {
        @Override
        public void onWriteSuccess(int current, int total, byte[] justWrite) {
        }

        @Override
        public void onWriteFailure(BleException exception) {

        }
    }

    /**
     * Holds a deferred startPay request until mHandler's WHAT_START_PAY message consumes it.
     */
    private class PayParam {
        public String orderId;
        public double money;
        public OnApiCallback<Result> callback;

        public PayParam(String orderId, double money, OnApiCallback<Result> callback) {
            this.orderId = orderId;
            this.money = money;
            this.callback = callback;
        }
    }

    /**
     * Formats each byte as at least two hex digits, with no separators. For example, {0x02, 0x0a}
     * gives '[020a]'. null gives 'null' and an empty array gives '[]'.
     */
    private String toHexString(byte[] data) {
        if (data == null) {
            return "null";
        }
        int iMax = data.length - 1;
        if (iMax == -1) {
            return "[]";
        }

        StringBuilder b = new StringBuilder();
        b.append('[');
        // The loop has no condition and ends only at the return when i reaches iMax, so the empty
        // case must be handled before it.
        for (int i = 0; ; i++) {
            String str = Integer.toHexString(data[i]);
            if (str.length() == 1) {
                str = "0" + str;
            }
            b.append(str);

            if (i == iMax) {
                return b.append(']').toString();
            }
        }
    }
}
