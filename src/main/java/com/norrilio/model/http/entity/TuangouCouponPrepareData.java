/*
 * Carries the check result together with the deal's title, price and time span, all as the
 * response gives them; the times stay unparsed strings.
 */
package com.norrilio.model.http.entity;

/**
 * A group-buy coupon checked before use. A non-null, non-zero result means the coupon was
 * refused, with message saying why; count is how many of it can still be used.
 */
public class TuangouCouponPrepareData {
    private Integer result;
    private String message;
    /**
     * A primitive int, so an absent count reads as 0, that is, none left to use.
     */
    private int count;
    private double couponBuyPrice;
    private String dealTitle;
    private String dealBeginTime;
    private String couponEndTime;

    public Integer getResult() {
        return result;
    }

    public String getMessage() {
        return message;
    }

    public int getCount() {
        return count;
    }

    public double getCouponBuyPrice() {
        return couponBuyPrice;
    }

    public String getDealTitle() {
        return dealTitle;
    }

    public String getDealBeginTime() {
        return dealBeginTime;
    }

    public String getCouponEndTime() {
        return couponEndTime;
    }
}
