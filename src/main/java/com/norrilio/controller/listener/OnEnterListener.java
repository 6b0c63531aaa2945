/*
 * Callback interface with one no-argument method that its caller invokes.
 */
package com.norrilio.controller.listener;

public interface OnEnterListener {
    void onEnter();
}
