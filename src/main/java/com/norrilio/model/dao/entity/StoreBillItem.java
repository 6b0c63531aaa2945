/*
 * Holds one line of a bill as a plain mutable record. All state sits in public fields that callers
 * read and write directly, and nothing here checks or recomputes them. Any agreement between
 * quantities, prices, discount, tax and commission sums, and set-menu links is kept by the code
 * that fills them. The class is tagged @DTable("StoreBillItem"), with @DField on every field
 * except srcBillItemId and @Id on BillItemID. It implements Serializable and renames one field for
 * Gson. toString prints every field.
 */
package com.norrilio.model.dao.entity;

import com.google.gson.annotations.SerializedName;
import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

import java.io.Serializable;

/**
 * Java serialization depends on the names and types of these fields. With no declared
 * serialVersionUID the runtime derives one from the class shape, so adding, removing or retyping a
 * field makes instances serialized earlier fail to deserialize.
 */
@DTable("StoreBillItem")
public class StoreBillItem implements Serializable{

    @Id
    @DField
    public String BillItemID		;		//开单明细 Id
    @DField
    public String BillID		;		//订单号
    @DField
    public String MenuID		;		//菜品Id
    @DField
    public String MenuName		;		//菜品名
    @DField
    public String menuUnitPriceCode		;		//菜品价格别编码
    @DField
    public String MenuUnitName		;		//菜品单位
    @DField
    public String MenuTypeID		;		//菜品类别Id
    @DField
    public String MenuTypeName		;		//菜品类别
    @DField
    public String DepartID		;		//厨房编码
    @DField
    public String DepartName		;		//厨房名称
    @DField
    public String passDepartID;     //菜品过部门编码Id
    @DField
    public String passDepartName;     //菜品过部门名称
    @DField
    public String DepartTypeID		;		//多打类型编码（特殊分单）
    @DField
    public String DepartTypeName		;		//多打类型名称（特殊分单）
    /**
     * Quantities are doubles, so fractional amounts such as 0.5 can be held. Ordered and cancelled
     * quantities are two separate fields, not one net figure.
     */
    @DField
    public double AmountOrder		;		//点菜量
    @DField
    public double AmountCancel		;		//退菜量
    /**
     * Money fields are binary doubles: 0.1 + 0.2 gives 0.30000000000000004. Compare totals with a
     * tolerance, or round them before showing or storing.
     */
    @DField
    public double MenuPrice		;		//菜品价格（改价）
    @DField
    public double MenuPrice2		;		//菜品价格2   现在用作特价价目表的特价
    /**
     * The class has no method that recomputes SumOfConsume when MenuPrice, DiscountRate or
     * AmountOrder change. Code that edits those must refresh this sum as well.
     */
    @DField
    public double SumOfConsume		;		//消费金额=（price - price * discount ）*num
    @DField
    public double SumForDiscount		;		//折扣基数
    @DField
    public double SumOfService		;		//服务费
    @DField
    public double CookWayPrice		;		//菜式（做法）价格
    @DField
    public String CookWay		;		//菜式（做法）
    @DField
    public String Request		;		//特殊需求
    @DField
    public String CreatePersonID		;		//点菜人员编码
    @DField
    public String CreatePerson		;		//点菜人员
    @DField
    public String CreateTime		;		//点菜时间
    /**
     * The int flags below default to 0 on a new instance, so a flag that was never set reads as
     * its 0 meaning.
     */
    @DField
    public int IsSentMenu		;		//是否已赠送 0 否 1 是
    @DField
    public int IsDiscount		;		//是否打折  0 否 1 是
    @DField
    public int IsSingleDiscount;
    @DField
    public int IsMemberDiscount;//是否  会员价
    @DField
    public int IsSpecialPrice;//是否  特价
    @DField
    public int IsService		;		// 是否加收服务费    0 否 1 是
    @DField
    public int AutoSaleOut		;		// 是否自动下架，0 自动下架 1不下架'
    @DField
    public double DiscountRate		;		// 折扣
    /**
     * MenuSetItemID, MenuSetAmount and MenuSetType, together with MenuSetID, MenuSetName and
     * MenuSetPrefix at the end, describe set-menu membership. They are independent fields, so
     * changing one does not update the others.
     */
    @DField
    public String MenuSetItemID		;		//套餐明细Id
    @DField
    public double MenuSetAmount;    //套餐点菜量

