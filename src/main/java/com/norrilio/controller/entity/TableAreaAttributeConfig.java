package com.norrilio.controller.entity;

/**
 * Description:餐区属性配置
 */
public class TableAreaAttributeConfig {
    /**
     * 包厢费
     */
    public double balconyCost;
    /**
     * 折扣率
     */
    public double discountRate;
    /**
     * 服务费率
     */
    public double serviceRate;
    /**
     * 餐位费
     */
    public double coverCharge;
}
