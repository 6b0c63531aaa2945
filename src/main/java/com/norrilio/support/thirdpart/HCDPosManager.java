/*
 * Wraps a POS vendor SDK for the cash drawer and the built-in scanner, gated on Build.MODEL.
 * initScanner creates the scanner asynchronously, and only on HD22. startScanner and stopScanner
 * manage a listener stack; only the most recently added listener receives each scanned value, with
 * CR-LF pairs removed.
 */
package com.norrilio.support.thirdpart;

import android.content.Context;
import android.os.Build;

import com.lanrolor.hcdpos.cashbox.Cashbox;
import com.lanrolor.hcdpos.scannermanager.scannerdecode.ScannerDecode;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.XUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 汇成达POS
 */
public class HCDPosManager {

    private static final HCDPosManager mInstance = new HCDPosManager();

    private ScannerDecode mScannerDecode;
    /**
     * The newest listener is at index 0 and is the only one that receives scans. Once it calls
     * stopScanner, the previous listener receives scans again.
     */
    private List<ScannerDecode.ScannerValueListener> mListenerList = new ArrayList<>();

    public static HCDPosManager getInstance() {
        return mInstance;
    }

    private HCDPosManager() {

    }

    public boolean isHCDDevice() {
        return Build.MODEL.equals("HD3A") ||
                Build.MODEL.equals("HD11") ||
                Build.MODEL.equals("HD21") ||
                Build.MODEL.equals("HD22");
    }

    public boolean isHD22() {
        return Build.MODEL.equals("HD22");
    }

    public void openCashBox() {
        if (!isHCDDevice()) {
            return;
        }
        Cashbox.doOpenCashBox();
    }

    /**
     * 初始化扫描器
     *
     * @param context
     */
    public void initScanner(final Context context) {
        if (!isHD22()) {
            return;
        }

        XUtils.task().post(new Runnable() {
            @Override
            public void run() {
                // Created on the XUtils task thread, so a startScanner call made right after
                // initScanner may still find it null and ignore the listener.
                mScannerDecode = new ScannerDecode(context);
                mScannerDecode.startScanCode(new ScannerDecode.ScannerValueListener() {
                    @Override
                    public void onScannerValue(String value) {
                        // For example, "123\r\n" becomes "123".
                        value = value.replace("\r\n", "");
                        if (!CheckUtils.isEmpty(mListenerList)) {
                            mListenerList.get(0).onScannerValue(value);
                            LogUtils.d("onScannerValue:" + value + "  length:" + value.length());
                        }
                    }
                });
            }
        });
    }

    public void destroyScanner() {
        if (mScannerDecode == null) {
            return;
        }
        mScannerDecode.stopScanCode();
        mScannerDecode = null;
    }

    public void startScanner(ScannerDecode.ScannerValueListener listener) {
        // Listeners added before the scanner exists are dropped, not queued.
        if (mScannerDecode == null || listener == null) {
            return;
        }
        // Adding a listener that is already present does not move it to the front.
        if (!mListenerList.contains(listener)) {
            mListenerList.add(0, listener);
        }
    }

    public void stopScanner(ScannerDecode.ScannerValueListener listener) {
        if (listener == null) {
            return;
        }
        mListenerList.remove(listener);
    }
}
