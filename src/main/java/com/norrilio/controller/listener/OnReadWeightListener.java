/*
 * Callback that receives one weight reading as a double value.
 */
package com.norrilio.controller.listener;

public interface OnReadWeightListener {
    void onReadWeight(double weight);
}