    @DField
    public int MenuSetType		;		//套餐品与主菜关联类型    0，1 正常菜品  2 主菜   3 附属菜品   4 赠送附属菜品
    @DField
    public String Remark		;		//备注
    /**
     * IsSent holds several codes rather than 0/1. Test it for specific values instead of treating
     * it as a boolean.
     */
    @DField
    public int IsSent		;		//是否已下单,  0  已下单   1,2 表未下单 8 已取消, 已退  9 已退
    @DField
    public int IsPrinted		;		//后台是否已打印
    @DField
    public int IsOnTable		;		//是否已上桌
    @DField
    public double profit;
    @DField
    public double totalGoodsConsume;        //商品总消耗成本金额

    @DField
    public String BarCode;//条形码
    @DField
    public String goodsType;//商品类型
    /**
     * Gson reads and writes this field under the JSON key CostPrice. Every other field uses its
     * own name, letter case included, as its key, so renaming any field changes the JSON. toString
     * still labels it MenuPrice0.
     */
    @SerializedName("CostPrice")
    @DField
    public double MenuPrice0;  //菜品 原价

    @DField
    public double srcDiscountRate; //folder原始折扣方案，reverse未翻转的折扣方案

    @DField
    public String countingCardId;  //计次卡券值卡Id

    /**
     * An unset int is 0, so a line with no card still reports countingCardType 0. Check
     * countingCardId for null before relying on the type.
     */
    @DField
    public int countingCardType;  //计次卡 0代表计次卡   1 券值卡

    @DField
    public int countingCardUseCount; //计次卡 使用次数

    //counting card end

    @DField
    public double amountBack;

    @DField
    public double amountChange;

    //commision begin
    @DField
    public int commissionType;//提成计算方式：0未选中，1按比例计算,2按金额计算
    /**
     * How commissionValue is read depends on commissionType, so change the two together.
     */
    @DField
    public double commissionValue;//提成比例
    @DField
    public String commissionUserId;//提成员工Id
    @DField
    public String commissionUserName;//提成员工名称
    @DField
    public double totalCommission;      //commission amount for displayfinal commission amount
    //commision end

    @DField
    public double reduceMantissa;   //amount 0.01 --> 0

    @DField     //promotions discount
    public double discountPrice;
    /**
     * Being a long, an unset activity id is 0 rather than null, unlike the String name next to it.
     */
    @DField
    public long promoteActiveConfigId; //精准营销 活动配置Id
    @DField
    public String promoteActiveConfigName; //精准营销 活动名称
    @DField
    public double promoteActiveDiscount;  //精准营销 活动折扣

    /**
     * Held as raw text; nothing in this class parses or validates the JSON.
     */
    @DField
    public String discountConfigJson;


    @DField
    public String changeMenuItemID;//change menu

    @DField
    public int changeMenuType;//change menu

    //活动商品优化2 begin
    @DField
    public double TaxRate;		// 税率
    @DField
    public double SumOfTax		;		// 税额
    @DField
    public int taxType		;		// 税别
    //活动商品优化2 end

    //优惠券活动
    @DField
    public double couponAmount;

    @DField
    public double MenuCost;     //商品成本价

    public String srcBillItemId;        //the original bill item id which purchased goods on that day

    @DField
    public String menuSeq;  //value 序列化

    @DField
    public String MenuSetID;    //套餐ID
    @DField
    public String MenuSetName;  //套餐名称
    @DField
    public String MenuSetPrefix;//套餐的名称打印前缀

