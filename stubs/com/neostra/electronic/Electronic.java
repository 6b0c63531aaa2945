// Stand-in for the Neostra built-in scale com.neostra.electronic.Electronic (not served by any
// registry). Written from this project's caller (support/thirdpart/NeostraManager). A scale that
// keeps the commands it receives in `commands` ("removePeel", "turnZero", "close") and reports the
// net weight (gross minus zero and tare, kg with 3 decimals) of each load a test puts on it with
// weigh(grossKg, status).
package com.neostra.electronic;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class Electronic {

    public static final List<String> commands = new CopyOnWriteArrayList<String>();

    private static volatile Electronic sOpen;

    private final ElectronicCallback mCallback;
    private double mGross;
    private double mZero;
    private double mTare;

    private Electronic(ElectronicCallback callback) {
        mCallback = callback;
    }

    public void closeElectronic() {
        commands.add("close");
        if (sOpen == this) {
            sOpen = null;
        }
    }

    /**
     * Tare: the load now on the scale is taken off every later reading.
     */
    public synchronized void removePeel() {
        commands.add("removePeel");
        mTare = mGross - mZero;
    }

    /**
     * Zero: the load now on the scale reads as 0, and the tare is cleared.
     */
    public synchronized void turnZero() {
        commands.add("turnZero");
        mZero = mGross;
        mTare = 0;
    }

    /**
     * Scale side: the gross load in kg now on the open scale, with its status text.
     */
    public static void weigh(double grossKg, String weightStatus) {
        Electronic electronic = sOpen;
        if (electronic == null) {
            return;
        }
        String weight;
        synchronized (electronic) {
            electronic.mGross = grossKg;
            weight = String.format(Locale.US, "%.3f", grossKg - electronic.mZero - electronic.mTare);
        }
        if (electronic.mCallback != null) {
            electronic.mCallback.electronicStatus(weight, weightStatus);
        }
    }

    public static class Builder {

        private ElectronicCallback mCallback;

        public Builder setReceiveCallback(ElectronicCallback callback) {
            mCallback = callback;
            return this;
        }

        public Electronic builder() {
            Electronic electronic = new Electronic(mCallback);
            sOpen = electronic;
            return electronic;
        }
    }
}
