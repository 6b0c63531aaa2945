/*
 * Serializable record of one online recharge payment: bill ID, time string, amount, a separate
 * gift amount, subject and member names, and an isRevert flag.
 */
package com.norrilio.controller.entity;

import java.io.Serializable;

public class OnlinePayWaitingRechargeResult implements Serializable {
    public String billId;
    public String time;
    public double amount;
    /**
     * gift is stored apart from amount; nothing here adds the two together.
     */
    public double gift;
    public String subjectName;
    public String memberName;
    public boolean isRevert;

    @Override
    public String toString() {
        return "OnlinePayWaitingRechargeResult{" +
                "billId='" + billId + '\'' +
                ", time='" + time + '\'' +
                ", amount=" + amount +
                ", gift=" + gift +
                ", subjectName='" + subjectName + '\'' +
                ", memberName='" + memberName + '\'' +
                ", isRevert=" + isRevert +
                '}';
    }
}
