/*
 * Holds booking notification switches and the starting take number. All three flags start false,
 * and takeNoStart starts at 1.
 */
package com.norrilio.model.dao.entity;

public class StoreBookDishConfig {
    public boolean enableSmsNotify;// false: enableSmsNotify && enableBookSuccessNotify参数表示预订进入和预订成功的通知
    public boolean enableBookSuccessNotify;

    public boolean enableTakeDishNotify;
    /**
     * Initialised to 1 rather than Java's default 0, so an instance that never sets it starts
     * numbering from 1.
     */
    public int takeNoStart = 1;

    @Override
    public String toString() {
        return "StoreBookDishConfig{" +
                "enableSmsNotify=" + enableSmsNotify +
                ", enableBookSuccessNotify=" + enableBookSuccessNotify +
                ", enableTakeDishNotify=" + enableTakeDishNotify +
                ", takeNoStart=" + takeNoStart +
                '}';
    }
}
