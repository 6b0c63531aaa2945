/*
 * Reads weights from a serial scale (9600 baud, 8 data bits, 1 stop bit, no parity, no flow
 * control) and hands them to an OnReadWeightListener. open opens the port and replaces any running
 * receiver with a SerialPortDataReceiver2 loop. That loop passes each chunk it reads to
 * postOnReceived, which decodes the text in one of two formats. The weight is reported only when
 * it changed, unless stable model is on. start and stop swap the listener in and out, while close
 * releases the port and stops the loop; the loop and callers share the port, listener and weight
 * fields.
 */
package com.norrilio.support.thirdpart.pes;

import com.norrilio.controller.listener.OnReadWeightListener;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.thread.LoopThread;
import com.minipos.device.SerialPort;
import com.minipos.device.SerialPortConfiguration;

import java.io.InputStream;
import java.nio.ByteBuffer;

public class WeightScale {

    /**
     * Only builds the configuration; no port is opened until open.
     */
    public WeightScale(String comPort) {
        SerialPortConfiguration conf = new SerialPortConfiguration();
        conf.port = comPort;
        conf.baudrate = 9600;
        conf.databits = 8;
        conf.stopbits = 1;
        conf.parity = 0;
        conf.flowControl = 0;
        mConfiguration = conf;
    }

    private SerialPort mSerialPort;
    private SerialPortConfiguration mConfiguration;
    private SerialPortDataReceiver2 mDataReceiver;
    private OnReadWeightListener mListener;
    /**
     * Last reported weight, compared with each new reading to suppress repeats.
     */
    private double mLastWeight;
    private double mCurrentWeight;

    /**
     * When true, every reading is reported even if it equals the previous one.
     */
    private boolean mIsStableModel;
    public void setStableModel(boolean isStableModel) {
        mIsStableModel = isStableModel;
    }

    public void open() {
        open(null, false);
    }

    /**
     * An earlier receiver is told to stop before a new one starts, so one loop reads the port; on
     * any failure close releases whatever was opened.
     */
    public void open(OnReadWeightListener listener, boolean clearIoBuffer) {
        try {
            mListener = listener;
            mSerialPort = SerialPort.open(mConfiguration, true);
            mSerialPort.clearIoBuffer();
            if (mDataReceiver != null) {
                mDataReceiver.setStop();
            }
            mDataReceiver = new WeightScale.SerialPortDataReceiver2();
            mDataReceiver.start();
            LogUtils.d("---mConfiguration:" + JsonUtils.to(mConfiguration));
        } catch (Throwable e) {
            e.printStackTrace();
            close();
        }
    }

    public void start(OnReadWeightListener listener) {
        try {
            // Resetting to 0 makes the first nonzero reading always reach the new listener, while
            // a first reading of exactly 0 is suppressed outside stable model.
            mLastWeight = 0;
            mCurrentWeight = 0;
            mListener = listener;
        } catch (Throwable e) {
            e.printStackTrace();
            close();
        }
    }

    private void postOnReceived(byte[] data) {
        if (CheckUtils.isEmpty(data)) {
            return;
        }

        // Decoded with the platform default charset.
        String str = new String(data);
        // Text containing "kg" is treated as the S/U-prefixed format, and anything else as the
        // gram format.
        if (isAclasProtocol(str)) {
            mCurrentWeight = getAclasWeight(str);
        } else {
            mCurrentWeight = getTMAWeight(str);
        }

        // Outside stable model, readings 1.25, 1.25, 1.30 deliver only 1.25 and 1.30.
        if (!mIsStableModel && mCurrentWeight == mLastWeight) {
            return;
        }

        mLastWeight = mCurrentWeight;
        // Copied to a local so a concurrent stop between the null check and the call cannot null
        // it.
        OnReadWeightListener listener = mListener;
        if (listener == null) {
            return;
        }
        listener.onReadWeight(mLastWeight);
    }

    /**
     * Takes the text before the first double space as grams and converts it to kilograms, e.g.
     * "1250  ..." gives 1250 / 1000 = 1.25, rounded by decimal3.
     */
    private double getTMAWeight(String content) {
        String[] ss = content.split("  ");
        if (!CheckUtils.isEmpty(ss)) {
            double weight = ParseUtils.parseDouble(ss[0]);
            return UnitUtils.decimal3(weight / 1000d);
        }
        return 0;
    }

