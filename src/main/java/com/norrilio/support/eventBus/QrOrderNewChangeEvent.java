/*
 * Event with a single isPush flag, fixed by its constructor.
 */
package com.norrilio.support.eventBus;

/**
 * 扫码点菜 - 新单发生变化
 */
public class QrOrderNewChangeEvent {

    public boolean isPush;

    public QrOrderNewChangeEvent(boolean isPush) {
        this.isPush = isPush;
    }
}
