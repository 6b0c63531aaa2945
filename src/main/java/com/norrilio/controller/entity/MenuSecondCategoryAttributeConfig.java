package com.norrilio.controller.entity;

/**
 * discountRate starts at 1.00, the same default CheckoutBillVo uses for DiscountRate.
 * MenuSecondCategoryVo.discountRate starts at 0.
 */
public class MenuSecondCategoryAttributeConfig {
    /**
     *  经过部门ID
     * */
    public String passDepartId;
    /**
     *  厨打部门ID
     * */
    public String partDepartId;
    /***
    *
    * 是否享受整单折扣[0 可享受、1 不可享受]
     * */
    public boolean enableBillDiscount;
    /***
     *
     * 是否享受会员打折[0 可享受、1 不可享受]
     *
     * */
    public boolean enableMemberDiscount;

    /***
     * 是否收取服务费[0 不收取、1 收取]
     *
     * */
    public boolean enableService;
    /***
     *
     * 是否上传库存[0 否、1 是]
     *
     * */
    public boolean enableStock;
    /**
     * 折扣
     * */
    public double discountRate = 1.00;
}
