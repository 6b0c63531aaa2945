/*
 * Drives a weighing scale through AclasScale on a device-dependent serial port and reports weights
 * to one OnReadWeightListener. open builds the scale with mListener, whose OnDataReceive forwards
 * m_fWeight. startRead also runs ReadThread, which reopens the scale when needed, reads the
 * scale's private input stream by reflection, and parses text frames. mAclasScale and
 * mReadWeightListener are shared between callers and the read thread, and close followed by open
 * resets the connection.
 */
package com.norrilio.support.thirdpart;

import norlavio.AclasScale;

import com.norrilio.controller.listener.OnReadWeightListener;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ReflectUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.thread.LoopThread;

import java.io.File;
import java.io.InputStream;

public class AclasWeightScaleManager {

    private static final AclasWeightScaleManager mInstance = new AclasWeightScaleManager();

    /**
     * Upper bound for one read; a backlog larger than this is discarded before reading.
     */
    private static final int DEFAULT_READ_LENGTH = 100;

    private static final String PORT_DEFAULT = "/dev/ttyS1";
    private static final String PORT_71 = "/dev/ttyS3";
    private static final String PORT_BZ_P8 = "/dev/ttyS4";

    private static final int TYPE_OS2 = 0;

    private AclasScale mAclasScale;
    private ReadThread mReadThread;
    private boolean mIsStableModel;//是否是稳定读数模式，默认是不稳定也即连续的
    private OnReadWeightListener mReadWeightListener;

    private AclasScale.AclasScaleListener mListener = new AclasScale.AclasScaleListener() {


        @Override
        public void OnError(int Err) {
            LogUtils.d("AclasScale OnError:" + Err);

        }

        @Override
        public void OnDataReceive(AclasScale.St_Data st_Data) {
            // A status of -1 is only logged, and any other status forwards the weight, so weights
            // can reach the listener both here and from ReadThread.
            if (st_Data.m_iStatus == -1) {
                LogUtils.d("AclasScale read data error");
            } else {
                if (mReadWeightListener != null) {
                    LogUtils.d("AclasScale read：" + st_Data.m_fWeight);
                    mReadWeightListener.onReadWeight(st_Data.m_fWeight);  //获得称重值
                }
            }
        }

        @Override
        public void OnReadTare(float c, boolean b) {
            LogUtils.d("OnReadTare c:" + c + "  b:" + b);
        }
    };

    private AclasWeightScaleManager() {

    }

    public static AclasWeightScaleManager getInstance() {
        return mInstance;
    }

    public void open() {
        // Closing first means repeated open calls release the previous scale, and a constructor
        // failure leaves mAclasScale null.
        close();
        try {
            String comPortName = getPort();
            mAclasScale = new AclasScale(new File(comPortName), TYPE_OS2, mListener);
        } catch (Exception e) {
            e.printStackTrace();
            close();
        }
    }

    private String getPort() {
        if (SystemUtils.isAclas71()) {
            return PORT_71;
        } else if (SystemUtils.isAclasBZP8()) {
            return PORT_BZ_P8;
        }
        return PORT_DEFAULT;
    }

    public void close() {
        if (mAclasScale != null) {
            // Reading is stopped before the port is closed, and the field is cleared so ReadThread
            // reopens the scale on its next pass.
            mAclasScale.StopRead();
            mAclasScale.close();
            mAclasScale = null;
        }
    }

    public void setTare() {
        if (mAclasScale != null) {
            mAclasScale.SetTare();
        }
    }

    public void setZero() {
        if (mAclasScale != null) {
            mAclasScale.SetZero();
        }
    }

    public void setStableModel(boolean stableModel) {
        mIsStableModel = stableModel;
    }

    public void startRead(OnReadWeightListener listener) {//上秤
        // Any existing thread is asked to stop before its replacement starts.
        if (mReadThread != null) {
            mReadThread.setStop();
        }
        mReadThread = new ReadThread();
        mReadThread.start();
        mReadWeightListener = listener;
    }

    public void stopRead() {
        if (mReadThread != null) {
            // Clearing the listener also silences OnDataReceive, which checks the same field.
            mReadThread.setStop();
            mReadThread = null;
        }
        mReadWeightListener = null;
    }

    private class ReadThread extends LoopThread {

        private static final String START_PREFIX = "S";
        private static final String START_PREFIX2 = "U";
        private static final String END_PREFIX = "kg";

        private InputStream mInputStream;
        private String mLastWeightString;

        public ReadThread() {
            super(100);
        }

        @Override
        public void loopRun() throws Exception {
            // Reopens the scale on demand, so a closed or failed connection is retried on each
            // pass.
            if (mAclasScale == null) {
                AclasWeightScaleManager.this.open();
            }
            if (mAclasScale != null) {
                // The stream comes from the private scale_InputStream field of AclasScale, read by
                // reflection; a null stream skips the pass.
                mInputStream = (InputStream) ReflectUtils.getFieldValue(mAclasScale, "scale_InputStream");
            }
            if (mInputStream == null) {
                return;
            }
            int readLength = mInputStream.available();
            // When more than 100 bytes are queued, each pass reads what is available and checks
            // again, so only fresh data under the limit is parsed. For example, 250 queued bytes
            // are read and dropped; if 30 more arrive meanwhile, the loop exits and those 30 are
            // parsed.
            if (readLength > DEFAULT_READ_LENGTH) {
                while(true) {
                    if (readLength <= DEFAULT_READ_LENGTH) {
                        break;
                    }
                    //缓存数据过多时整体丢弃
                    mInputStream.read(new byte[readLength]);
                    LogUtils.d("readLength:" + readLength);
                    readLength = mInputStream.available();
                }
            }
            byte[] buffer = new byte[DEFAULT_READ_LENGTH];
            int ret = mInputStream.read(buffer);
            if (ret <= 0){
                return;
            }
            LogUtils.d("ret:" + ret);
            // Decoded with the platform default charset.
            String weightString = new String(buffer, 0, ret);
            LogUtils.d("weightString:" + weightString);

            // The weight text starts after the first "S", or after the first "U" when there is no
            // "S", and ends before the next "kg". For example, "S  0.500kg" yields "  0.500", and
            // a chunk with no "kg" after the start is skipped.
            int startIndex = weightString.indexOf(START_PREFIX);
            if (startIndex < 0) {
                startIndex = weightString.indexOf(START_PREFIX2);
            }
            if (startIndex < 0 || startIndex >= weightString.length()) {
                return;
            }
            startIndex += 1;
            String realWeightString = weightString.substring(startIndex);
            int endIndex = realWeightString.indexOf(END_PREFIX);
            if (endIndex < 0) {
                return;
            }
            realWeightString = realWeightString.substring(0, endIndex);
            LogUtils.d("weightString final:" + realWeightString + "  mLastWeightString:" + mLastWeightString);
            // In stable mode every parsed frame is reported; otherwise only text that differs from
            // the last reported string is sent, so a steady weight goes out once. Because strings
            // are compared, "0.50" and "0.500" count as different.
            if (mIsStableModel || !CheckUtils.isEquals(mLastWeightString, realWeightString)) {
                mLastWeightString = realWeightString;
                LogUtils.d("weightString real:" + realWeightString);
                // The text is parsed through ParseUtils.parseDouble, so the listener receives a
                // number, not the text.
                double wroughtWeight = ParseUtils.parseDouble(realWeightString);
                if (mReadWeightListener != null) {

                    mReadWeightListener.onReadWeight(wroughtWeight);  //获得称重值
                }
            }
        }
    }
}
