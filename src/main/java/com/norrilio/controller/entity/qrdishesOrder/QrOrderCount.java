/*
 * Holds two integer counters, each reading 0 until assigned.
 */
package com.norrilio.controller.entity.qrdishesOrder;

public class QrOrderCount {
    public int newCount;
    public int confirmCount;
}
