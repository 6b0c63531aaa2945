/*
 * Pairs two counters, menuCount and printCount, both starting at 0, with a toString that prints
 * them.
 */
package com.norrilio.controller.entity;

public class MenuTotalCount {
    public int menuCount;
    public int printCount;

    @Override
    public String toString() {
        return "MenuTotalCount{" +
                "menuCount=" + menuCount +
                ", printCount=" + printCount +
                '}';
    }
}
