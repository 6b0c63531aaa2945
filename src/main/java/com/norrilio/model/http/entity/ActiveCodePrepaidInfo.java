/*
 * Carries a prepaid payment's amount, pay URL and order id as public fields; toString prints all
 * three.
 */
package com.norrilio.model.http.entity;

public class ActiveCodePrepaidInfo {
    public double payAmount;
    public String payUrl;
    public String orderId;

    @Override
    public String toString() {
        return "ActiveCodePrepaidInfo{" +
                "payAmount=" + payAmount +
                ", payUrl='" + payUrl + '\'' +
                ", orderId='" + orderId + '\'' +
                '}';
    }
}
