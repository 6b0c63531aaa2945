/*
 * Event carrying the new on or off state of the barcode scale setting.
 */
package com.norrilio.support.eventBus;

/**
 * 条码秤开关切换
 */
public class BarcodeScaleToggleEvent {

    public boolean isEnable;

    public BarcodeScaleToggleEvent(boolean isEnable) {
        this.isEnable = isEnable;
    }
}
