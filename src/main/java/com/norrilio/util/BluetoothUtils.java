/*
 * A static helper that keeps one RFCOMM connection to a Bluetooth device and lists devices found
 * by discovery. init registers a broadcast receiver and must run before open, which uses the
 * stored context, and before any broadcasts reach the search list; destroy unregisters that
 * receiver. searchDevice fills a shared device list from bonded devices, then restarts discovery,
 * and the receiver adds newly found unbonded devices, handing the same list to the listener on
 * each change. connect replaces the shared socket and output stream, which write then uses, and
 * close clears both.
 */
package com.norrilio.util;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.norrilio.exception.MException;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class BluetoothUtils {
    /**
     * Service record UUID passed to createRfcommSocketToServiceRecord when opening the socket in
     * connect.
     */
    private static final UUID MY_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Largest chunk, in bytes, that write sends in one stream call.
     */
    private static final int MAX_LENGTH = 10240;
    /**
     * The one shared connection; close nulls it, so a null socket means nothing is connected.
     */
    private static BluetoothSocket mSocket;
    private static OutputStream mOutStream;
    private static Context mContext;

    /**
     * Live list handed to the listener on every change, so callers see later additions in the same
     * list object.
     */
    private static List<BluetoothDevice> mDeviceList = new ArrayList<>();
    private static OnBluetoothSearchListener mListener;

    public static void init(Context context) {
        mContext = context;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
        intentFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intentFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver stays registered until destroy; without this call the search list never
        // grows past bonded devices.
        context.registerReceiver(mReceiver, intentFilter);
        enable();
    }

    public static void destroy() {
        if (mContext != null) {
            mContext.unregisterReceiver(mReceiver);
        }
    }

    private static final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (CheckUtils.isOrEquals(action, BluetoothDevice.ACTION_FOUND, BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                //搜索到新设备
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtils.d("device:" + device);
                // Bonded devices are already added by searchDevice, so only unbonded ones are
                // added here; the null check skips intents that carry no device.
                if (device != null && device.getBondState() != BluetoothDevice.BOND_BONDED) {
                    addDeviceList(device);
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                LogUtils.d("search blue device finish");
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                LogUtils.d("ACTION_BOND_STATE_CHANGED device:" + device);
            }
        }
    };

    /**
     * A null address returns null so that connect reports it through its own null check instead of
     * failing inside the adapter.
     */
    public static BluetoothDevice getRemoteDevice(String address) {
        if (address == null) {
            return null;
        }
        BluetoothDevice remoteDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        return remoteDevice;
    }

    public static Set<BluetoothDevice> getBondedDevices() {
        Set<BluetoothDevice> bondedDevices = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
        return bondedDevices;
    }

    public static boolean cancelDiscovery() {
        LogUtils.d("cancelDiscovery now...");
        return BluetoothAdapter.getDefaultAdapter().cancelDiscovery();
    }

    public static boolean isDiscovering() {
        return BluetoothAdapter.getDefaultAdapter().isDiscovering();
    }

    public static boolean startDiscovery() {
        return BluetoothAdapter.getDefaultAdapter().startDiscovery();
    }

    public static void checkOpen() {
        // Below Android Q this returns at once, so the enable request is only shown on Q and
        // above.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return;
        }
        if (!isEnabled()) {
            open();
        }
    }

    public static void open() {
        Intent enabler = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // The new-task flag lets the stored context start the request even when it is not an
        // activity.
        enabler.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(enabler);
    }

    public static boolean isEnabled() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    public static void enable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            bluetoothAdapter.enable();
        }
    }

    public static void connect(String bluetooth) throws Exception {
        BluetoothDevice device = getRemoteDevice(bluetooth);
        connect(device);
    }

    /**
     * Synchronized so two callers cannot replace the shared socket at the same time.
     */
    public static synchronized void connect(BluetoothDevice device) throws Exception {
        LogUtils.d("device:" + device);
        if (device == null) {
            throw new MException(-1, "获取蓝牙设备失败");
        }
        // Asking again for the device already connected keeps the open socket instead of
        // reconnecting.
        if(isConnected() && mSocket.getRemoteDevice().equals(device)){
            LogUtils.d("device has connect, return..." + device);
            return;
        }
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Discovery is cancelled first because an active scan slows or breaks an RFCOMM connect.
        if(mBluetoothAdapter.isDiscovering()){
            mBluetoothAdapter.cancelDiscovery();
        }
        // An unbonded device only gets bonding started and the call throws, so the caller must
        // call connect again once pairing is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && device.getBondState() == BluetoothDevice.BOND_NONE) { //没有配对
            //createBond加上这个判断
            device.createBond();
            throw new Exception("请配对");
        } else {
            // Any earlier socket is closed first, since the fields can hold only one connection.
            close();
            try {
                mSocket = device.createRfcommSocketToServiceRecord(MY_UUID);
                mSocket.connect();
                mOutStream = mSocket.getOutputStream();
                LogUtils.d("device success:" + device);
            } catch (IOException e) {
                e.printStackTrace();
                // On failure the fields are cleared before rethrowing, so isConnected stays false
                // and write does nothing.
                close();
                throw e;
            }
        }
    }

    public static boolean isConnected() {
        return mSocket != null && mSocket.isConnected();
    }

    /**
     * Close errors are only printed; the fields are nulled either way so the next connect starts
     * fresh.
     */
    public static void close() {
        LogUtils.d("close socket:"+mSocket+"  mOutStream:"+mOutStream);
        if (mSocket != null) {
            try {
                mSocket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        mSocket = null;
        mOutStream = null;
    }

    /**
     * Silently returns when nothing is connected or the buffer is empty.
     */
    public static void write(byte[] buffer) throws Exception {
        LogUtils.d("write:"+buffer+"  mOutStream:"+mOutStream);
        if (mOutStream == null || CheckUtils.isEmpty(buffer)) {
            return;
        }
        LogUtils.d("buffer:"+buffer.length);
        try {
            if (buffer.length <= MAX_LENGTH) {
                mOutStream.write(buffer);
            }else{
                //分段写
                int startIndex = 0, endIndex = MAX_LENGTH;
                // Example: 25000 bytes go out as 10240, 10240 and 4520, because endIndex is capped
                // at the buffer length for the last chunk.
                while(startIndex < buffer.length){
                    byte[] dataItem = Arrays.copyOfRange(buffer, startIndex, endIndex > buffer.length ? buffer.length : endIndex);
                    mOutStream.write(dataItem);
                    LogUtils.d("dataItem:"+dataItem.length);
                    startIndex = endIndex;
                    endIndex += MAX_LENGTH;
                }
            }
            // Flushes once after all chunks rather than after each one.
            mOutStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Any write error drops the connection, so the caller has to reconnect before writing
            // again.
            close();
            throw e;
        }
    }

    /**
     * The list is cleared and refilled on each call, and the listener is called once for the
     * bonded devices before discovery starts.
     */
    public static void searchDevice(OnBluetoothSearchListener listener) {
        mListener = listener;
        mDeviceList.clear();

        Set<BluetoothDevice> bondedDevices = getBondedDevices();
        if (!CheckUtils.isEmpty(bondedDevices)) {
            for (BluetoothDevice device : bondedDevices) {
                mDeviceList.add(device);
            }
            notifySearch();
        }
        enable();
        // Cancelling first makes startDiscovery begin a fresh scan even if one was already
        // running.
        cancelDiscovery();
        startDiscovery();
    }

    /**
     * contains uses BluetoothDevice equality, so a device reported twice during a scan is added
     * and announced only once.
     */
    private static void addDeviceList(BluetoothDevice device) {
        if (!mDeviceList.contains(device)) {
            mDeviceList.add(device);
            notifySearch();
        }
    }

    /**
     * Does nothing after clearListener, though discovery may keep adding to the list.
     */
    private static void notifySearch() {
        if (mListener != null) {
            mListener.onBluetoothSearch(mDeviceList);
        }
    }

    public static void clearListener() {
        mListener = null;
    }

    public interface OnBluetoothSearchListener {
        public void onBluetoothSearch(List<BluetoothDevice> devices);
    }

}
