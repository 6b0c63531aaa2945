/*
 * Serializable record of an online card-sale payment, with bill ID, time string, amount, subject
 * name, card name, an int sellCardType and an isRevert flag.
 */
package com.norrilio.controller.entity;

import java.io.Serializable;

public class OnlinePayWaitingSellCardResult implements Serializable {
    public String billId;
    public String time;
    public double amount;//for single person buy card is the pay amount, or the total amount pay
    public String subjectName;
    public boolean isRevert;
    public String cardName;
    /**
     * sellCardType is a plain int that defaults to 0; this class does not restrict its values.
     */
    public int sellCardType;

    @Override
    public String toString() {
        return "OnlinePayWaitingSellCardResult{" +
                "billId='" + billId + '\'' +
                ", time='" + time + '\'' +
                ", amount=" + amount +
                ", subjectName='" + subjectName + '\'' +
                ", isRevert=" + isRevert +
                ", cardName='" + cardName + '\'' +
                ", sellCardType=" + sellCardType +
                '}';
    }
}
