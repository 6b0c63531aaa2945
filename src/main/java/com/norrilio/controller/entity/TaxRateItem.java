/*
 * Holds one tax line with boxed name, type, rate, amount and consume. consume starts at 0.0 while
 * the others start null, which toString prints as null.
 */
package com.norrilio.controller.entity;

public class TaxRateItem {
    public String name;
    public Integer type;
    public Double rate;
    public Double amount;
    public Double consume = (double) 0;

    @Override
    public String toString() {
        return "TaxRateItem{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", rate=" + rate +
                ", amount=" + amount +
                ", consume=" + consume +
                '}';
    }
}
