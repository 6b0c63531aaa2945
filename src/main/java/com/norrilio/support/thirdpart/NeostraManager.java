/*
 * Controls a scale and a cash drawer on one POS device family. openElectronic builds the scale SDK
 * object, which pushes readings into mElectronicCallback. The callback parses each weight string
 * to a double and forwards it only while a listener is registered. startElectronicRead and
 * stopElectronicRead just set and clear that listener. The cash drawer is opened by writing a GPIO
 * command into a shell process.
 */
package com.norrilio.support.thirdpart;

import com.norrilio.controller.listener.OnReadWeightListener;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.neostra.electronic.Electronic;
import com.neostra.electronic.ElectronicCallback;

/**
 * 地采
 */
public class NeostraManager {

    private static final NeostraManager mInstance = new NeostraManager();

    /**
     * The trailing newline ends the line, so the shell runs the command once it is written to the
     * shell's stdin.
     */
    private static final String CMD_OPEN_CASH_BOX = "echo 1 > /sys/class/neostra_gpioctl/dev/gpioctl \n";

    private OnReadWeightListener mReadWeightListener;
    private Electronic mElectronic;
    private boolean mIsStableModel;
    private ElectronicCallback mElectronicCallback = new ElectronicCallback() {
        @Override
        public void electronicStatus(String weight, String weightStatus) {
            // Readings that arrive with no listener are dropped, not buffered.
            if (mReadWeightListener != null) {
                LogUtils.d("electronicStatus read：" + weight + "  weightStatus:" + weightStatus);
                double weightValue = ParseUtils.parseDouble(weight);
                mReadWeightListener.onReadWeight(weightValue);
            }
        }
    };

    public static NeostraManager getInstance() {
        return mInstance;
    }

    private NeostraManager() {

    }

    public void openCashBox() {
        try {
            Process p = Runtime.getRuntime().exec("sh");
            p.getOutputStream().write(CMD_OPEN_CASH_BOX.getBytes());
            p.getOutputStream().flush();
            LogUtils.d("openCashBox:" + CMD_OPEN_CASH_BOX);
        } catch (Exception e) {
            // Any failure to start the shell or write to it is only printed and logged; the caller
            // is not told.
            e.printStackTrace();
            LogUtils.d("openCashBox faild");
        }
    }

    public void openElectronic() {
        // Closing first means a repeat call replaces the old scale object instead of leaving two
        // open.
        closeElectronic();
        mElectronic = new Electronic.Builder()
                .setReceiveCallback(mElectronicCallback)
                .builder();
    }

    public void closeElectronic() {
        if (mElectronic != null) {
            mElectronic.closeElectronic();
            mElectronic = null;
        }
    }

    public void removePeel() {
        if (mElectronic != null) {
            mElectronic.removePeel();
        }
    }

    public void turnZero() {
        if (mElectronic != null) {
            mElectronic.turnZero();
        }
    }

    public void startElectronicRead(OnReadWeightListener listener) {
        mReadWeightListener = listener;
    }

    public void setStableModel(boolean isStable) {
        mIsStableModel = isStable;
    }

    public void stopElectronicRead() {
        mReadWeightListener = null;
    }
}
