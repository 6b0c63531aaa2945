/*
 * Holds a deposit order header, with its dish lines in itemList. It records the booking person and
 * contact details, and the booking time both as text and as bookTimestamp. Order state and
 * delivery type are ints. Money totals are kept for consumption, discount, taste, subtotal and
 * paid, with payment details as a JSON string. The class is Serializable, and so is
 * BookDishOrderItemVo, so an order and its lines can be serialized together as long as the list
 * implementation is serializable too.
 */
package com.norrilio.controller.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 定金单
 */
public class BookDishOrderVo implements Serializable {

    /**
     * 主键id
     */
    public long id;

    /**
     * 店铺id
     */
    public int storeId;

    /**
     * 定金单号
     */
    public String orderCode;

    /**
     * 取餐号
     */
    public String takeNo;

    /**
     * 预定人姓名
     */
    public String userName;

    /**
     * 预定人电话
     */
    public String userPhone;

    /**
     * 预定人地址
     */
    public String address;
    /**
     * 国家代码
     */
    public String countryCode;

    /**
     * 预定时间
     */
    public String bookTime;

    /**
     * 预定时戳
     */
    public long bookTimestamp;

    /**
     * 下单时间
     */
    public String orderTime;

    /**
     * 预定类型
     */
    public String bookType;

    /**
     * 总消费
     */
    public double totalConsume;

    /**
     * 订单状态
     */
    public int orderState;

    /**
     * 备注
     */
    public String remark;

    /**
     * 操作人
     */
    public String operateName;

    /**
     * 创建时间
     */
    public String createTime;

    /**
     * 最后一次修改时间
     */
    public String lastUpdateTime;
    /**
     * 菜品数量
     */
    public double menuNumber;
    /**
     * 外卖类型
     */
    public int deliveryType;

    /**
     * 订单详情
     */
    public List<BookDishOrderItemVo> itemList;

    /**
     * 折扣金额
     */
    public double totalDiscount;
    /**
     * 口味金额
     */
    public double totalTaste;
    /**
     * 小计
     */
    public double totalSubtotal;
    /**
     * 实际应付
     */
    public double totalPaid;

    /**
     * 支付详情Json
     */
    public String paymentDetailJson;

    /**
     * This long field has no description, and toString leaves it out.
     */
    public long bookDishUserId;

    /**
     * Prints the header and itemList but leaves out address, menuNumber, paymentDetailJson and
     * bookDishUserId. Of the money totals it prints only totalConsume, so the discount, taste,
     * subtotal and paid amounts do not show.
     */
    @Override
    public String toString() {
        return "BookDishOrderVo{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", orderCode='" + orderCode + '\'' +
                ", takeNo='" + takeNo + '\'' +
                ", userName='" + userName + '\'' +
                ", userPhone='" + userPhone + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", bookTime='" + bookTime + '\'' +
                ", bookTimestamp=" + bookTimestamp +
                ", orderTime='" + orderTime + '\'' +
                ", bookType='" + bookType + '\'' +
                ", totalConsume=" + totalConsume +
                ", orderState=" + orderState +
                ", remark='" + remark + '\'' +
                ", operateName='" + operateName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                ", deliveryType=" + deliveryType +
                ", itemList=" + itemList +
                '}';
    }
}
