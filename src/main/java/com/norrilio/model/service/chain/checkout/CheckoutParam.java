/*
 * Mutable carrier for the state that checkout handlers read and write, extending StockParam with
 * bill, payment, coupon, member and counting card data. The handlers shown take it in
 * handleRequest and return the same object, so one handler's output fields become the next one's
 * input. Examples: CountingCardCheckoutHandler reads billItemList and countingCardList and writes
 * countingCardPayItemList. CheckoutTemplateBuildHandler reads bill and billPaymentList and fills
 * printBill. Apart from the two set in the constructor, the fields declared here start at Java
 * defaults (null, false, 0).
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.controller.entity.promote.PromoteCouponVo;
import com.norrilio.model.dao.entity.StoreAccount;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.model.dao.entity.StoreBillOperateReport;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreBillYunPos;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.dao.entity.StoreCountingCardConsume;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMemberPayRecord;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.http.entity.CountingCardPayItem;
import com.norrilio.model.service.chain.stock.StockParam;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CheckoutParam extends StockParam {
    public String SubjectID;
    public double AtLeaseCost;
    public boolean isCreateNewBill;

    public double SumToPay;
    public double SumOfCashBack;

    public double userPay;

    public double changeBackDiscount;

    public String srcNewBillID;
    public String srcBillID;
    public String payBarcode;
    public String reason;

    public String UserID;
    /**
     * Filled by CheckoutTemplateBuildHandler from bill plus the payment, counting card, discount
     * and YunPos fields.
     */
    public PrintBillVo printBill;
    public List<PrintBillVo> printBillList;
    public String ddnBillId;
    public String openId;
    public String payTime;
    public String devId;


    public List<BillVo> billVoList;
    public List<BillItemVo> billItemList;
    public List<BillItemVo> backBillItemList;
    /**
     * CountingCardCheckoutHandler may clear this list and always appends a counting card entry to
     * it. MemberCheckoutHandler replaces it with the payments it inserts.
     */
    public List<BillPaymentVo> billPaymentList;
    public List<BillPaymentVo> backBillPaymentList;

    public List<CheckoutAddVo> mergeCheckoutAddList;
    public List<StoreBill> billList;

    public List<StoreBillPayment> storeBillPaymentList;
    public List<StoreBillOperateReport> billOperateReportList;
    public List<StoreBillItemCommission> billItemCommissionList;
    public List<StoreCommissionRecord> commissionRecordList;
    public Map<String, List<StoreBillItemCommission>> billItemCommissionMap;

    /**
     * Must be non-null for CheckoutTemplateBuildHandler, which reloads items by its BillID, and
     * for MemberCheckoutHandler, which updates it in place.
     */
    public StoreBill bill;
    public StoreBill srcStoreBill;
    public StoreBill backStoreBill;
    /**
     * MemberCheckoutHandler copies SubjectID and SubjectName from this into the bill and uses it
     * for the single payment row.
     */
    public StoreSubject subject;
    public List<String> remarkList;
    public boolean isPrint;

    /**
     * When non-null, CouponCheckoutPayHandler consumes its couponCode. When it is goods-type,
     * CheckoutPromoteCouponGoodsCreateHandler adds its goods as zero-priced items.
     */
    public PromoteCouponVo promoteCoupon;
    public String tuangouCouponCode;
    public PromoteActiveVo promoteActive;
    public boolean isReplacePromoteActive;
    public double couponAmount;
    public BillDiscountConfig billDiscountConfig;
    public double discountRate;

    public StoreAccount account;
    public StoreMember member;
    public StoreMemberPayRecord memberPayRecord;

    public boolean isMemberVerifyCheckout;
    public double realAmount;
    public double reduceMantissa;
    public double cashReduceMantissa;

    public StoreBillYunPos billYunPos;
    public YunPosResult yunPosResult;
    public String barCode;

    public List<CountingCardPayItem> countingCardPayItemList; //本次使用的计次卡支付项
    public List<CountingCard> countingCardList; //付款传回来的最新cardList
    /**
     * Set only when the remote counting card checkout fails but the payments include member card,
     * Alipay or WeChat, so the consumption can be kept locally.
     */
    public List<StoreCountingCardConsume> storeCountingCardConsumeList;

    /**
     * isCreateNewBill defaults to true, and billItemCommissionMap is created here so callers can
     * put entries without a null check.
     */
    public CheckoutParam() {
        super();
        isCreateNewBill = true;
        billItemCommissionMap = new HashMap<>();
    }

}
