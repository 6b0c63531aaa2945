/*
 * Callback a strategy fires when its step is done; in Update it executes the next step of the
 * chain.
 */
package com.norrilio.ui.update.listener;

public interface OnConfirmationListener {
    void onConfirmate();
}
