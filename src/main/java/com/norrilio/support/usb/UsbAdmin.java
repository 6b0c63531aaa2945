/*
 * Deprecated singleton that finds a USB serial port, skipping the device used by the guest
 * display. It asks for permission when needed, opens the port at the configured baud rate with 8N1
 * framing, and can stream incoming bytes to an OnReadListener through a SerialInputOutputManager
 * run on a single-thread executor. mPort is the shared state: openUsb sets it, openDevice opens
 * it, and destroy closes and clears it. setCanOpen(true) must come before openUsb or startRead,
 * otherwise nothing opens. When permission is missing, opening resumes in the permission receiver
 * once the system answers.
 */
package com.norrilio.support.usb;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.util.Log;

import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.hoho.android.usbserial.util.SerialInputOutputManager;
import com.norrilio.MyApp;
import com.norrilio.support.usb.entity.UsbSerialEntity;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * usb和通讯控制类
 */
@Deprecated
public class UsbAdmin  {

    private static UsbAdmin mInstance;
    private static final String TAG = "UsbAdmin";

    /**
     * 默认波特率9600
     */
    private static final int DEFAULT_BAUD_RATE = 9600;

    /**
     * 是否可以初始化
     */
    private boolean mCanOpen;

    /**
     * Assigned before the port is opened, so it stays non-null while a permission request is
     * pending. isConnect then already returns true.
     */
    private UsbSerialPort mPort;
    /**
     * Non-null only while a reader is running. stopIoManager and startIoManager keep at most one
     * in use.
     */
    private SerialInputOutputManager mSerialIoManager;

    private UsbManager mUsbManager;

    private OnReadListener mReadListener;

    private OnUsbConnectListener mConnectListener;

    private int mBaudRate = DEFAULT_BAUD_RATE;

    /**
     * A single thread, so a new IO manager only runs after the previous submitted one has left the
     * executor.
     */
    private final ExecutorService mExecutor;

    private PendingIntent mPermissionIntent;
    private static final String ACTION_USB_PERMISSION = "com.zj.usbconn.USB";

    /**
     * 是否开始读取数据
     */
    private boolean mIsStartRead;

    private final SerialInputOutputManager.Listener mListener =
            new SerialInputOutputManager.Listener() {

                @Override
                public void onRunError(Exception e) {
                    e.printStackTrace();
                    Log.d(TAG, "Runner stopped :" + e);
                    // A read error tears down the whole connection, not just the reader.
                    destroy();
                }

                @Override
                public void onNewData(final byte[] data) {
                    LogUtils.d("data:" + Arrays.toString(data));
                    LogUtils.d("data string:" + new String(data).trim());
                    if(mReadListener != null){
                        mReadListener.onRead(data);
                    }

                }
            };

    /**
     * Handles the answer to requestPermission, delivered through mPermissionIntent.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    boolean b = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);

                    if (b) {
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                        LogUtils.d("device:" + usbDevice + " port:" + mPort);
                        if (usbDevice != null) {
                            // Opens the stored mPort, not the device carried by the intent. A
                            // denial, or a grant with no device, destroys the port.
                            openDevice(mPort);
                        } else {
                            destroy();
                        }
                    } else {
                        Log.d(TAG, "permission denied for device ");
                        destroy();
                    }
                }
            }
        }
    };

    private UsbAdmin() {
        Context ctx = MyApp.getInstance();
        mUsbManager = (UsbManager) ctx.getSystemService(Context.USB_SERVICE);
        // Registers the permission receiver for the lifetime of the singleton. No unregister call
        // exists in this class.
        mPermissionIntent = PendingIntent.getBroadcast(ctx, 0, new Intent(ACTION_USB_PERMISSION), 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        ctx.registerReceiver(mUsbReceiver, filter);
        mExecutor = Executors.newSingleThreadExecutor();
    }

    public static synchronized UsbAdmin getInstance() {
        if (mInstance == null) {
            mInstance = new UsbAdmin();
        }
        return mInstance;
    }

    /**
     * 初始化usb是否可以打开
     * @param canOpen
     */
    public void setCanOpen(boolean canOpen){
        mCanOpen = canOpen;
    }

    public void setBaudRate(int baudRate){
        mBaudRate = baudRate;
    }

    public void resetBaudRate(){
        mBaudRate = DEFAULT_BAUD_RATE;
    }

    /**
     * usb被拔出，取消监听数据
     */
    public void detached(){
        // Destroys the port only when its device name no longer appears in UsbManager's device
        // list, so detaching some other device keeps this port.
        if(mPort != null && mPort.getDriver() != null && mPort.getDriver().getDevice() != null){
            boolean isExist = isExist(mPort.getDriver().getDevice());
            if(!isExist){
                destroy();
            }
        }
    }

    /**
     * 是否已经连接
     * @return true已连接  false未连接
     */
    public boolean isConnect(){
        return mPort != null;
    }

    /**
     * 如果已经连接，则释放数据
     */
    public void destroy(){
        LogUtils.d("destroy enter...");
        // The reader is stopped before the port closes, so it does not read from a closed port.
        stopIoManager();
        if(mPort != null){
            try {
                mPort.close();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Clearing in finally leaves mPort null even if close throws, so a later openUsb
                // can try again.
                mPort = null;
            }
        }
    }

