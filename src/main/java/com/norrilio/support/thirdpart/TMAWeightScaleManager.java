/*
 * Reads weights from a scale on a USB serial port. startRead connects and restarts a
 * SerialInputOutputManager whose data goes to onRead. onRead parses each chunk either as
 * marker-and-"kg" text or as CR/LF or space-separated text. The resulting number is divided by
 * 1000, passed through UnitUtils.decimal3 and given to the listener. Outside stable mode a reading
 * equal to the last one is dropped. stopRead clears all of this state and closes the port.
 */
package com.norrilio.support.thirdpart;

import com.hoho.android.usbserial.util.SerialInputOutputManager;
import com.norrilio.controller.listener.OnReadWeightListener;
import com.norrilio.support.usb.UsbSerialManager;
import com.norrilio.support.usb.entity.UsbSerialEntity;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.UnitUtils;

import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TMAWeightScaleManager {
    private static final TMAWeightScaleManager mInstance = new TMAWeightScaleManager();

    private static final String START_PREFIX = "s";
    private static final String START_PREFIX2 = "u";
    private static final String END_PREFIX = "kg";
    private static final String CR = "\r";
    private static final String LF = "\n";

    private boolean mIsConnect; // 是否连接
    /**
     * When true, every parsed reading is delivered even if unchanged; when false, only changes
     * are.
     */
    private boolean mIsStableModel; // 是否稳定模式

    private SerialInputOutputManager mSerialIoManager;
    private UsbSerialEntity mPort;
    private String mLastReadText = "";
    private String mTempText = ""; // 用于缓存多次没得到完整数据的数据
    private OnReadWeightListener mReadWeightListener;
    private UsbSerialManager mUsbSerialManager;

    private SerialInputOutputManager.Listener mListener = new SerialInputOutputManager.Listener() {

        @Override
        public void onRunError(Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onNewData(final byte[] data) {
            LogUtils.d("data:" + Arrays.toString(data));
            LogUtils.d("data string:" + new String(data).trim());
            onRead(data);
        }
    };

    private ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    private TMAWeightScaleManager() {
        mUsbSerialManager = UsbSerialManager.getInstance();
    }

    public static TMAWeightScaleManager getInstance() {
        return mInstance;
    }

    /**
     * No-op when already connected or no scale port exists; opens at tmaBaudRate and pauses 100
     * ms.
     */
    private void connect() {
        if (mIsConnect) {
            return;
        }

        mPort = mUsbSerialManager.getTMAScalePort();
        if (mPort == null) {
            return;
        }

        mIsConnect = mUsbSerialManager.openUsbSerialPort(mPort.port, mPort.tmaBaudRate);
        SystemUtils.sleep(100);
        LogUtils.d("connect start....:" + mIsConnect);
    }

    /**
     * Only closes the port; stopRead resets mIsConnect.
     */
    private void disconnect() {
        LogUtils.d("disconnect start...");
        if (mPort != null) {
            mUsbSerialManager.closeUsbSerialPort(mPort.port);
        }
    }

    private void stopIoManager() {
        if (mSerialIoManager != null) {
            LogUtils.d("Stopping io manager ..");
            mSerialIoManager.stop();
            mSerialIoManager = null;
        }
    }

    private void startIoManager() {
        if (mPort != null) {
            LogUtils.d("Starting io manager ..");
            mSerialIoManager = new SerialInputOutputManager(mPort.port, mListener);
            mExecutor.submit(mSerialIoManager);
        }
    }

    public void setStableModel(boolean stableModel) {
        mIsStableModel = stableModel;
    }

    /**
     * Resets the parse state. It keeps an existing connection and replaces any running reader
     * loop.
     */
    public void startRead(OnReadWeightListener listener) {
        LogUtils.d("startRead enter...");
        mReadWeightListener = listener;
        mLastReadText = "";
        mTempText = "";

        connect();
        stopIoManager();
        startIoManager();
    }

    public void stopRead() {
        LogUtils.d("stopRead enter...");
        // The listener is cleared first, so data arriving during shutdown is parsed but not
        // delivered.
        mReadWeightListener = null;
        mLastReadText = "";
        mTempText = "";
        mIsConnect = false;
        stopIoManager();
        disconnect();
    }

    private void onRead(final byte[] data) {
        if (data == null || data.length == 0) {
            return;
        }

        String str;
        if (isAclasProtocol(data)) {
            str = getAclasWeight(data);
        } else {
            str = parseToWeight(data);
        }
        if (CheckUtils.isEmpty(str)) {
            return;
        }
        if (!mIsStableModel && CheckUtils.isEquals(str, mLastReadText)) {
            return;
        }

        mLastReadText = str;
        // For example, "1234" becomes 1234 / 1000 = 1.234.
        double weight = UnitUtils.decimal3(ParseUtils.parseDouble(str) / 1000.0);

        if (mReadWeightListener != null) {
            mReadWeightListener.onReadWeight(weight);
        }
    }

    /**
     * First splits on four spaces; exactly three fields yields the first field, trimmed. Otherwise
     * it buffers and returns the text between the first CR and the next LF, e.g. "\r12.5\n" gives
     * "12.5".
     */
    private String parseToWeight(byte[] data) {
        String str = new String(data);
        String[] array = str.split("    ");
        if (array != null && array.length == 3) {
            String text = array[0];
            return text.trim();
        }

        // Chunks can split a line, so text accumulates until both CR and LF are present.
        mTempText += new String(data);

        int indexStart = mTempText.indexOf(CR);
        int indexEnd = mTempText.indexOf(LF);
        if (indexStart == -1 || indexEnd == -1) {
            return "";
        }
        // LF before CR means a partial line: "5\n\r1" is cut to "\r1" and parsing waits for more.
        if (indexStart >= indexEnd) {
            mTempText = mTempText.substring(indexStart);
            return "";
        }
        str = mTempText.substring(indexStart, indexEnd);
        str = str.replace(CR, "");
        str = str.replace(LF, "");
        mTempText = "";
        return str;
    }

    /**
     * Takes the text after the first "s", or else the first "u", up to "kg", matching
     * case-insensitively. For example, "S1250kg" gives "1250". Returns "" when no marker is found
     * or "kg" does not follow it.
     */
    private String getAclasWeight(byte[] data) {
        String dataStr = new String(data);
        int start = dataStr.toLowerCase().indexOf(START_PREFIX);
        if (start < 0) {
            start = dataStr.toLowerCase().indexOf(START_PREFIX2);
        }
        int end = dataStr.toLowerCase().indexOf(END_PREFIX);
        if (start < 0 || end < start + 1) {
            return "";
        }

        return dataStr.substring(start + 1, end);
    }

    /**
     * Any chunk containing "kg" in any case counts, so such chunks never reach parseToWeight's
     * buffer.
     */
    private boolean isAclasProtocol(byte[] data) {
        String dataStr = new String(data);
        return !CheckUtils.isEmpty(dataStr)
                && dataStr.toLowerCase().contains(END_PREFIX);
    }
}
