/*
 * Summarises one shift for upload. It holds the shift and person ids and counts of bills, empty
 * bills and payment entries. It also holds consumption, service, room, discount and rounding
 * totals, money received, and status codes for archiving, upload and deletion. Return and transfer
 * totals, spare cash, several figures marked as not needed by the server, and the per-payment
 * lines complete it. The fields are touched by no method except toString, so every count and
 * amount is 0 and every reference null until a caller fills it. IsArchived and IsUploaded are
 * plain ints with their codes listed beside them; nothing here rejects other values.
 */
package com.norrilio.controller.entity;

import com.norrilio.model.dao.entity.StoreShiftPayment;

import java.util.List;

public class ShiftUploadData {

    /**
     * Shift id kept as text; with ShiftTime, ShiftPersonID and ShiftPerson it names which shift it
     * was and who handled it, and all four start null.
     */
    public String ShiftID;
    public String ShiftTime;
    /**
     * Id of the shift person, kept apart from the display name held in ShiftPerson.
     */
    public String ShiftPersonID;
    public String ShiftPerson;

    // 账单数量
    public int BillCount;
    // 空单数
    public int NullCount;
    // 支付分项汇总数量
    public int PaymentCount;
    // 实收现金分项数量
    public int InCashCount;

    // 消费人次
    public int PeopleCount;
    // 消费金额
    public double SumOfConsume;
    // 服务费
    public double SumOfService;
    // 包厢费
    public double BalconyCost;
    // 折扣金额
    public double SumForDiscount;
    // 抹零
    public double ReduceMantissa;
    // 实收收入
    public double SumPaid;
    // 现金收入
    public double SumInCash;

    // 0未开班，1开班状态，2交班状态
    public int IsArchived;
    // 是否上传，0未上传，1已上传,2重新上传中
    public int IsUploaded;
    // 是否删除
    public int IsDeleted;

    /*新增的字段*/
    // 退单数量
    public int backCount;
    // 退单金额合计
    public double totalBackAmount;
    // 退单现金合计
    public double totalBackCash;
    // 转单数量
    public int changeCount;
    // 转单金额合计
    public double totalChangeAmount;
    // 转单现金合计
    public double totalChangeCash;
    // 交班人员操作时间
    public String onDutyTime;
    // 交接备用金
    public double receiveSpareCash;
    // 预留备用金
    public double reserveSpareCash;
    /*服务器不需要的字段*/
    // 优惠金额
    public double promoteActiveDiscount;
    // 充值金额
    public double prepaidAmount;
    // 充值数量
    public int prepaidCount;
    // 充值撤回金额
    public double prepaidRevertAmount;
    // 充值撤回数量
    public int prepaidRevertCount;
    // 餐位费总额
    public double coverCharge;
    // 挂账还款数量
    public double accountRepaymentCount;
    // 挂账还款金额
    public double accountRepaymentAmount;
    // 预付值售卡消费额
    public double cardPayPerUseSellAmount;
    // 预付值售卡消费数量
    public int cardPayPerUseSellCount;
    // 代金券使用合计
    public double couponAmount;

    /**
     * Per-payment-mode lines for the shift. PaymentCount is a separate int that this class does
     * not compute from this list's size, so the two agree only as far as the code filling them
     * makes them.
     */
    public List<StoreShiftPayment> items;

    /**
     * Prints every field as name=value; numbers use Java's default form, so an unset SumPaid shows
     * SumPaid=0.0 and an unset BillCount shows BillCount=0.
     */
    @Override
    public String toString() {
        // The two cardPayPerUseSell fields print count before amount, the reverse of their
        // declaration order; items prints through each StoreShiftPayment's toString.
        return "ShiftUploadData{" +
                "ShiftID='" + ShiftID + '\'' +
                ", ShiftTime='" + ShiftTime + '\'' +
                ", ShiftPersonID='" + ShiftPersonID + '\'' +
                ", ShiftPerson='" + ShiftPerson + '\'' +
                ", BillCount=" + BillCount +
                ", NullCount=" + NullCount +
                ", PaymentCount=" + PaymentCount +
                ", InCashCount=" + InCashCount +
                ", PeopleCount=" + PeopleCount +
                ", SumOfConsume=" + SumOfConsume +
                ", SumOfService=" + SumOfService +
                ", BalconyCost=" + BalconyCost +
                ", SumForDiscount=" + SumForDiscount +
                ", ReduceMantissa=" + ReduceMantissa +
                ", SumPaid=" + SumPaid +
                ", SumInCash=" + SumInCash +
                ", IsArchived=" + IsArchived +
                ", IsUploaded=" + IsUploaded +
                ", IsDeleted=" + IsDeleted +
                ", backCount=" + backCount +
                ", totalBackAmount=" + totalBackAmount +
                ", totalBackCash=" + totalBackCash +
                ", changeCount=" + changeCount +
                ", totalChangeAmount=" + totalChangeAmount +
                ", totalChangeCash=" + totalChangeCash +
                ", onDutyTime='" + onDutyTime + '\'' +
                ", receiveSpareCash=" + receiveSpareCash +
                ", reserveSpareCash=" + reserveSpareCash +
                ", promoteActiveDiscount=" + promoteActiveDiscount +
                ", prepaidAmount=" + prepaidAmount +
                ", prepaidCount=" + prepaidCount +
                ", prepaidRevertAmount=" + prepaidRevertAmount +
                ", prepaidRevertCount=" + prepaidRevertCount +
                ", coverCharge=" + coverCharge +
                ", accountRepaymentCount=" + accountRepaymentCount +
                ", accountRepaymentAmount=" + accountRepaymentAmount +
                ", cardPayPerUseSellCount=" + cardPayPerUseSellCount +
                ", cardPayPerUseSellAmount=" + cardPayPerUseSellAmount +
                ", couponAmount=" + couponAmount +
                ", items=" + items +
                '}';
    }
}
