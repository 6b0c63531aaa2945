/*
 * Holds one takeout surcharge as a name and price, both strings, so the price is not parsed here.
 */
package com.norrilio.controller.entity;

public class TakeoutExtras {

    public String name;
    public String price;

    @Override
    public String toString() {
        return "TakeoutExtras{" +
                "name='" + name + '\'' +
                ", price='" + price + '\'' +
                '}';
    }
}
