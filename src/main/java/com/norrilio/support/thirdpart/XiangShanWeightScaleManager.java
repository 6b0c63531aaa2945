/*
 * Reads weights from a serial scale on a port chosen by device model and forwards each accepted
 * reading to one OnReadWeightListener. Each received frame is parsed as text between an S or U
 * marker and "kg" when it contains "kg", and otherwise as a bare number divided by 1000. The value
 * then passes a repeat counter and, outside stable mode, a change check. Accepted values are
 * debounced through a Handler, so only the last value within 100 ms is delivered. startRead
 * installs the listener and restarts SerialManager's read thread; resetZero and setTare write zero
 * and tare commands whose form depends on the model.
 */
package com.norrilio.support.thirdpart;

import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.google.common.primitives.Bytes;
import com.norrilio.controller.listener.OnReadWeightListener;
import com.norrilio.support.serial.SerialManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class XiangShanWeightScaleManager extends SerialManager {

    private static final XiangShanWeightScaleManager mInstance = new XiangShanWeightScaleManager();

    private static final String DEFAULT_PATH = "/dev/ttyS3";
    private static final int DEFAULT_RATE = 9600;

    private static final String START_PREFIX = "S";
    private static final String START_PREFIX2 = "U";
    private static final String END_PREFIX = "kg";

    private static final String PES1150_PATH = "/dev/ttyS4";

    /**
     * With a value of 1 every frame passes: an empty mTempWeight takes the new value, matches it,
     * and the count reaches 1. For example, frames 1.25 then 1.30 both pass with the count reset
     * each time.
     */
    private static final int DEFAULT_SAME_COUNT = 1;    //连续N次数据一样才行

    /**
     * Single-byte commands used instead of the text commands when the model is P25 or PES1450.
     */
    private final byte[] ACLAS_TARE_BUF = new byte[]{-2};   //Aclas协议去皮
    private final byte[] ACLAS_ZERO_BUF = new byte[]{-3};   //Aclas协议清零

    private OnReadWeightListener mWeightScaleListener;
    /**
     * Last weight string handed to the Handler; outside stable mode an identical next value is
     * suppressed.
     */
    private String mLastWeight = "";
    private String mTempWeight = "";
    private int mSameCount = 0;

    /**
     * When true, repeated identical weights are still delivered; when false, only changes are
     * delivered.
     */
    private boolean mIsStableModel;

    private XiangShanWeightScaleManager() {
    }

    public static XiangShanWeightScaleManager getInstance() {
        return mInstance;
    }

    public void open() {
        openSerialPort(getPath(), DEFAULT_RATE);

        setOnReadDataListener(new OnReadDataListener() {
            @Override
            public void onRead(byte[] read) {
                if (CheckUtils.isEmpty(read)) {
                    return;
                }

                double resultWeight;
                // The protocol is chosen only by whether the frame text contains "kg"; that branch
                // yields kilograms directly, while the other divides by 1000.
                if (isAclasProtocol(read)) {//Aclas通讯协议
                    resultWeight = getAclasWeight(read);

                } else {
                    resultWeight = parseToWeight(read);
                }

                LogUtils.d("---resultWeight:" + resultWeight);

                // Weights are compared as strings of the double, for example "1.25", so 1.25 and
                // 1.250 from different frames compare equal after parsing.
                String weight = String.valueOf(resultWeight);

                if (CheckUtils.isEmpty(mTempWeight)) {
                    mTempWeight = weight;
                }
                if (mTempWeight.equals(weight)) {
                    mSameCount++;
                } else {
                    mSameCount = 0;
                    mTempWeight = "";
                }

                if (mSameCount >= DEFAULT_SAME_COUNT) {
                    mSameCount = 0;
                    mTempWeight = "";
                } else {
                    return;
                }

                //非稳定模式下，重量未变化则不通知
                if (!mIsStableModel) {
                    if (mLastWeight.equals(weight)) {
                        return;
                    }
                }

                mLastWeight = weight;

                // Replacing any pending message and delaying by 100 ms means a burst of changing
                // frames delivers only its final weight, on the Handler's thread.
                mHandler.removeMessages(0);
                mHandler.sendMessageDelayed(mHandler.obtainMessage(0, weight),
                        100);
            }
        });
    }

    /**
     * Checks run in order: PES1450 first, then isPES1150, then P25; anything else uses
     * DEFAULT_PATH.
     */
    private String getPath() {
        if (Build.MODEL.equals("PES1450")) {
            return "/dev/ttyS1";
        }

        if (SystemUtils.isPES1150()) {
            return PES1150_PATH;
        }

        if (Build.MODEL.equals("P25")) {
            return PES1150_PATH;
        }

        return DEFAULT_PATH;
    }

    private double parseToWeight(byte[] read) {
        List<Byte> byteList = new ArrayList<>();

        for (byte b : read) {
            // Keeps only ASCII digits, '.' and '-'. For example, "W: 01250 g" yields "01250",
            // which is 1250 / 1000 = 1.25; a frame with none of these characters parses "0".
            if ((b >= 48 && b <= 57) || (b == 46) || (b == '-')) {
                byteList.add(b);
            }
        }

        String weight = "0";
        if (!CheckUtils.isEmpty(byteList)) {
            byte[] weightRead = Bytes.toArray(byteList);
            weight = new String(weightRead);
        }

        double finalWeight = ParseUtils.parseDouble(weight) / 1000;
        finalWeight = UnitUtils.decimal3(finalWeight);

        return finalWeight;
    }

    /**
     * Takes the text between the first "S" (or the first "U" when no S exists) and the first "kg".
     * For example, "S  1.250kg" parses "  1.250". It returns 0 when no marker exists or "kg" comes
     * before the marker.
     */
    private double getAclasWeight(byte[] read) {
        String weightStr = new String(read);

        int startIndex = weightStr.indexOf(START_PREFIX);
        if (startIndex < 0) {
            startIndex = weightStr.indexOf(START_PREFIX2);
        }
        int endIndex = weightStr.indexOf(END_PREFIX);

        if (startIndex >= 0 && endIndex >= startIndex + 1) {
            weightStr = weightStr.substring(startIndex + 1, endIndex);
        } else {
            return 0;
        }

        return ParseUtils.parseDouble(weightStr);
    }

    private boolean isAclasProtocol(byte[] read) {
        String weightStr = new String(read);
        return !CheckUtils.isEmpty(weightStr) && weightStr.contains(END_PREFIX);
    }

    public void startRead(OnReadWeightListener weightScaleListener) {
        // Clearing the last weight first makes the new listener receive the next reading even if
        // it equals the previous one.
        resetLastWeight();

        mWeightScaleListener = weightScaleListener;
        stopReadThread();
        startReadThread();
    }

    public void stopRead() {
        stopReadThread();
        // A delayed message still queued is then ignored by handleMessage's null check.
        mWeightScaleListener = null;
    }

    public void close() {
        stopReadThread();

        closeSerialPort();
    }

    public void setStableModel(boolean stableModel) {
        this.mIsStableModel = stableModel;
    }

    /**
     * 重置为0
     */
    public boolean resetZero() {
        resetLastWeight();

        // P25 and PES1450 get the single byte ACLAS_ZERO_BUF; other models get the GBK-encoded
        // text command. Any write exception returns false.
        try {
            //特殊设备处理
            if (Build.MODEL.equals("P25") || Build.MODEL.equals("PES1450")) {
                writeData(ACLAS_ZERO_BUF);
                return true;
            }

            //通用指令
            writeData("<ZER@>".getBytes("GBK"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 去皮
     */
    public boolean setTare() {
        // Unlike resetZero, this does not reset mLastWeight, so outside stable mode an unchanged
        // weight after taring is still suppressed.
        try {
            //特殊设备处理
            if (Build.MODEL.equals("P25") || Build.MODEL.equals("PES1450")) {
                writeData(ACLAS_TARE_BUF);
                return true;
            }

            //通用指令
            writeData("<TAR@>".getBytes("GBK"));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    @Override
    protected void stopReadThread() {
        // Resetting here means each restart of the read thread starts repeat counting and change
        // detection from scratch.
        super.stopReadThread();

        resetLastWeight();
    }

    public void resetLastWeight() {
        mLastWeight = "";
        mTempWeight = "";
        mSameCount = 0;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that first initialises this class,
     * since the singleton is created then; that thread must have a Looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mWeightScaleListener != null) {
                String weight = (String) msg.obj;

                double realWeight = ParseUtils.parseDouble(weight);

                mWeightScaleListener.onReadWeight(realWeight);

                LogUtils.d("---realWeight:" + realWeight);
            }
        }
    };
}