    /**
     * Builds the text by concatenation and wraps String values in single quotes. A null String
     * prints as 'null', the same as the literal text null. Field order differs from declaration
     * order: MenuPrice0 sits beside the other prices and srcBillItemId comes last.
     */
    @Override
    public String toString() {
        return "StoreBillItem{" +
                "BillItemID='" + BillItemID + '\'' +
                ", BillID='" + BillID + '\'' +
                ", MenuID='" + MenuID + '\'' +
                ", MenuName='" + MenuName + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", MenuUnitName='" + MenuUnitName + '\'' +
                ", MenuTypeID='" + MenuTypeID + '\'' +
                ", MenuTypeName='" + MenuTypeName + '\'' +
                ", DepartID='" + DepartID + '\'' +
                ", DepartName='" + DepartName + '\'' +
                ", passDepartID='" + passDepartID + '\'' +
                ", passDepartName='" + passDepartName + '\'' +
                ", DepartTypeID='" + DepartTypeID + '\'' +
                ", DepartTypeName='" + DepartTypeName + '\'' +
                ", AmountOrder=" + AmountOrder +
                ", AmountCancel=" + AmountCancel +
                ", MenuPrice0=" + MenuPrice0 +
                ", MenuPrice=" + MenuPrice +
                ", MenuPrice2=" + MenuPrice2 +
                ", SumOfConsume=" + SumOfConsume +
                ", SumForDiscount=" + SumForDiscount +
                ", SumOfService=" + SumOfService +
                ", CookWayPrice=" + CookWayPrice +
                ", CookWay='" + CookWay + '\'' +
                ", Request='" + Request + '\'' +
                ", CreatePersonID='" + CreatePersonID + '\'' +
                ", CreatePerson='" + CreatePerson + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", IsSentMenu=" + IsSentMenu +
                ", IsDiscount=" + IsDiscount +
                ", IsSingleDiscount=" + IsSingleDiscount +
                ", IsMemberDiscount=" + IsMemberDiscount +
                ", IsSpecialPrice=" + IsSpecialPrice +
                ", IsService=" + IsService +
                ", AutoSaleOut=" + AutoSaleOut +
                ", DiscountRate=" + DiscountRate +
                ", MenuSetItemID='" + MenuSetItemID + '\'' +
                ", MenuSetAmount=" + MenuSetAmount +
                ", MenuSetType=" + MenuSetType +
                ", Remark='" + Remark + '\'' +
                ", IsSent=" + IsSent +
                ", IsPrinted=" + IsPrinted +
                ", IsOnTable=" + IsOnTable +
                ", profit=" + profit +
                ", totalGoodsConsume=" + totalGoodsConsume +
                ", BarCode='" + BarCode + '\'' +
                ", goodsType='" + goodsType + '\'' +
                ", srcDiscountRate=" + srcDiscountRate +
                ", countingCardId='" + countingCardId + '\'' +
                ", countingCardType=" + countingCardType +
                ", countingCardUseCount=" + countingCardUseCount +
                ", amountBack=" + amountBack +
                ", amountChange=" + amountChange +
                ", commissionType=" + commissionType +
                ", commissionValue=" + commissionValue +
                ", commissionUserId='" + commissionUserId + '\'' +
                ", commissionUserName='" + commissionUserName + '\'' +
                ", totalCommission=" + totalCommission +
                ", reduceMantissa=" + reduceMantissa +
                ", discountPrice=" + discountPrice +
                ", promoteActiveConfigId=" + promoteActiveConfigId +
                ", promoteActiveConfigName='" + promoteActiveConfigName + '\'' +
                ", promoteActiveDiscount=" + promoteActiveDiscount +
                ", discountConfigJson='" + discountConfigJson + '\'' +
                ", changeMenuItemID='" + changeMenuItemID + '\'' +
                ", changeMenuType=" + changeMenuType +
                ", TaxRate=" + TaxRate +
                ", SumOfTax=" + SumOfTax +
                ", taxType=" + taxType +
                ", couponAmount=" + couponAmount +
                ", MenuCost=" + MenuCost +
                ", menuSeq='" + menuSeq + '\'' +
                ", MenuSetID='" + MenuSetID + '\'' +
                ", MenuSetName='" + MenuSetName + '\'' +
                ", MenuSetPrefix='" + MenuSetPrefix + '\'' +
                ", srcBillItemId='" + srcBillItemId + '\'' +
                '}';
    }
}
