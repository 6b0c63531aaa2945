/*
 * Holds one scan-to-order dish order as a flat set of public fields. The fields cover ids linking
 * the order to the store, open bill and table, and amounts such as order total, packing and
 * shipping fees, points offset, amount actually paid and tax. They also hold state and payment
 * codes, delivery address parts, meal-period bounds and print switches. Apart from toString there
 * is no logic, so every int or double starts at 0 and every reference at null until a caller sets
 * it. Discount and member data appear twice, once as strings (discountConfig, memberJson) and once
 * as typed objects (discountConfigInfo, member); this class does not derive one form from the
 * other, so code that sets one must set the other if both are read.
 */
package com.norrilio.controller.entity;

import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreQrDishesOrderItem;

import java.util.List;

/**
 * Description: 扫码点单（pos对应的版本）
 */
public class QrDishesOrderVo {

    /**
     * 订单id
     */
    public String orderId;
    // 店铺id
    public String storeId;
    // 开台id
    public String posBillId;
    // 桌台id
    public String tableId;
    // 菜品数量
    public double itemCount;
    /**
     * N	订单金额
     */
    public double orderAmount;
    /**
     * N	订单对应的小票id
     */
    public String subjectId;
    /**
     * Y	订单状态
     */
    public int qrDishesState;
    /**
     * N	订单创建时间
     */
    public String createTime;

    /**
     * N	拒单理由
     */
    public String refuseReason;


    /**
     * N	备注
     */
    public String remark;
    /**
     * N	用户电话
     */
    public String userMobile;
    /**
     * N	用户名称
     */
    public String userName;

    /**
     * N	支付方式 1-现金, 2-子商户微信, 3-支付宝
     */
    public int payMode;

    /**
     * N	支付状态
     */
    public int payState;

    /**
     * 付款时间
     */
    public String payTime;
    /**
     * 订单当日序号
     */
    public int daySeq;

    /**
     * 用于传输选择其他地址的情况下传输，地址未填写
     */
    public String address;

    /**
     * 有会员或卡信息，会传该信息
     */
    public String discountConfig;
    // 点得那家的会员
    public String memberJson;

    /**
     * 用餐人数
     */
    public int peopleCount;

    /**
     * 菜品类型，见StoreFoodCategory.CategoryType
     */
    public int dishType;

    /**
     * 其他输送时间
     */
    public String deliveryTime;

    /**
     * 打包费
     */
    public double packageFee;

    /**
     * 配送费
     */
    public double shippingFee;
    // 订单最后一次操作时间
    public String lastOperateTime;

    // 省
    public String provinceName;
    // 城市
    public String cityName;
    // 区县
    public String countyName;
    // 配送方式 1-配送，2-自提
    public int deliveryMethod;

    // 配送详情
    public String deliveryDetails;

    // 出餐时间
    public String shipTime;

    // 完成时间
    public String completeTime;

    // 核销码
    public String consumeCode;
    // 扫码点单的总金额中积分支付掉的抵现金额
    public double integralPayAmount;

    // 订单来源，0：扫码点单 1：顾客端 2：云收银
    public int fromType;

    // 在店的顾客标识码
    public String userCode;

    // 实际支付金额
    public double realPayAmount;

    // 总税额
    public double sumOfTax;
    // 税率 例如：11.00%_13.00%
    public String taxRateItem;

    // 订单类型，0：点餐、1：预约、3：取号
    public int type;

    // 订单时间，用于预约列表的时间显示
    public String orderTime;

    // 餐段id
    public long mealId;

    // 餐段名称
    public String mealName;

    // 餐段开始时间
    public String mealBeginTime;

    // 餐段结束时间
    public String mealEndTime;
    // 自动打印状态，1：开  0：关
    public int autoPrintState;
    // 订单拒单自动打印状态，1：打印  0：不打印
    public int cancelAutoPrintState;

    /**
     * Typed discount settings, separate from the discountConfig string; the field stays null
     * unless a caller assigns it, and toString prints it through its own toString or as null.
     */
    public QrDishesOrderDiscountConfig discountConfigInfo;

    /**
     *  订单菜品
     */
    public List<StoreQrDishesOrderItem> items;
    // 针对会员是多种多样的列表
    public StoreMember member;

    /**
     * Full display name of the table, kept apart from tableId; while unset, toString shows
     * tableFullName='null'.
     */
    public String tableFullName;
    /**
     * Builds a one-line debug text of every field. The order differs from declaration in two
     * places: integralPayAmount is printed after userCode, and member is printed before items.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes while numbers and objects are not, so orderId
        // "A1" with orderAmount 25.5 renders as orderId='A1' … orderAmount=25.5, and an unset
        // itemCount shows itemCount=0.0. The items list prints through List.toString, each element
        // through StoreQrDishesOrderItem's toString, so the text grows with the number of dishes.
        return "QrDishesOrderVo{" +
                "orderId='" + orderId + '\'' +
                ", storeId='" + storeId + '\'' +
                ", posBillId='" + posBillId + '\'' +
                ", tableId='" + tableId + '\'' +
                ", itemCount=" + itemCount +
                ", orderAmount=" + orderAmount +
                ", subjectId='" + subjectId + '\'' +
                ", qrDishesState=" + qrDishesState +
                ", createTime='" + createTime + '\'' +
                ", refuseReason='" + refuseReason + '\'' +
                ", remark='" + remark + '\'' +
                ", userMobile='" + userMobile + '\'' +
                ", userName='" + userName + '\'' +
                ", payMode=" + payMode +
                ", payState=" + payState +
                ", payTime='" + payTime + '\'' +
                ", daySeq=" + daySeq +
                ", address='" + address + '\'' +
                ", discountConfig='" + discountConfig + '\'' +
                ", memberJson='" + memberJson + '\'' +
                ", peopleCount=" + peopleCount +
                ", dishType=" + dishType +
                ", deliveryTime='" + deliveryTime + '\'' +
                ", packageFee=" + packageFee +
                ", shippingFee=" + shippingFee +
                ", lastOperateTime='" + lastOperateTime + '\'' +
                ", provinceName='" + provinceName + '\'' +
                ", cityName='" + cityName + '\'' +
                ", countyName='" + countyName + '\'' +
                ", deliveryMethod=" + deliveryMethod +
                ", deliveryDetails='" + deliveryDetails + '\'' +
                ", shipTime='" + shipTime + '\'' +
                ", completeTime='" + completeTime + '\'' +
                ", consumeCode='" + consumeCode + '\'' +
                ", fromType=" + fromType +
                ", userCode='" + userCode + '\'' +
                ", integralPayAmount=" + integralPayAmount +
                ", realPayAmount=" + realPayAmount +
                ", sumOfTax=" + sumOfTax +
                ", taxRateItem='" + taxRateItem + '\'' +
                ", type=" + type +
                ", orderTime='" + orderTime + '\'' +
                ", mealId=" + mealId +
                ", mealName='" + mealName + '\'' +
                ", mealBeginTime='" + mealBeginTime + '\'' +
                ", mealEndTime='" + mealEndTime + '\'' +
                ", autoPrintState=" + autoPrintState +
                ", cancelAutoPrintState=" + cancelAutoPrintState +
                ", discountConfigInfo=" + discountConfigInfo +
                ", member=" + member +
                ", items=" + items +
                ", tableFullName='" + tableFullName + '\'' +
                '}';
    }
}
