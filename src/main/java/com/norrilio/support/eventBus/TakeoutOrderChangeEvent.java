/*
 * Event for a takeout order change, carrying the isPush flag given to its constructor.
 */
package com.norrilio.support.eventBus;

/**
 * 外卖单发生变化
 */
public class TakeoutOrderChangeEvent {

    public boolean isPush;

    public TakeoutOrderChangeEvent(boolean isPush) {
        this.isPush = isPush;
    }
}
