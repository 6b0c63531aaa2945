/*
 * Holds one scan-to-order or takeaway order as a flat row keyed by orderId. It covers the store
 * and linked POS bill, the table, items and amounts, the ordering user, and order and payment
 * state codes. It also keeps contact and delivery details, fees, tax, the meal period and print
 * flags. Discounts, member data, delivery details and tax items are kept as text or JSON strings,
 * and all times are Strings. Three int flags start at 1, so by their comments' codes a new order
 * reads as received by the POS and as not yet uploaded on both receipt and completion.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 扫码点菜订单
 *
 */
@DTable("StoreQrDishesOrder")
public class StoreQrDishesOrder {
    /**
     * 订单ID
     */
    @DField
    @Id
    public String orderId;
    /**
     * 商家ID
     */
    @DField
    public String storeId;

    /**
     * posBillId is a String with no default and stays null until assigned, while the int and
     * double columns start at 0.
     */
    @DField
    public String posBillId;

    /**
     * 桌号
     */
    @DField
    public String tableId;

    /**
     * 商品总份数
     */
    @DField
    public double itemCount;

    /**
     * 订单金额
     */
    @DField
    public double orderAmount;

    /**
     * 下单用户ID
     * memberCode@storeId@...
     */
    @DField
    public String subjectId;

    /**
     * 订单状态
     * 0:商家未接单
     * 4:完成 5:手动取消
     */
    @DField
    public int qrDishesState;

    /**
     * 下单时间
     */
    @DField
    public String createTime;

    /**
     * 拒绝理由
     */
    @DField
    public String refuseReason;

    /**
     * 备注
     */
    @DField
    public String remark;

    /**
     * 预留电话
     */
    @DField
    public String userMobile;

    /**
     * 预留姓名
     */
    @DField
    public String userName;

    /**
     * 支付方式
     */
    @DField
    public int payMode;

    /**
     * 支付状态
     * 0:未支付
     * 1:支付成功
     */
    @DField
    public int payState;

    /**
     * 当日序号
     */
    @DField
    public int daySeq;

    /**
     * 送餐地址
     */
    @DField
    public String address;

    /**
     * 打折配置
     */
    @DField
    public String discountConfig;

    /**
     * 会员信息
     */
    @DField
    public String memberJson;

    /**
     * 是否收到二维码接单信息
     * 0:未收到
     * 1:已收到
     */
    @DField
    public int posRecvState = 1;

    /**
     * 收到二维码点单消息时是否已经上传二维码订单
     * 1 未上传
     * 2 已上传
     */
    @DField
    public int receiveUpload = 1;
    /**
     * 完成订单时是否已经上传二维码订单
     * 1 未上传
     * 2 已上传
     */
    @DField
    public int completeUpload = 1;

    /**
     * 用餐人数
     */
    @DField
    public int peopleCount;

    /**
     * 用餐类型
     * 1-配送
     * 2-堂食
     */
    @DField
    public int dishType;

    /**
     * 用餐时间
     */
    @DField
    public String deliveryTime;

    /**
     * 总打包费
     */
    @DField
    public double packageFee;

    /**
     * 运费
     */
    @DField
    public double shippingFee;

    /**
     * 最后一次操作的时间，主要为了同步
     */
    @DField
    public String lastOperateTime;

    /**
     * 省(直辖市) 代码
     */
    @DField
    public String provinceName;
    /**
     * 城市代码
     */
    @DField
    public String cityName;
    /**
     * 区域代码
     */
    @DField
    public String countyName;

    /**
     * 配送方式
     * 1-商家配送
     * 2-平台配送
     */
    @DField
    public int deliveryMethod;

    /**
     * 配送详情
     */
    @DField
    public String deliveryDetails;

    /**
     * 发货时间
     */
    @DField
    public String shipTime;

    /**
     * 完成时间
     */
    @DField
    public String completeTime;
    /**
     * 核销码
     */
    @DField
    public String consumeCode;

    /**
     * 1-H5订单 2-小程序订单
     */
    @DField
    public int fromType;
    /**
     * 用户的Id
     */
    @DField
    public String userCode;

    /**
     * 用户使用积分抵扣金额
     */
    @DField
    public double integralPayAmount;
    /**
     * 实付金额
     */
    @DField
    public double realPayAmount;
    /**
     * 总税额
     */
    @DField
    public double sumOfTax;
    /**
     * 税率项目
     * [{code:"1",rate:"0.06",amount:40.1}]
     */
    @DField
    public String taxRateItem;

    /**
     * 是否为外卖订单
     */
    @DField
    public int type;

    /**
     * 下单的时间
     */
    @DField
    public String orderTime;

    /**
     * 对应餐段id
     */
    @DField
    public long mealId;
    /**
     * 对应餐段名字
     */
    @DField
    public String mealName;
    /**
     * 对应餐段的开始和结束时间
     */
    @DField
    public String mealBeginTime;
    /**
     * mealEndTime holds the end of the meal period whose start is in mealBeginTime; both are
     * Strings with no format enforced here.
     */
    @DField
    public String mealEndTime;

    /**
     * autoPrintState is a plain int that starts at 0 on a new order.
     */
    @DField
    public int autoPrintState;

    /**
     * cancelAutoPrintState is its own column, so setting it leaves autoPrintState unchanged, and
     * the reverse.
     */
    @DField
    public int cancelAutoPrintState;

    /**
     * payTime is a String like the other times and stays null until set.
     */
    @DField
    public String payTime;

    @Override
    public String toString() {
        // Prints every field in declaration order, quoting Strings and appending numbers through
        // concatenation, so an itemCount of 3 prints as 3.0 and mealId as a plain long. JSON and
        // text columns such as memberJson and taxRateItem appear as their raw text.
        return "StoreQrDishesOrder{" +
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
                ", daySeq=" + daySeq +
                ", address='" + address + '\'' +
                ", discountConfig='" + discountConfig + '\'' +
                ", memberJson='" + memberJson + '\'' +
                ", posRecvState=" + posRecvState +
                ", receiveUpload=" + receiveUpload +
                ", completeUpload=" + completeUpload +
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
                ", payTime='" + payTime + '\'' +
                '}';
    }
}
