/*
 * Callback receiving a double weight together with a flag telling whether that reading is stable.
 */
package com.norrilio.controller.listener;

public interface OnStableReadWeightListener {
    void onStableReadWeight(double weight, boolean isStable);
}
