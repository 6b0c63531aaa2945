/*
 * Holds one bill row for table StoreBill, keyed by the string BillID and tagged field by field
 * with DField. It records where and by whom the bill was opened, checked out, discounted or
 * deleted, along with the money totals, accounting date parts, source and sync flags, refund
 * links, promotion, tax and payment details, and several JSON strings. The class has no logic
 * beyond toString, so any relation between the totals is kept by the code that fills them. Every
 * number but DiscountRate starts at 0, and every string at null.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

import java.io.Serializable;

@DTable("StoreBill")
public class StoreBill implements Serializable{
    /**
     * Id and DField share this line; BillID is the only Id-tagged field.
     */
    @Id @DField
    public String BillID;
    /**
     * SubTableID is an int, unlike the string MainBillID next to it, so an unset value reads 0
     * rather than null.
     */
    @DField
    public int SubTableID;
    @DField
    public String MainBillID;
    /**
     * Table, area and type each come as an ID field plus name fields, all stored on the bill
     * itself.
     */
    @DField
    public String TableID;
    @DField
    public String TableName;
    @DField
    public String TableFullName;
    @DField
    public String TableAreaID;
    @DField
    public String TableAreaName;
    @DField
    public String TableTypeID;
    @DField
    public String TableTypeName;
    @DField
    public String MemberID;
    @DField
    public String MemberCardID;
    @DField
    public String MemberName;
    @DField
    public int PeopleCount;
    @DField
    public String CreateTime;
    @DField
    public String CreatePersonID;
    @DField
    public String CreatePerson;
    /**
     * IsCheckOuting, CheckOutNull, IsUploaded, IsDeleted and IsArchived are int flags, not
     * booleans, so tests compare against numbers.
     */
    @DField
    public int IsCheckOuting;
    @DField
    public String CheckOutTime;
    @DField
    public String CheckOutPersonID;
    @DField
    public String CheckOutPerson;
    @DField
    public int CheckOutNull;
    /**
     * DiscountRate alone has a non-zero default. A factor of 1 leaves any amount it multiplies
     * unchanged: 200 stays 200, while 0.8 would give 160.
     */
    @DField
    public double DiscountRate=1;
    @DField
    public String DiscountPersonID;
    @DField
    public String DiscountPerson;
    @DField
    public String DeleteTime;
    @DField
    public String DeletePersonID;
    @DField
    public String DeletePerson;
    /**
     * ServiceRate is a double with no default, so a bill reads a service rate of 0 until it is
     * set.
     */
    @DField
    public double ServiceRate;
    @DField
    public double AtLeaseCost;//应收包厢费
    @DField
    public double BalconyCost;//包厢费

    @DField
    public double coverCharge;//台位费

    /**
     * All money fields are doubles, so a sum such as 0.1 plus 0.2 carries binary rounding error
     * (0.30000000000000004) unless the caller rounds.
     */
    @DField
    public double SumOfConsume;//应收餐饮实收
    @DField
    public double SumForDiscount;//折扣总金额
    @DField
    public double SumOfService;
    @DField
    public double ReduceMantissa;
    /**
     * SumToPay and SumPaid are stored separately; nothing in this class keeps them consistent with
     * the other totals.
     */
    @DField
    public double SumToPay;
    @DField
    public double SumPaid;
    @DField
    public double SumInCash;
    @DField
    public double SumOfInvoice;
    @DField
    public double SumOfCashBack;
    @DField
    public double SumOfTax;//税
    /**
     * BillDate is a string while BillYear, BillMonth and BillDay hold date parts as ints. Nothing
     * here keeps them in step, so code that sets one must set the others.
     */
    @DField
    public String BillDate;
    @DField
    public String BillPeriod;
    @DField
    public int BillYear;
    @DField
    public int BillMonth;
    @DField
    public int BillDay;
    @DField
    public String Remark;
    @DField
    public String ShiftID;
    @DField
    public String SubjectID;
    @DField
    public String SubjectName;
    @DField
    public String devId;
    @DField
    public int devNum;//设备数量
    /**
     * Starts at 0, which by its comment is the local source, so a bill built without setting it
     * counts as local.
     */
    @DField
    public int billFrom; //0 本地（预结、下单），1 手机下单，2 手机房台点餐，3 扫码点餐，4 携客（云商务1）
    @DField
    public int IsUploaded;
    @DField
    public int IsDeleted;
    @DField
    public int IsArchived;
    /**
     * paymentContent is a free-form string; its format is not defined in this class.
     */
    @DField
    public String paymentContent;
    @DField
    public int billType;
    /**
     * backState is an int with no codes given here; backReason and backSrcBillID are null unless
     * set.
     */
    @DField
    public int backState;//退单状态
    @DField
    public String backReason; //退单原因
    /**
     * Holds the ID of the original bill a refund comes from, a string like BillID, so it can be
     * matched against that key.
     */
    @DField
    public String backSrcBillID; //退单原始单据ID
    /**
     * The only long field, 0 when no promotion config is set; the config's name and its discount
     * follow as separate fields.
     */
    @DField
    public long promoteActiveConfigId; //满减活动配置ID
    @DField
    public String promoteActiveConfigName; //满减活动配置名
    @DField
    public double promoteActiveDiscount; //满减活动优惠金额
    /**
     * discountConfigJson, remarkJson and commissionDefaultUserJson hold nested data as JSON
     * strings, which this class stores unparsed.
     */
    @DField
    public String discountConfigJson; //优惠数据配置JSON
    @DField
    public String accountId;         //会员储值账户ID （标识如何结账的字段）
    @DField
    public String accountName;       //会员储值账户名称（本地数据库使用，便于账户使用数据的上传）
    @DField
    public String OriginalID;        //原始流水号，针对携客（云商务1）原始订单流水号
    @DField
    public double packageFee;        //打包费
    @DField
    public double shippingFee;       //配送费，联网结账用，不计入结账总额
    @DField
    public String remarkJson;        //备注信息
    /**
     * taxName, taxNo and taxRateItem are strings beside the numeric SumOfTax.
     */
    @DField
    public String taxName;//税额name名称（联网结账用）
    @DField
    public String taxNo;//税额no编号
    @DField
    public String taxRateItem;//税项
    /**
     * couponAmount is a double apart from promoteActiveDiscount and SumForDiscount; this class
     * does not add them together.
     */
    @DField
    public double couponAmount; //优惠券费用
    @DField
    public String DiscountID;
    @DField
    public String DiscountName;
    /**
     * uploadFailReason is a string beside the int IsUploaded flag, and is null unless a failure
     * reason was stored.
     */
    @DField
    public String uploadFailReason; //上报失败原因
    @DField
    public String ddnBillId;
    @DField
    public String openId;
    @DField //桌台点餐订单上传使用
    public String WorkStationID;
    @DField
    public String WorkStationName;
    /**
     * onlinePayState is an int with no codes defined in this class; it reads 0 until set.
     */
    @DField
    public int onlinePayState;
    @DField
    public String commissionDefaultUserJson; //提成默认人员JSON


    /**
     * Prints every field, but not quite in declaration order: SumOfTax comes after remarkJson
     * instead of after SumOfCashBack, so anything reading this output must not assume declaration
     * order.
     */
    @Override
    public String toString() {
        return "StoreBill{" +
                "BillID='" + BillID + '\'' +
                ", SubTableID=" + SubTableID +
                ", MainBillID='" + MainBillID + '\'' +
                ", TableID='" + TableID + '\'' +
                ", TableName='" + TableName + '\'' +
                ", TableFullName='" + TableFullName + '\'' +
                ", TableAreaID='" + TableAreaID + '\'' +
                ", TableAreaName='" + TableAreaName + '\'' +
                ", TableTypeID='" + TableTypeID + '\'' +
                ", TableTypeName='" + TableTypeName + '\'' +
                ", MemberID='" + MemberID + '\'' +
                ", MemberCardID='" + MemberCardID + '\'' +
                ", MemberName='" + MemberName + '\'' +
                ", PeopleCount=" + PeopleCount +
                ", CreateTime='" + CreateTime + '\'' +
                ", CreatePersonID='" + CreatePersonID + '\'' +
                ", CreatePerson='" + CreatePerson + '\'' +
                ", IsCheckOuting=" + IsCheckOuting +
                ", CheckOutTime='" + CheckOutTime + '\'' +
                ", CheckOutPersonID='" + CheckOutPersonID + '\'' +
                ", CheckOutPerson='" + CheckOutPerson + '\'' +
                ", CheckOutNull=" + CheckOutNull +
                ", DiscountRate=" + DiscountRate +
                ", DiscountPersonID='" + DiscountPersonID + '\'' +
                ", DiscountPerson='" + DiscountPerson + '\'' +
                ", DeleteTime='" + DeleteTime + '\'' +
                ", DeletePersonID='" + DeletePersonID + '\'' +
                ", DeletePerson='" + DeletePerson + '\'' +
                ", ServiceRate=" + ServiceRate +
                ", AtLeaseCost=" + AtLeaseCost +
                ", BalconyCost=" + BalconyCost +
                ", coverCharge=" + coverCharge +
                ", SumOfConsume=" + SumOfConsume +
                ", SumForDiscount=" + SumForDiscount +
                ", SumOfService=" + SumOfService +
                ", ReduceMantissa=" + ReduceMantissa +
                ", SumToPay=" + SumToPay +
                ", SumPaid=" + SumPaid +
                ", SumInCash=" + SumInCash +
                ", SumOfInvoice=" + SumOfInvoice +
                ", SumOfCashBack=" + SumOfCashBack +
                ", BillDate='" + BillDate + '\'' +
                ", BillPeriod='" + BillPeriod + '\'' +
                ", BillYear=" + BillYear +
                ", BillMonth=" + BillMonth +
                ", BillDay=" + BillDay +
                ", Remark='" + Remark + '\'' +
                ", ShiftID='" + ShiftID + '\'' +
                ", SubjectID='" + SubjectID + '\'' +
                ", SubjectName='" + SubjectName + '\'' +
                ", devId='" + devId + '\'' +
                ", devNum=" + devNum +
                ", billFrom=" + billFrom +
                ", IsUploaded=" + IsUploaded +
                ", IsDeleted=" + IsDeleted +
                ", IsArchived=" + IsArchived +
                ", paymentContent='" + paymentContent + '\'' +
                ", billType=" + billType +
                ", backState=" + backState +
                ", backReason='" + backReason + '\'' +
                ", backSrcBillID='" + backSrcBillID + '\'' +
                ", promoteActiveConfigId=" + promoteActiveConfigId +
                ", promoteActiveConfigName='" + promoteActiveConfigName + '\'' +
                ", promoteActiveDiscount=" + promoteActiveDiscount +
                ", discountConfigJson='" + discountConfigJson + '\'' +
                ", accountId='" + accountId + '\'' +
                ", accountName='" + accountName + '\'' +
                ", OriginalID='" + OriginalID + '\'' +
                ", packageFee=" + packageFee +
                ", shippingFee=" + shippingFee +
                ", remarkJson='" + remarkJson + '\'' +
                ", SumOfTax=" + SumOfTax +
                ", taxName='" + taxName + '\'' +
                ", taxNo='" + taxNo + '\'' +
                ", taxRateItem='" + taxRateItem + '\'' +
                ", couponAmount=" + couponAmount +
                ", DiscountID='" + DiscountID + '\'' +
                ", DiscountName='" + DiscountName + '\'' +
                ", uploadFailReason='" + uploadFailReason + '\'' +
                ", ddnBillId='" + ddnBillId + '\'' +
                ", openId='" + openId + '\'' +
                ", WorkStationID='" + WorkStationID + '\'' +
                ", WorkStationName='" + WorkStationName + '\'' +
                ", onlinePayState=" + onlinePayState +
                ", commissionDefaultUserJson='" + commissionDefaultUserJson + '\'' +
                '}';
    }
}
