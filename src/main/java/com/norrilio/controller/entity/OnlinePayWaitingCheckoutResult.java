/*
 * Serializable record of one online checkout payment. It holds a table code, bill ID, time as a
 * string, amount, subject name and an isRevert flag, with a toString that prints them all.
 */
package com.norrilio.controller.entity;

import java.io.Serializable;

public class OnlinePayWaitingCheckoutResult implements Serializable {
    public String tableCode;
    public String billId;
    public String time;
    public double amount;
    public String subjectName;
    public boolean isRevert;

    @Override
    public String toString() {
        return "OnlinePayWaitingCheckoutResult{" +
                "tableCode='" + tableCode + '\'' +
                ", billId='" + billId + '\'' +
                ", time='" + time + '\'' +
                ", amount=" + amount +
                ", subjectName='" + subjectName + '\'' +
                ", isRevert=" + isRevert +
                '}';
    }
}
