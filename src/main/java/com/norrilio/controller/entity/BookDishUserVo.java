/*
 * Describes one customer of a store: name, phone with country code, address, the running order
 * count and total spend, and a creation time as text. Unlike the deposit order classes, it is not
 * Serializable. Its userName, userPhone, countryCode and address fields match those in
 * BookDishOrderVo.
 */
package com.norrilio.controller.entity;

/**
 * 顾客信息
 */
public class BookDishUserVo{

    /**
     * 主键id
     */
    public long id;

    /**
     * 店铺id
     */
    public int storeId;

    /**
     * 预定人姓名
     */
    public String userName;

    /**
     * 预定人电话
     */
    public String userPhone;
    /**
     * 国家代码
     */
    public String countryCode;

    /**
     * 预定人地址
     */
    public String address;

    /**
     * 累计下单
     */
    public int totalOrderCount;

    /**
     * 累计消费
     */
    public double totalOrderConsume;

    /**
     * 创建时间
     */
    public String createTime;

    /**
     * Prints all nine fields, quoting the strings.
     */
    @Override
    public String toString() {
        return "BookDishUserVo{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", userName='" + userName + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", address='" + address + '\'' +
                ", totalOrderCount=" + totalOrderCount +
                ", totalOrderConsume=" + totalOrderConsume +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