    private boolean isExist(UsbDevice usbDevice){
        if(usbDevice == null){
            return false;
        }
        HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        if(CheckUtils.isEmpty(deviceList)){
            return false;
        }
        Set<String> keys = deviceList.keySet();
        Iterator<String> iterator = keys.iterator();
        while (iterator.hasNext()){
            String key = iterator.next();
            UsbDevice tmpDevice = deviceList.get(key);
            // Devices are matched by device name only.
            if(CheckUtils.isEquals(usbDevice.getDeviceName(), tmpDevice.getDeviceName())){
                return true;
            }
        }
        return false;
    }

    /**
     * If no port exists yet, reading starts after openDevice succeeds, because mIsStartRead is set
     * first. Otherwise the reader is restarted on the current port.
     */
    public void startRead(OnReadListener readListener){
        mReadListener = readListener;
        mIsStartRead = true;
        if(mPort == null){
            openUsb();
        } else{
            stopIoManager();

            startIoManager();
        }
    }

    public void stopRead(){
        mIsStartRead = false;
        stopIoManager();
    }

    private void stopIoManager() {
        if (mSerialIoManager != null) {
            Log.i(TAG, "Stopping io manager ..");
            mSerialIoManager.stop();
            mSerialIoManager = null;
        }
    }

    private void startIoManager() {
        if (mPort != null) {
            Log.i(TAG, "Starting io manager ..");
            // A fresh manager is built on every start, because a stopped one is dropped.
            mSerialIoManager = new SerialInputOutputManager(mPort, mListener);
            mExecutor.submit(mSerialIoManager);
        }
    }

    public void openUsb() {
        // No-op unless opening is allowed and no port is held. Call destroy first to switch ports.
        if (!mCanOpen || mPort != null) {
            return;
        }
        try {
            List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(mUsbManager);
            LogUtils.d("drivers:" + drivers);
            if(CheckUtils.isEmpty(drivers)){
                return;
            }

            // Serial port used by the guest display; any port on the same device name is skipped.
            UsbSerialEntity uiNorrilioGuestPort = UsbSerialManager.getInstance().getNorrilioGuestDisplayPort();

            // 跳过客显屏占用的串口
            for(UsbSerialDriver driver : drivers){
                List<UsbSerialPort> portList = driver.getPorts();
                if(CheckUtils.isEmpty(portList)){
                    continue;
                }

                // The break leaves only the inner loop, so later drivers overwrite mPort. For
                // example, with driver A (a0, a1) and driver B (b0) and no guest port, mPort ends
                // as b0: the first eligible port of the last driver that has one.
                for(UsbSerialPort serialPort : portList){
                    if(uiNorrilioGuestPort != null &&
                            CheckUtils.isEquals(uiNorrilioGuestPort.port.getDriver().getDevice().getDeviceName(),
                            serialPort.getDriver().getDevice().getDeviceName())){
                        continue;
                    }

                    mPort = serialPort;
                    break;
                }
            }

            if (mPort == null) {
                return;
            }
            openDevice(mPort);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when the port is opened and configured. A false return can mean permission
     * is pending, the open failed, or there is no port.
     */
    private boolean openDevice(UsbSerialPort serialPort){
        if(serialPort == null){
            return false;
        }
        UsbDevice device = serialPort.getDriver().getDevice();
        if (!hasPermission(device)) {
            // Permission is asked for asynchronously, and mUsbReceiver calls back into openDevice
            // once it is granted.
            requestPermission(device);
            return false;
        }

        UsbDeviceConnection connection = mUsbManager.openDevice(device);
        if (connection == null) {
            destroy();
            return false;
        }
        try {
            serialPort.open(connection);
            // 8 data bits, 1 stop bit, no parity, at mBaudRate (9600 unless set otherwise).
            serialPort.setParameters(mBaudRate, UsbSerialPort.DATABITS_8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);

            if(mIsStartRead){
                //先停止，才能再开始
                stopIoManager();
                startIoManager();
            }

            // The connect listener hears only of success. Failures give no callback.
            if(mConnectListener != null){
                mConnectListener.onConnectSuccess();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();

            destroy();
        }
        return false;

    }

    /**
     * 发送数据
     * @param bytes 数据
     * @return true发送成功   false发送失败
     */
    public boolean write(byte[] bytes) {
        if (mPort == null || bytes == null) {
            return false;
        }
        LogUtils.d("write:" + Arrays.toString(bytes));
        try {
            // Waits up to 5000 ms. Success means a positive byte count. An IOException destroys
            // the port.
            int len = mPort.write(bytes, 5000);
            return len > 0;
        } catch (IOException e) {
            e.printStackTrace();
            destroy();
        }
        return false;

    }

    private boolean hasPermission(UsbDevice device) {
        return mUsbManager.hasPermission(device);
    }

    public void requestPermission(UsbDevice device){
        // Same broadcast intent for every device. The result reaches mUsbReceiver.
        mUsbManager.requestPermission(device, mPermissionIntent);
    }

    public void setOnConnectListener(OnUsbConnectListener connectListener){
        mConnectListener = connectListener;
    }

    /**
     * 读取数据监听
     */
    public interface OnReadListener{
        /**
         * Called from the executor thread, not the main thread.
         */
        void onRead(byte[] bytes);
    }

    /**
     * 连接成功
     */
    public interface OnUsbConnectListener{

        void onConnectSuccess();
    }
}
