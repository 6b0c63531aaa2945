/*
 * Finds USB serial ports, probes each one to learn which device is attached, and hands ports out
 * by role. init registers the permission receiver and starts setup, which clears mDevicePortMap,
 * lists the drivers and probes each driver's ports through XUtils.task(). A probe stores an entity
 * keyed by device name. It then tries the text command Logo, then the RFID find-device bytes, and
 * sets the matching flag. accessGuestDisplay gives LED or scale roles to ports that answered
 * neither, the getters read the shared map, and the open and RFID-state listeners are called from
 * the probe tasks.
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
import android.os.Build;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.hoho.android.usbserial.driver.UsbSerialDriver;
import com.hoho.android.usbserial.driver.UsbSerialPort;
import com.hoho.android.usbserial.driver.UsbSerialProber;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.support.thirdpart.SDLRFIDManager;
import com.norrilio.support.usb.entity.UsbSerialEntity;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.XUtils;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.ArrayUtils;

public class UsbSerialManager {
    /**
     * Action of the permission broadcast. The same string builds mPermissionIntent and the
     * receiver's filter, so both must stay equal.
     */
    private static final String ACTION_USB_PERMISSION = "com.norrilio.serial.USB";
    /**
     * Type values passed to OnUsbSerialOpenListener.onOpen: TYPE_NORRILIO for a port that answered
     * Logo, and TYPE_RFID for one that answered the find-device bytes.
     */
    public static final String TYPE_NORRILIO = "TYPE_NORRILIO";
    public static final String TYPE_LED = "TYPE_LED";
    public static final String TYPE_RFID = "TYPE_RFID";
    /**
     * Eagerly built singleton. mUsbManager and mPermissionIntent stay null until init runs, so
     * init must come before any probe or permission call.
     */
    private static final UsbSerialManager mInstance = new UsbSerialManager();
    private static final String NORRILIO_CMD_LOGO = "Logo";
    private UsbManager mUsbManager;
    private PendingIntent mPermissionIntent;
    /**
     * Keyed by USB device name and rebuilt by setup. The concurrent map lets the getters iterate
     * while probe tasks put entries, without a ConcurrentModificationException.
     */
    private Map<String, UsbSerialEntity> mDevicePortMap = Maps.newConcurrentMap();
    private OnUsbSerialOpenListener mNorrilioPortOpenListener;
    private OnUsbSerialOpenListener mRFIDPortOpenListener;
    private OnRFIDConnectStateListener mRFIDConnectStateListener;

    private UsbSerialManager() {
    }

    public static UsbSerialManager getInstance() {
        return mInstance;
    }

    /**
     * On a granted permission it re-probes the port of that device and reports the RFID state
     * again; a denial does nothing.
     */
    private final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                synchronized (this) {
                    boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                    if (granted) {
                        UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                        LogUtils.d("device:" + usbDevice);
                        String deviceName = usbDevice.getDeviceName();
                        // The entry is only found because testGuestDisplay stores it before
                        // testPort asks for permission. A grant for a device that is no longer in
                        // the map, for example after setup cleared it, is ignored.
                        UsbSerialEntity usbEntity = mDevicePortMap.get(deviceName);
                        if (usbEntity != null) {
                            testGuestDisplayAsync(usbEntity.port);
                        }
                    }
                }
            }
        }
    };

    public void init(Context context) {
        mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        // The PendingIntent must be mutable on newer Android versions so that the system can add
        // the permission extras to the broadcast.
        mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()),
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        context.registerReceiver(mUsbReceiver, filter);
        // The first scan runs after registration, so permission results from its prompts reach
        // mUsbReceiver.
        setupAsync();
    }

    /**
     * Runs setup through XUtils.task() and prints and drops any exception. The RFID state reported
     * next reads the map right after setup cleared it; each probe batch reports the state again
     * when it ends.
     */
    public void setupAsync() {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                try {
                    setup();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (mRFIDConnectStateListener != null) {
                    mRFIDConnectStateListener.onChange(isRfidConnect());
                }
            }
        });
    }

    /**
     * A rescan is all detach needs, because setup clears the map and the removed device is not
     * found again.
     */
    public void detachUsbDevice() {
        setupAsync();
    }

    /**
     * Clearing first drops every role until ports are probed again. Each driver gets its own probe
     * task, so accessGuestDisplay and the state listener run once per driver.
     */
    private void setup() {
        mDevicePortMap.clear();
        List<UsbSerialDriver> drivers = UsbSerialProber.getDefaultProber().findAllDrivers(mUsbManager);
        LogUtils.d("drivers:" + drivers);
        if (CheckUtils.isEmpty(drivers)) {
            return;
        }
        for (UsbSerialDriver driver : drivers) {
            List<UsbSerialPort> ports = driver.getPorts();
            if (CheckUtils.isEmpty(ports)) {
                continue;
            }
            LogUtils.d("testGuestDisplay start...............");
            testGuestDisplayAsync(ports);
        }
    }

    private boolean hasPermission(UsbDevice device) {
        return mUsbManager.hasPermission(device);
    }

    /**
     * The answer arrives as the ACTION_USB_PERMISSION broadcast handled by mUsbReceiver.
     */
    public void requestPermission(UsbDevice device) {
        mUsbManager.requestPermission(device, mPermissionIntent);
    }

    /**
     * Probes one driver's ports in list order, and an exception on one port does not stop the
     * rest. Roles are then reassigned over the whole map and the RFID state is reported.
     */
    private void testGuestDisplayAsync(List<UsbSerialPort> portList) {
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                for (UsbSerialPort port : portList) {
                    try {
                        testGuestDisplay(port);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                accessGuestDisplay();
                LogUtils.d("mDevicePortMap:" + mDevicePortMap);
                if (mRFIDConnectStateListener != null) {
                    mRFIDConnectStateListener.onChange(isRfidConnect());
                }
            }
        });
    }

    /**
     * Single-port form used after a permission grant. Unlike the list form, it does not catch
     * exceptions from testGuestDisplay.
     */
    private void testGuestDisplayAsync(UsbSerialPort port) {
        LogUtils.d("testGuestDisplayAsync:" + port);
        XUtils.task().run(new Runnable() {
            @Override
            public void run() {
                testGuestDisplay(port);
                accessGuestDisplay();
                if (mRFIDConnectStateListener != null) {
                    mRFIDConnectStateListener.onChange(isRfidConnect());
                }
            }
        });
    }

    /**
     * Gives roles to entries that neither probe identified. It recomputes isTmaOk and isLedOk for
     * all of them on every call, so a port's role can change as other probes finish.
     */
    public void accessGuestDisplay() {
        if (mDevicePortMap.isEmpty()) {
            LogUtils.e("accessGuestDisplay mDevicePortMap.isEmpty()");
            return;
        }
        List<UsbSerialEntity> unused = Lists.newArrayList();
        for (UsbSerialEntity entity : mDevicePortMap.values()) {
            if (entity.isNorrilioOk || entity.isRfidOk) {
                continue;
            }
            unused.add(entity);
        }
        if (CheckUtils.isEmpty(unused)) {
            return;
        }
        // Sorting by device id through CheckUtils.compare makes the role order independent of map
        // iteration order.
        Collections.sort(unused, new Comparator<UsbSerialEntity>() {
            @Override
            public int compare(UsbSerialEntity o1, UsbSerialEntity o2) {
                return CheckUtils.compare(o1.port.getDriver().getDevice().getDeviceId(), o2.port.getDriver().getDevice().getDeviceId());
            }
        });
        for (int i = 0; i < unused.size(); i++) {
            UsbSerialEntity entity = unused.get(i);
            // With the weight-scale switch on and a non-clothing store, three unknown ports sorted
            // A, B, C become A scale, B LED, C neither. Otherwise A is LED and B and C get no
            // role.
            if (CommonConfigCache.weightScaleSwitch() && !StoreCache.isClothingBusinessType()) {
                if (i == 0) {
                    entity.isTmaOk = true;
                    entity.isLedOk = false;
                } else if (i == 1) {
                    entity.isTmaOk = false;
                    entity.isLedOk = true;
                } else {
                    entity.isTmaOk = false;
                    entity.isLedOk = false;
                }
            } else {
                if (i == 0) {
                    entity.isTmaOk = false;
                    entity.isLedOk = true;
                } else {
                    entity.isTmaOk = false;
                    entity.isLedOk = false;
                }
            }
        }
    }

    @MReentrantLock("LOCK_TEST_GUEST_DISPLAY")
    private void testGuestDisplay(UsbSerialPort port) {
        String deviceName = port.getDriver().getDevice().getDeviceName();
        UsbSerialEntity entity = new UsbSerialEntity(port, 115200, 9600, 2400, 38400, false, false, false, false);
        mDevicePortMap.put(deviceName, entity);
        // First probe: sends the text command "Logo" at the norrilio baud rate. A reply starting
        // with "Version1.20" or "Logo" marks the port as the norrilio display and skips the RFID
        // probe.
        String result = testPort(entity.port, entity.norrilioBaudRate, NORRILIO_CMD_LOGO);
        if (!CheckUtils.isEmpty(result) && (result.startsWith("Version1.20") || result.startsWith("Logo"))) {
            LogUtils.d("testGuestDisplay isNorrilioOk..........");
            entity.isNorrilioOk = true;
            entity.isTmaOk = false;
            entity.isLedOk = false;
            entity.isRfidOk = false;
            if (mNorrilioPortOpenListener != null) {
                mNorrilioPortOpenListener.onOpen(TYPE_NORRILIO, port);
            }
        }
        if (entity.isNorrilioOk) {
            return;
        }
        // Asks SDLRFIDManager to disconnect and waits 200 ms before this port is opened for the
        // byte probe.
        SDLRFIDManager.getInstance().disconnect();
        SystemUtils.sleep(200);
        byte[] resultBytes = testPortForBytes(entity.port, entity.rfidBaudRate, SDLRFIDManager.FIND_DEVICE);
        LogUtils.d("resultBytes:" + Arrays.toString(resultBytes) + " CMD_OPEN_OK:" + Arrays.toString(SDLRFIDManager.FIND_DEVICE_OK));
        // Needs an exact match with FIND_DEVICE_OK. A reply with extra bytes, or one split across
        // reads, is not taken as a reader.
        if (!CheckUtils.isEmpty(resultBytes) && Arrays.equals(resultBytes, SDLRFIDManager.FIND_DEVICE_OK)) {
            LogUtils.d("testGuestDisplay isRfidOk..........");
            entity.isNorrilioOk = false;
            entity.isTmaOk = false;
            entity.isLedOk = false;
            entity.isRfidOk = true;
            if (mRFIDPortOpenListener != null) {
                mRFIDPortOpenListener.onOpen(TYPE_RFID, port);
            }
        }
    }

    /**
     * Returns the first match in map iteration order. If several entities carry the same flag,
     * which one is returned is not defined. The same applies to the other port getters.
     */
    public UsbSerialEntity getNorrilioGuestDisplayPort() {
        Iterator<String> iterator = mDevicePortMap.keySet().iterator();
        while (iterator.hasNext()) {
            UsbSerialEntity entity = mDevicePortMap.get(iterator.next());
            if (entity.isNorrilioOk) {
                return entity;
            }
        }
        return null;
    }

    /**
     * isLedOk is set only by accessGuestDisplay, so this stays null until a probe batch has
     * finished.
     */
    public UsbSerialEntity getLedGuestDisplayPort() {
        Iterator<String> iterator = mDevicePortMap.keySet().iterator();
        while (iterator.hasNext()) {
            UsbSerialEntity entity = mDevicePortMap.get(iterator.next());
            if (entity.isLedOk) {
                return entity;
            }
        }
        return null;
    }

    /**
     * isTmaOk is set only by accessGuestDisplay, and only when the weight-scale switch is on and
     * the store is not of the clothing type.
     */
    public UsbSerialEntity getTMAScalePort() {
        Iterator<String> iterator = mDevicePortMap.keySet().iterator();
        while (iterator.hasNext()) {
            UsbSerialEntity entity = mDevicePortMap.get(iterator.next());
            if (entity.isTmaOk) {
                return entity;
            }
        }
        return null;
    }

    /**
     * isRfidOk is set only by testGuestDisplay when the find-device reply matches.
     */
    public UsbSerialEntity getRfidPort() {
        Iterator<String> iterator = mDevicePortMap.keySet().iterator();
        while (iterator.hasNext()) {
            UsbSerialEntity entity = mDevicePortMap.get(iterator.next());
            if (entity.isRfidOk) {
                return entity;
            }
        }
        return null;
    }

    /**
     * Turns false as soon as setup clears the map, and stays false until a probe flags an RFID
     * port again.
     */
    public boolean isRfidConnect() {
        return getRfidPort() != null;
    }

    /**
     * Stores the listener for ports identified later. It also fires at once if a norrilio port is
     * already known. Passing null clears the listener.
     */
    public void startOpenNorrilioGuestDisplayPort(OnUsbSerialOpenListener listener) {
        // Later calls to the listener come from probe tasks on their thread, not from the caller's
        // thread.
        mNorrilioPortOpenListener = listener;
        if (listener == null) {
            return;
        }
        UsbSerialEntity entity = getNorrilioGuestDisplayPort();
        if (entity != null) {
            listener.onOpen(TYPE_NORRILIO, entity.port);
        }
    }

    /**
     * Same contract as startOpenNorrilioGuestDisplayPort, for the RFID port.
     */
    public void startOpenRFIDPort(OnUsbSerialOpenListener listener) {
        mRFIDPortOpenListener = listener;
        if (listener == null) {
            return;
        }
        UsbSerialEntity entity = getRfidPort();
        if (entity != null) {
            listener.onOpen(TYPE_RFID, entity.port);
        }
    }

    /**
     * Same effect as startOpenRFIDPort(null).
     */
    public void clearRFIDPortOpenListener() {
        mRFIDPortOpenListener = null;
    }

    /**
     * Opens the port, waits, writes the command, makes one read, then closes. With a command, the
     * four 200 ms sleeps plus a read timeout of up to 1000 ms make each call last between about
     * 800 and 1800 ms.
     */
    private String testPort(UsbSerialPort port, int baudRate, String cmd) {
        UsbDevice device = port.getDriver().getDevice();
        if (!hasPermission(device)) {
            requestPermission(device);
            // Null is returned both here and on a failed open, so callers cannot tell a missing
            // permission from a port that would not open.
            return null;
        }
        boolean result = false;
        try {
            result = openUsbSerialPort(port, baudRate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!result) {
            return null;
        }
        SystemUtils.sleep(200);
        if (!CheckUtils.isEmpty(cmd)) {
            writeString(port, cmd);
            SystemUtils.sleep(200);
        }
        String resultStr = readString(port);
        SystemUtils.sleep(200);
        closeUsbSerialPort(port);
        SystemUtils.sleep(200);
        return resultStr;
    }

    /**
     * Returns the last read of the write/read loop, not any reply seen while draining. It returns
     * null on a missing permission, a failed open or a read exception.
     */
    private byte[] testPortForBytes(UsbSerialPort port, int baudRate, byte[] cmd) {
        UsbDevice device = port.getDriver().getDevice();
        if (!hasPermission(device)) {
            requestPermission(device);
            return null;
        }
        boolean result = false;
        try {
            result = openUsbSerialPort(port, baudRate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!result) {
            return null;
        }
        SystemUtils.sleep(200);
        byte[] resultByte = null;
        // Drain pending data before sending the command
        for (int i = 0; i < 10; i++) {
            resultByte = readBytes(port);
            if (CheckUtils.isEmpty(resultByte) || Arrays.equals(resultByte, SDLRFIDManager.FIND_DEVICE_OK)
                    || Arrays.equals(resultByte, SDLRFIDManager.READ_UID_RESULT_START) || Arrays.equals(resultByte, SDLRFIDManager.READ_UID_RESULT_END)) {
                break;
            }
        }
        // Up to two write-then-read tries. If the first read is empty, it waits 100 ms and writes
        // again. A second empty read leaves an empty array as the result.
        for (int i = 0; i < 2; i++) {
            if (!CheckUtils.isEmpty(cmd)) {
                writeBytes(port, cmd);
                SystemUtils.sleep(100);
            }
            resultByte = readBytes(port);
            if (!CheckUtils.isEmpty(resultByte)) {
                break;
            }
            SystemUtils.sleep(100);
        }
        SystemUtils.sleep(100);
        closeUsbSerialPort(port);
        SystemUtils.sleep(200);
        return resultByte;
    }

    /**
     * Encodes as GBK and writes with a 1000 ms timeout. It silently does nothing on a null or
     * closed port.
     */
    public void writeString(UsbSerialPort port, String cmd) {
        if (port == null || !port.isOpen()) return;
        try {
            LogUtils.d("cmd:" + cmd);
            port.write(cmd.getBytes("GBK"), 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void writeBytes(UsbSerialPort port, byte[] cmd) {
        if (port == null || !port.isOpen()) return;
        try {
            LogUtils.d("cmd:" + Arrays.toString(cmd));
            port.write(cmd, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeUsbSerialPort(UsbSerialPort port) {
        if (port != null && port.isOpen()) {
            try {
                port.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * One read of at most 64 bytes with a 1000 ms timeout, decoded with the platform default
     * charset, while writeString encodes with GBK. A zero-length read gives an empty string, which
     * testGuestDisplay treats as no answer. An exception returns null.
     */
    public String readString(UsbSerialPort port) {
        if (port == null || !port.isOpen()) return null;
        byte[] buffer = new byte[64];
        try {
            int len = port.read(buffer, 1000);
            String resp = new String(buffer, 0, len);
            LogUtils.d("readString:" + Arrays.toString(buffer));
            LogUtils.d("readString:" + resp);
            return resp;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One read of at most 64 bytes with a 500 ms timeout. It returns a copy trimmed to the bytes
     * read, so a timeout gives an empty array. It returns null on an exception or a closed port.
     */
    public byte[] readBytes(UsbSerialPort port) {
        if (port == null || !port.isOpen()) return null;
        byte[] buffer = new byte[64];
        byte[] buff = null;
        try {
            int len = port.read(buffer, 500);
            buff = ArrayUtils.subarray(buffer, 0, len);
            LogUtils.d("readBuff:" + Arrays.toString(buff));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return buff;
    }

    /**
     * openDevice gives null when the device cannot be opened, for example without permission. The
     * port is set to 8 data bits, 1 stop bit and no parity. It is closed again if open or
     * setParameters fails, so a failed attempt leaves it closed.
     */
    public boolean openUsbSerialPort(UsbSerialPort port, int baudRate) {
        UsbDevice usbDevice = port.getDriver().getDevice();
        UsbDeviceConnection usbConnection = mUsbManager.openDevice(usbDevice);
        if (usbConnection == null) return false;
        try {
            port.open(usbConnection);
            port.setParameters(baudRate, 8, UsbSerialPort.STOPBITS_1, UsbSerialPort.PARITY_NONE);
        } catch (Exception e) {
            e.printStackTrace();
            closeUsbSerialPort(port);
            return false;
        }
        return true;
    }

    public interface OnUsbSerialOpenListener {
        /**
         * type is one of the TYPE_ constants, and port is the probed port, closed again after its
         * probe.
         */
        void onOpen(String type, UsbSerialPort port);
    }

    public interface OnRFIDConnectStateListener {
        /**
         * connected is the value of isRfidConnect at the time of the call.
         */
        void onChange(boolean connected);
    }

    public void setOnRFIDConnectStateListener(OnRFIDConnectStateListener listener) {
        mRFIDConnectStateListener = listener;
    }
}
