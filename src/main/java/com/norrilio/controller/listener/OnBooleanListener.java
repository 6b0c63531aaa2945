/*
 * Callback that receives a single boolean outcome from the code calling it.
 */
package com.norrilio.controller.listener;

public interface OnBooleanListener {
    void onBoolean(boolean success);
}
