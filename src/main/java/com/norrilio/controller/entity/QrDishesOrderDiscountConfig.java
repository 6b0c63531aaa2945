/*
 * Collects the discount and charge figures of a QR dish order: a total discount, the applied
 * promotion's ID, name and discount, a service sum, balcony cost, cover charge and coupon data.
 */
package com.norrilio.controller.entity;

public class QrDishesOrderDiscountConfig {
    public double totalDiscount;
    public long promoteActiveConfigId;
    public String promoteActiveConfigName;
    public double promoteActiveDiscount;
    public double sumOfService;
    public double balconyCost;
    public double coverCharge;

    /**
     * The coupon ID and amount are kept apart from the promotion fields; couponCodeId is 0 when no
     * value has been set.
     */
    public long couponCodeId;
    public double couponAmount;

    @Override
    public String toString() {
        return "QrDishesOrderDiscountConfig{" +
                "totalDiscount=" + totalDiscount +
                ", promoteActiveConfigId=" + promoteActiveConfigId +
                ", promoteActiveConfigName='" + promoteActiveConfigName + '\'' +
                ", promoteActiveDiscount=" + promoteActiveDiscount +
                ", sumOfService=" + sumOfService +
                ", balconyCost=" + balconyCost +
                ", coverCharge=" + coverCharge +
                ", couponCodeId=" + couponCodeId +
                ", couponAmount=" + couponAmount +
                '}';
    }
}
