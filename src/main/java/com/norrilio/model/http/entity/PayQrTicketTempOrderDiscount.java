package com.norrilio.model.http.entity;

/**
 * Amounts start at 0d. promoteActiveConfigId and its name stay null unless set.
 */
@SuppressWarnings("unused")
public class PayQrTicketTempOrderDiscount {

    /** 座位费 */
    public Double balconyCost = 0d;
    /** 茶位费 占桌费 */
    public Double coverCharge = 0d;
    /** 服务费 */
    public Double sumOfService = 0d;

    /** 总折扣金额 */
    public Double totalDiscount = 0d;
    /** 优惠券 */
    public Double couponAmount = 0d;
    /** 限时优惠 */
    public Double promoteActiveDiscount = 0d;

    /** 限时优惠 具体哪个活动 */
    public Long promoteActiveConfigId;
    /** 限时优惠 活动名称 */
    public String promoteActiveConfigName;

}
