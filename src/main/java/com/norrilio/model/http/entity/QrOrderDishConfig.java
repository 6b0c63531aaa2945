/*
 * Holds one dish-ordering configuration as public fields with no logic. It covers payment and
 * confirmation flags, package and shipping fee settings, self-pickup details, stock and member
 * switches, and a day sequence start. Unset primitives read 0 and strings read null. toString
 * prints all fields in declaration order, including the self-pickup address and phone.
 */
package com.norrilio.model.http.entity;

public class QrOrderDishConfig {
    public int state;
    public int payMode;
    public int autoConfirm;
    public int shutDownConfirm;
    public int packageFeeSwitch;
    /**
     * The fixed amount, and the piece number with its piece amount, are all stored together; this
     * class holds no logic tying them to packageFeeRule.
     */
    public int packageFeeRule;
    public double packageFeeFixAmount;
    public int packageFeePieceNumber;
    public double packageFeePieceAmount;
    /**
     * The fee switch, the amount and the free-shipping threshold are independent fields; nothing
     * here checks them against each other.
     */
    public int shippingFeeSwitch;
    public double shippingFeeAmount;
    public int shippingFeeFreeSwitch;
    public double shippingFeeFreeAmount;
    public String autoConfirmDevice;
    /**
     * Although the name ends in Array, this is a String, so any list it encodes is not parsed
     * here; busyTimeArray is the same.
     */
    public String pushDeviceArray;
    public int shippingSwitch;
    public int selfPickSwitch;
    public int selfPickTimeType;
    /**
     * The begin and end times are strings, and no ordering between them is enforced.
     */
    public String selfPickBeginTime;
    public String selfPickEndTime;
    public int selfPickConsumeSwitch;
    public String selfPickProvince;
    public String selfPickCity;
    public String selfPickCounty;
    public String selfPickAddress;
    public String selfPickPhone;
    public int stockVerifySwitch;
    public int memberRegisterSwitch;
    public int memberPrepaidSwitch;
    public int startShippingPriceSwitch;
    /**
     * This is a double here, while QrMealOrderConfig holds its startShippingPrice as an int.
     */
    public double startShippingPrice;
    public int cashOnDeliverySwitch;
    public String busyTimeArray;
    public int daySeqStart;

    @Override
    public String toString() {
        return "QrOrderDishConfig{" +
                "state=" + state +
                ", payMode=" + payMode +
                ", autoConfirm=" + autoConfirm +
                ", shutDownConfirm=" + shutDownConfirm +
                ", packageFeeSwitch=" + packageFeeSwitch +
                ", packageFeeRule=" + packageFeeRule +
                ", packageFeeFixAmount=" + packageFeeFixAmount +
                ", packageFeePieceNumber=" + packageFeePieceNumber +
                ", packageFeePieceAmount=" + packageFeePieceAmount +
                ", shippingFeeSwitch=" + shippingFeeSwitch +
                ", shippingFeeAmount=" + shippingFeeAmount +
                ", shippingFeeFreeSwitch=" + shippingFeeFreeSwitch +
                ", shippingFeeFreeAmount=" + shippingFeeFreeAmount +
                ", autoConfirmDevice='" + autoConfirmDevice + '\'' +
                ", pushDeviceArray='" + pushDeviceArray + '\'' +
                ", shippingSwitch=" + shippingSwitch +
                ", selfPickSwitch=" + selfPickSwitch +
                ", selfPickTimeType=" + selfPickTimeType +
                ", selfPickBeginTime='" + selfPickBeginTime + '\'' +
                ", selfPickEndTime='" + selfPickEndTime + '\'' +
                ", selfPickConsumeSwitch=" + selfPickConsumeSwitch +
                ", selfPickProvince='" + selfPickProvince + '\'' +
                ", selfPickCity='" + selfPickCity + '\'' +
                ", selfPickCounty='" + selfPickCounty + '\'' +
                ", selfPickAddress='" + selfPickAddress + '\'' +
                ", selfPickPhone='" + selfPickPhone + '\'' +
                ", stockVerifySwitch=" + stockVerifySwitch +
                ", memberRegisterSwitch=" + memberRegisterSwitch +
                ", memberPrepaidSwitch=" + memberPrepaidSwitch +
                ", startShippingPriceSwitch=" + startShippingPriceSwitch +
                ", startShippingPrice=" + startShippingPrice +
                ", cashOnDeliverySwitch=" + cashOnDeliverySwitch +
                ", busyTimeArray='" + busyTimeArray + '\'' +
                ", daySeqStart=" + daySeqStart +
                '}';
    }
}
