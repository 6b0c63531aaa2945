/*
 * Plain holder tying a numeric store id to a mobile number and a verification code; toString
 * includes both the code and the mobile as plain text.
 */
package com.norrilio.model.http.entity;

public class VerifyCodeByStoreResult {
    public int storeId;
    public String mobile;
    public String verifyCode;

    @Override
    public String toString() {
        return "VerifyCodeByStoreResult{" +
                "storeId=" + storeId +
                ", mobile='" + mobile + '\'' +
                ", verifyCode='" + verifyCode + '\'' +
                '}';
    }
}
