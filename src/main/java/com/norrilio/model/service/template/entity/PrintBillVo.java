/*
 * Carries everything a bill receipt can print. This covers identifiers and print type, titles,
 * times and staff, consumption, service, fee, discount, payment and change totals, and member
 * account figures. It also holds takeout recipient and delivery details, express shipment fields,
 * the on-account customer, tax figures, table and order origin, extra charges, line items,
 * counting cards, discount config, remarks and the payment result from the third-party package. It
 * extends PrintBaseVo for the store details and cash-box flag. Nothing here computes totals: each
 * amount is stored as given, and printerConfigList names the printers the bill goes to.
 */
package com.norrilio.model.service.template.entity;

import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.TakeoutExtras;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;

import java.util.List;

public class PrintBillVo extends PrintBaseVo {
    public String printBillId;
    public String printType;        // PrintType
    public String title;
    public String secondTitle;
    public String billId;
    /**
     * Times are kept as strings, so they print exactly as supplied and are not parsed or compared
     * here.
     */
    public String createTime;
    public String createUserName;
    public String operateTime;
    public String checkoutTime;
    public String userName;
    /**
     * Several field names here start with an upper-case letter, such as PeopleCount, SumOfConsume
     * and SumToPay; they are plain public fields and are read by those exact names.
     */
    public int PeopleCount;
    /**
     * The money fields from here on are doubles stored as given; none of them is derived from
     * another inside this class.
     */
    public double SumOfConsume;
    public double coverCharge;      // 服务费
    public double SumOfService;
    public double BalconyCost;
    public double packageFee;
    public double shippingFee;
    public double SumForDiscount;
    public double ReduceMantissa;   // 抹零
    public double SumToPay;
    public double SumPaid;
    public double userPay;
    public double SumOfCashBack;
    public double AtLeaseCost;
    public String qrCodeUrl;
    public String SubjectName;
    public boolean isMixPayment;    // 是否混合支付
    public String memberName;
    public String memberPhone;
    public String memberCard;
    /**
     * Member account figures: balance and subsidy are doubles, while points and growth value are
     * ints.
     */
    public double memberBalance;
    public double memberSubsidy;
    public int memberPoints;
    public int memberGrowthValue;
    public boolean saveToLocal;
    public String printerName;
    public String remark;           // 打印单据备注
    public String mobile;
    public String bottomText;
    public int takeoutPayType;
    /**
     * One declaration covers five String fields, the invoice title, the taxpayer id and the three
     * recipient fields; the trailing comment applies to the recipient ones.
     */
    public String invoiceTitle, taxpayerId, recipientAddress, recipientName, recipientPhone;    // 收货人信息
    /**
     * The only field in this class with an initializer; the rest start at zero, false or null.
     */
    public int printCount = 1;  // 打印次数
    public boolean onlyCountingCardCheckout;    // 仅限计次卡结账
    public String backReason;    // 退货理由
    public String promoteActiveName;    // 促销活动明细名称
    public double promoteActiveDiscount;
    public double couponAmount;    // 优惠卷金额
    public String address;    // 外卖地址
    public String fullName;    // 外卖收货人
    public String area;    // 外卖地址
    public String expressCompany;    // 快递公司
    public String expressCode;    // 快递单号
    public String expressContact;    // 快递联系方式
    public String expressRemark;    // 快递备注
    public String onAccountName;    // 挂账用户
    public String onAccountMobile;    // 挂账用户手机号
    /**
     * Available limit for the on-account customer named above, as a double.
     */
    public double onAccountAvailableLimit;
    public String devName;
    public double SumOfTax;    // 税额
    public String taxName;    // 税名
    public String taxNo;    // 税号
    public double taxNotIncludeAmount;
    /**
     * Tax rate items are held as a single JSON string and are not parsed in this class.
     */
    public String taxRateItemJson;    // 税
    public double totalPartMenuCount;
    public String TableFullName;    // 台位名称
    public String brandCode;    // 品牌代码
    public String deliveryTime;    // 配送时间
    public String takeoutBarcode;
    public boolean isMergePartPrint;    // 是否为合并下单打印
    public String orderFrom;    // 订单来源
    public String ArriveTime;    // 到店时间
    public String fromDevId;    // 开单终端
    public boolean isJoinTable;    // 是否拼台
    public boolean isOrderMeal;
    public String completeTime;
    public String consumeCode;    // 提货码
    public List<TakeoutExtras> extrasList;    // 加收费用列表
    /**
     * Line items of the bill; each PrintBillItemVo may carry set-menu parts in its own
     * setBillItemList, so code walking the bill must recurse to reach them.
     */
    public List<PrintBillItemVo> billItemList;
    public List<CountingCard> countingCardList;
    /**
     * The printers to send the bill to; the deposit templates show the pattern of one print pass
     * per entry and an early return when the list is empty.
     */
    public List<PrinterConfig> printerConfigList;
    public BillDiscountConfig billDiscountConfig;   // 折扣配置
    /**
     * A list of remark strings, separate from the single remark field above.
     */
    public List<String> remarkList;
    public YunPosResult yunPosResult;               // 云卓支付信息
    public boolean isRepeat;
    /**
     * printPartType and printPassType are plain ints with no defaults, and toString leaves them
     * out.
     */
    public int printPartType;
    public int printPassType;

