/*
 * Defines the shared lock name for adding to and subtracting from dish stock.
 */
package com.norrilio.constant;

/**
 * Holds a single constant.
 */
public class LockConstants {

    /**
     * 菜品加减库存的锁
     */
    public static final String LOCK_MENU_STOCK = "LOCK_MENU_STOCK";
}
