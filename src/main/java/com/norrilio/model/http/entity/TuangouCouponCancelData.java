/*
 * Only a result and a message; result is an Integer, so when it is absent it stays null, which is
 * not a refusal.
 */
package com.norrilio.model.http.entity;

/**
 * A group-buy coupon use cancelled; a non-null, non-zero result is a refusal with message.
 */
public class TuangouCouponCancelData {
    private Integer result;
    private String message;

    public Integer getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }
}