    /**
     * Covers most fields but skips createUserName, isJoinTable, printPartType and printPassType.
     * The trailing super.toString() adds only Object's class-name-and-hash text, since PrintBaseVo
     * defines no toString, so store fields never appear in this output.
     */
    @Override
    public String toString() {
        return "PrintBillVo{" +
                "printBillId='" + printBillId + '\'' +
                ", printType='" + printType + '\'' +
                ", title='" + title + '\'' +
                ", secondTitle='" + secondTitle + '\'' +
                ", billId='" + billId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", operateTime='" + operateTime + '\'' +
                ", checkoutTime='" + checkoutTime + '\'' +
                ", userName='" + userName + '\'' +
                ", PeopleCount=" + PeopleCount +
                ", SumOfConsume=" + SumOfConsume +
                ", coverCharge=" + coverCharge +
                ", SumOfService=" + SumOfService +
                ", BalconyCost=" + BalconyCost +
                ", packageFee=" + packageFee +
                ", shippingFee=" + shippingFee +
                ", SumForDiscount=" + SumForDiscount +
                ", ReduceMantissa=" + ReduceMantissa +
                ", SumToPay=" + SumToPay +
                ", SumPaid=" + SumPaid +
                ", userPay=" + userPay +
                ", SumOfCashBack=" + SumOfCashBack +
                ", AtLeaseCost=" + AtLeaseCost +
                ", qrCodeUrl='" + qrCodeUrl + '\'' +
                ", SubjectName='" + SubjectName + '\'' +
                ", isMixPayment=" + isMixPayment +
                ", memberName='" + memberName + '\'' +
                ", memberPhone='" + memberPhone + '\'' +
                ", memberCard='" + memberCard + '\'' +
                ", memberBalance=" + memberBalance +
                ", memberSubsidy=" + memberSubsidy +
                ", memberPoints=" + memberPoints +
                ", memberGrowthValue=" + memberGrowthValue +
                ", saveToLocal=" + saveToLocal +
                ", printerName='" + printerName + '\'' +
                ", remark='" + remark + '\'' +
                ", mobile='" + mobile + '\'' +
                ", bottomText='" + bottomText + '\'' +
                ", takeoutPayType=" + takeoutPayType +
                ", invoiceTitle='" + invoiceTitle + '\'' +
                ", taxpayerId='" + taxpayerId + '\'' +
                ", recipientAddress='" + recipientAddress + '\'' +
                ", recipientName='" + recipientName + '\'' +
                ", recipientPhone='" + recipientPhone + '\'' +
                ", printCount=" + printCount +
                ", onlyCountingCardCheckout=" + onlyCountingCardCheckout +
                ", backReason='" + backReason + '\'' +
                ", promoteActiveName='" + promoteActiveName + '\'' +
                ", promoteActiveDiscount=" + promoteActiveDiscount +
                ", couponAmount=" + couponAmount +
                ", address='" + address + '\'' +
                ", fullName='" + fullName + '\'' +
                ", area='" + area + '\'' +
                ", expressCompany='" + expressCompany + '\'' +
                ", expressCode='" + expressCode + '\'' +
                ", expressContact='" + expressContact + '\'' +
                ", expressRemark='" + expressRemark + '\'' +
                ", onAccountName='" + onAccountName + '\'' +
                ", onAccountMobile='" + onAccountMobile + '\'' +
                ", onAccountAvailableLimit=" + onAccountAvailableLimit +
                ", devName='" + devName + '\'' +
                ", SumOfTax=" + SumOfTax +
                ", taxName='" + taxName + '\'' +
                ", taxNo='" + taxNo + '\'' +
                ", taxRateItemJson='" + taxRateItemJson + '\'' +
                ", totalPartMenuCount=" + totalPartMenuCount +
                ", TableFullName='" + TableFullName + '\'' +
                ", brandCode='" + brandCode + '\'' +
                ", deliveryTime='" + deliveryTime + '\'' +
                ", takeoutBarcode='" + takeoutBarcode + '\'' +
                ", isMergePartPrint=" + isMergePartPrint +
                ", orderFrom='" + orderFrom + '\'' +
                ", ArriveTime='" + ArriveTime + '\'' +
                ", fromDevId='" + fromDevId + '\'' +
                ", isOrderMeal=" + isOrderMeal +
                ", completeTime='" + completeTime + '\'' +
                ", consumeCode='" + consumeCode + '\'' +
                ", extrasList=" + extrasList +
                ", billItemList=" + billItemList +
                ", countingCardList=" + countingCardList +
                ", printerConfigList=" + printerConfigList +
                ", billDiscountConfig=" + billDiscountConfig +
                ", remarkList=" + remarkList +
                ", yunPosResult=" + yunPosResult +
                ", isRepeat=" + isRepeat +
                "} " + super.toString();
    }
}