    private static final String START_PREFIX = "S";//稳定的重量
    private static final String START_PREFIX2 = "U"; //未稳定的重量
    private static final String END_PREFIX = "kg";

    private boolean isAclasProtocol(String str) {
        return !CheckUtils.isEmpty(str) && str.contains(END_PREFIX);
    }

    /**
     * Prefers the "S" marker and falls back to "U" only when no S is present; e.g. "S1.250kg"
     * gives s=0, e=6, substring "1.250", so 1.25.
     */
    private double getAclasWeight(String content) {
        String start = START_PREFIX;
        String end = END_PREFIX;

        int s = content.indexOf(start);
        if (s < 0) {
            s = content.indexOf(START_PREFIX2);
        }
        int e = content.indexOf(end);
        // Returns 0 when no marker is found or "kg" does not come after it, which also keeps
        // substring from getting a negative length.
        if (s < 0 || e < s + 1) {
            return 0;
        }
        double weight = ParseUtils.parseDouble(content.substring(s + 1, e));
        return weight;
    }

    public void stop(boolean clearIoBuffer) {
        // Only detaches the listener; the receiver loop keeps reading, but loopRun drops data
        // while the listener is null.
        mListener = null;
    }

    /**
     * Nulling the port first makes the receiver loop return early, before the receiver itself is
     * told to stop.
     */
    public void close() {
        try {
            if (mSerialPort != null) {
                mSerialPort.close();
                mSerialPort = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        stop(true);

        if (mDataReceiver != null) {
            mDataReceiver.setStop();
        }
    }

    /**
     * Stream-based reader that runs on its own thread and polls available(), sleeping 100 ms when
     * no bytes are waiting.
     */
    private class SerialPortDataReceiver implements Runnable {

        volatile Thread mThread = null;
        private InputStream mInput = null;
        volatile boolean mExitRequest = false;

        public synchronized boolean isRunning() {
            return mThread != null;
        }

        public synchronized void start(InputStream input) {
            if (mThread != null) {
                return;
            }
            mInput = input;
            mExitRequest = false;
            mThread = new Thread(this);
            mThread.start();
        }

        /**
         * With force, closing the input also ends a read that is blocked inside the loop.
         */
        public synchronized void stop(boolean force) {
            if (mThread == null) {
                return;
            }
            mExitRequest = true;
            if (mInput != null && force) {
                try {
                    mInput.close();
                } catch (Throwable t) {
                }
                mInput = null;
            }
        }

        /**
         * Busy-waits until run's finally block clears mThread.
         */
        public void join() {
            while (mThread != null) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                }
            }
        }

        /**
         * Clearing the fields in finally makes isRunning false and lets start launch a fresh
         * thread.
         */
        public void run() {
            try {
                read();
            } finally {
                mInput = null;
                mThread = null;
            }
        }

        private void read() {
            byte[] buf = new byte[128];
            int len;
            try {
                // The loop exits on an exit request, a cleared input or a read returning 0 or
                // less.
                while (mInput != null && !mExitRequest) {
                    if (mInput.available() > 0) {
                        len = mInput.read(buf);
                        if (len > 0) {
                            // Copies exactly len bytes so no leftover bytes from an earlier,
                            // longer read reach the parser.
                            ByteBuffer buffer = ByteBuffer.allocate(len);
                            buffer.put(buf, 0, len);
                            postOnReceived(buffer.array());
                        } else {
                            return;
                        }
                    } else {
                        Thread.sleep(100);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loop-based receiver used by open, built with 150 passed to LoopThread; each loopRun does one
     * read.
     */
    private class SerialPortDataReceiver2 extends LoopThread {
        public SerialPortDataReceiver2() {
            super(150);
        }

        @Override
        public void loopRun() throws Exception {
            // Returns while the port is closed, so close can run safely during a loop.
            if (mSerialPort == null) {
                return;
            }

            int len;

            byte[] buf = new byte[128];
            // Reading before the listener check drains the port even when nobody listens, so old
            // bytes are dropped instead of being delivered later.
            len = mSerialPort.read(buf);
            if (mListener == null) {
                return;
            }
            // Copies only the bytes just read into a right-sized array before parsing.
            ByteBuffer buffer = ByteBuffer.allocate(len);
            buffer.put(buf, 0, len);
            postOnReceived(buffer.array());
        }
    }
}
