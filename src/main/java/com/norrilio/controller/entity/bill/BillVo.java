/*
 * Extends StoreBill with member, delivery, merged-total, discount, item, payment, counting-card
 * and POS-result data, so one object can carry a full bill view. The merge fields hold totals
 * summed over the bills listed in mergeBillList, and two pairs of lists carry items and payments.
 * toString prints these fields and then the parent's through super.toString().
 */
package com.norrilio.controller.entity.bill;

import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.TableBillVo;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillYunPos;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.http.entity.CountingCardPayItem;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;

import java.util.List;

public class BillVo extends StoreBill {
    /**
     * 当前会员消费积分
     */
    public int MemberConsumePoints;
    /**
     * 当前会员手机号
     **/
    public String MemberMobile;
    /**
     * 收货地址信息
     */
    public String address;
    /**
     * These delivery fields (mobile through expressRemark) hold the recipient and courier details
     * that go with address.
     */
    public String mobile;
    public String fullName;
    public String area;
    public String expressCompany;
    public String expressCode;
    public String expressContact;
    public String expressRemark;
    /**
     * 金额
     */
    public double taxIncludeAmount; //含税金额
    /**
     * Paired with taxIncludeAmount above; nothing here keeps the two in step.
     */
    public double taxNotIncludeAmount; //不含税金额
    /**
     * The merge fields from here to mergePromoteActiveDiscount hold totals across the bills listed
     * in mergeBillList and are set by whoever builds the object.
     */
    public double mergeSumOfConsume; //消费额
    public double mergeSumOfTax; //税金
    public double mergeCoverCharge; //台位费
    public double mergeSumOfService; //服务费
    public double mergeBalconyCost; //阳台费
    public double mergePackageFee; //打包费
    public double mergeShippingFee; //送货费
    public double mergeSumForDiscount; //应折扣金额
    public double mergeReduceMantissa; //结账差额
    public double mergeSumToPay; //应收
    public double mergeSumPaid; //实收
    public double mergePromoteActiveDiscount; // 优惠金额
    /**
     * Set like the other merge totals and printed by toString.
     */
    public double mergeAtLeaseCost;
    public double changeBackDiscount;

    /**
     * 品牌部门
     */
    public String brandCode;

    /**
     * 预计到店时间
     */
    public String ArriveTime;

    /**
     * 点单来源
     */
    public String fromDevId;

    public String completeTime; //完成时间

    public String consumeCode; //消费券凭证

    public BillDiscountConfig mergeBillDiscountConfig; //总折扣
    /**
     * 账单项
     */
    public List<BillItemVo> billItemList; //账单项
    /**
     * The bills whose totals feed the merge fields above.
     */
    public List<TableBillVo> mergeBillList;
    /**
     * 支付项
     */
    public List<BillPaymentVo> billPaymentList; //支付项
    /**
     * 计次卡支付列表
     */
    public List<CountingCardPayItem> countingCardPayItemList;
    /**
     * 储值记录
     */
    public List<CountingCard> countingCardList;
    /**
     * 折扣配置
     */
    public BillDiscountConfig billDiscountConfig;

    /**
     * A second item list alongside billItemList; this one and billPayMentArray are printed
     * separately and never synced with billItemList or billPaymentList here.
     */
    public List<BillItemVo> billItemArray;
    public List<BillPaymentVo> billPayMentArray;

    /**
     * 云卓pos支付成功结果
     */
    public YunPosResult yunPosResult;

    /**
     * 云卓pos信息
     */
    public StoreBillYunPos billYunPos;

    /**
     * 账单Member信息
     */
    public StoreMember member;

    /**
     * Explicit no-argument constructor, so the class can be built empty and filled field by field.
     */
    public BillVo() {
    }

    /**
     * taxIncludeAmount does not appear in the output; the parent's fields follow after
     * super.toString().
     */
    @Override
    public String toString() {
        return "BillVo{" +
                "MemberConsumePoints=" + MemberConsumePoints +
                ", MemberMobile='" + MemberMobile + '\'' +
                ", address='" + address + '\'' +
                ", mobile='" + mobile + '\'' +
                ", fullName='" + fullName + '\'' +
                ", area='" + area + '\'' +
                ", expressCompany='" + expressCompany + '\'' +
                ", expressCode='" + expressCode + '\'' +
                ", expressContact='" + expressContact + '\'' +
                ", expressRemark='" + expressRemark + '\'' +
                ", taxNotIncludeAmount=" + taxNotIncludeAmount +
                ", mergeSumOfConsume=" + mergeSumOfConsume +
                ", mergeSumOfTax=" + mergeSumOfTax +
                ", mergeCoverCharge=" + mergeCoverCharge +
                ", mergeSumOfService=" + mergeSumOfService +
                ", mergeBalconyCost=" + mergeBalconyCost +
                ", mergePackageFee=" + mergePackageFee +
                ", mergeShippingFee=" + mergeShippingFee +
                ", mergeSumForDiscount=" + mergeSumForDiscount +
                ", mergeReduceMantissa=" + mergeReduceMantissa +
                ", mergeSumToPay=" + mergeSumToPay +
                ", mergeSumPaid=" + mergeSumPaid +
                ", mergePromoteActiveDiscount=" + mergePromoteActiveDiscount +
                ", mergeAtLeaseCost=" + mergeAtLeaseCost +
                ", brandCode='" + brandCode + '\'' +
                ", changeBackDiscount=" + changeBackDiscount +
                ", ArriveTime='" + ArriveTime + '\'' +
                ", fromDevId='" + fromDevId + '\'' +
                ", completeTime='" + completeTime + '\'' +
                ", consumeCode='" + consumeCode + '\'' +
                ", mergeBillDiscountConfig=" + mergeBillDiscountConfig +
                ", billItemList=" + billItemList +
                ", mergeBillList=" + mergeBillList +
                ", billPaymentList=" + billPaymentList +
                ", countingCardPayItemList=" + countingCardPayItemList +
                ", countingCardList=" + countingCardList +
                ", billDiscountConfig=" + billDiscountConfig +
                ", billItemArray=" + billItemArray +
                ", billPayMentArray=" + billPayMentArray +
                ", yunPosResult=" + yunPosResult +
                ", billYunPos=" + billYunPos +
                ", member=" + member +
                "} " + super.toString();
    }
}
