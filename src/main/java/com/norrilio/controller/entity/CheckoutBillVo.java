/*
 * Gathers everything one checkout needs into a single mutable object: bill ids, food and room
 * fees, service and discount figures, payment inputs (barcodes, member card, coupon, stored-value
 * cards, points, third-party ids), the bill items and promotion involved, and flags for automatic
 * checkout. No method computes, checks or links these amounts, so each total holds only what a
 * caller stored in it. DiscountRate starts at 1 and ServiceRate at 0, so an object that never sets
 * them carries a full rate and a zero service rate. checkoutBillList holds further instances of
 * this same class, so a merged checkout nests one object per sub-bill inside a parent. Because the
 * class is Serializable, Java serialization of a filled object works only if every non-null object
 * in its reference fields is itself serializable.
 */
package com.norrilio.controller.entity;

import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.http.entity.CountingCardConfig;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;
import com.norrilio.ui.entity.CountingCardAdd;
import com.norrilio.ui.entity.OrderBean;

import java.io.Serializable;
import java.util.List;

/**
 * 后台订单结账参数对象
 */
public class CheckoutBillVo implements Serializable {
    // 订单ID
    public String BillID;
    // 主单ID
    public String MainBillID;
    // 使用的包厢费
    public double coverCharge;
    // 使用的阳台费
    public double BalconyCost;
    // 总菜金
    public double SumOfConsume;
    // 参与打折的菜金
    public double SumForDiscount;
    // 总服务费
    public double SumOfService;
    // 抹零
    public double ReduceMantissa;
    // 促销折扣
    public double promoteDiscount;
    // 总应付
    public double SumToPay;

    // 折扣率
    public double DiscountRate = 1;
    // 服务费率
    public double ServiceRate = 0;

    // 支付的条码/二维码
    public String barCode;

    // 支付的会员ID
    public String MemberID;
    // 支付的会员卡号
    public String MemberCardID;
    // 使用的优惠券金额
    public double couponAmount;
    // 使用优惠券最低消费
    public double AtLeaseCost;

    // 退菜时，要退回到的包厢Id
    public String TableID;
    // 退菜时，要退回到的包厢名称
    public String TableFullName;

    // 折让之后的金额
    public double couponSumToPay;
    // 原抹零金额
    public double srcReduceMantissa;
    // 原抹零和优惠券抹零之后，需要缴纳的费用
    public double cashReduceMantissa;

    // 参与本次结账的餐饮单品集合
    public List<BillItemVo> billItemList;

    // 储值卡支付配置
    public CountingCardConfig countingCardConfig;

    // 储值卡充值列表
    public List<CountingCardAdd> countingCardAddList;

    // 储值卡
    public CountingCard countingCard;
    // 储值卡列表
    public List<CountingCard> countingCardList;

    // 参与本次结账的促销活动
    public PromoteActiveVo promoteActive;

    // 销售员
    public UserVo sellerUser;

    // 折扣配置信息
    public BillDiscountConfig billDiscountConfig;

    // 合并结账分账单列表
    public List<CheckoutBillVo> checkoutBillList;
    // 点餐单信息
    public OrderBean orderBean;
    // 预订单据
    public BookDishOrderVo bookDishBill;
    // 订单Id[第三方平台标识-支付宝或者微信]
    public String ddnBillId;
    // 支付宝或微信
    public String openId;
    // 云卓支付
    public YunPosResult yunPosResult;
    // 外部其他
    public String externalBarcode;
    // 选择的积分支付数量
    public int integralPayConsume;
    // 需要支付的积分
    public double integralSumToPay;
    // 是否IC卡自动现金收账
    public boolean isAutoCashCheckout;
    // 是否自动结账
    public boolean isAutoCheckout;
    /**
     * Holds the whole stored member record, unlike MemberID and MemberCardID, which hold only
     * identifiers; it has no default and stays null unless a caller sets it.
     */
    public StoreMember member;

    /**
     * Builds a debug string of the fields in declaration order. Nested objects and lists print
     * through their own toString, so a merged checkout also prints every sub-bill in
     * checkoutBillList. String fields are wrapped in quotes, so a null id shows as 'null' while an
     * empty one shows as ''.
     */
    @Override
    public String toString() {
        return "CheckoutBillVo{" +
                "BillID='" + BillID + '\'' +
                ", MainBillID='" + MainBillID + '\'' +
                ", coverCharge=" + coverCharge +
                ", BalconyCost=" + BalconyCost +
                ", SumOfConsume=" + SumOfConsume +
                ", SumForDiscount=" + SumForDiscount +
                ", SumOfService=" + SumOfService +
                ", ReduceMantissa=" + ReduceMantissa +
                ", promoteDiscount=" + promoteDiscount +
                ", SumToPay=" + SumToPay +
                ", DiscountRate=" + DiscountRate +
                ", ServiceRate=" + ServiceRate +
                ", barCode='" + barCode + '\'' +
                ", MemberID='" + MemberID + '\'' +
                ", MemberCardID='" + MemberCardID + '\'' +
                ", couponAmount=" + couponAmount +
                ", AtLeaseCost=" + AtLeaseCost +
                ", TableID='" + TableID + '\'' +
                ", TableFullName='" + TableFullName + '\'' +
                ", couponSumToPay=" + couponSumToPay +
                ", srcReduceMantissa=" + srcReduceMantissa +
                ", cashReduceMantissa=" + cashReduceMantissa +
                ", billItemList=" + billItemList +
                ", countingCardConfig=" + countingCardConfig +
                ", countingCardAddList=" + countingCardAddList +
                ", countingCard=" + countingCard +
                ", countingCardList=" + countingCardList +
                ", promoteActive=" + promoteActive +
                ", sellerUser=" + sellerUser +
                ", billDiscountConfig=" + billDiscountConfig +
                ", checkoutBillList=" + checkoutBillList +
                ", orderBean=" + orderBean +
                ", bookDishBill=" + bookDishBill +
                ", ddnBillId='" + ddnBillId + '\'' +
                ", openId='" + openId + '\'' +
                ", yunPosResult=" + yunPosResult +
                ", externalBarcode='" + externalBarcode + '\'' +
                ", integralPayConsume=" + integralPayConsume +
                ", integralSumToPay=" + integralSumToPay +
                ", isAutoCheckout=" + isAutoCheckout +
                ", member=" + member +
                '}';
    }
}
