/*
 * The same result and message pair as the other coupon answers, plus the codes used; couponCodes
 * stays null when the response omits it, so check before iterating.
 */
package com.norrilio.model.http.entity;

import java.util.List;

/**
 * A group-buy coupon consumed; couponCodes are the codes used, kept with the bill so that they can
 * be cancelled later.
 */
public class TuangouCouponConsumeData {
    private Integer result;
    private String message;
    private List<String> couponCodes;

    public Integer getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public List<String> getCouponCodes() {
        return couponCodes;
    }
}
