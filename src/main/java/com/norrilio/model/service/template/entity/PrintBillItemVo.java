/*
 * Describes one line of a printed bill: name, quantity, amounts, group, goods details and prices,
 * remark, commission user, codes and set-menu data. A set-menu entry holds its component lines in
 * setBillItemList, a list of this same type, so items form a tree.
 */
package com.norrilio.model.service.template.entity;

import java.util.List;

public class PrintBillItemVo {
    public String name;
    public double quantity;
    public double amount;
    /**
     * Defaults to 1, so an item with no group set falls in group 1.
     */
    public int groupNumber = 1; // 组号
    public String groupName;
    public double goodsAmount;
    public String goodsName;
    public String goodsTaste;
    public String unitName;
    public double goodsPrice;   // 原价
    public double memberPrice;
    public double goodsDiscountPrice;   // 优惠后单价
    public double totalGoodsConsume;
    public String remark;
    public String commissionUserName;
    public String barcode;
    public String articleNumber;
    public String countingCardId;

    public int MenuSetType;
    public double MenuSetAmount;    // 套餐组的总价
    public double partMenuIndex;
    public String menuSeq;
    public String foodType;
    /**
     * Component lines of a set menu; toString prints them recursively, and a null list prints as
     * "null".
     */
    public List<PrintBillItemVo> setBillItemList;
    public String mealPreparation;

    /**
     * Leaves out menuSeq, foodType and mealPreparation, so those never appear in logged output.
     */
    @Override
    public String toString() {
        return "PrintBillItemVo{" +
                "groupNumber=" + groupNumber +
                ", groupName='" + groupName + '\'' +
                ", name='" + name + '\'' +
                ", quantity=" + quantity +
                ", amount=" + amount +
                ", goodsAmount=" + goodsAmount +
                ", goodsName='" + goodsName + '\'' +
                ", goodsTaste='" + goodsTaste + '\'' +
                ", unitName='" + unitName + '\'' +
                ", goodsPrice=" + goodsPrice +
                ", memberPrice=" + memberPrice +
                ", goodsDiscountPrice=" + goodsDiscountPrice +
                ", totalGoodsConsume=" + totalGoodsConsume +
                ", remark='" + remark + '\'' +
                ", countingCardId='" + countingCardId + '\'' +
                ", commissionUserName='" + commissionUserName + '\'' +
                ", MenuSetType=" + MenuSetType +
                ", MenuSetAmount=" + MenuSetAmount +
                ", partMenuIndex=" + partMenuIndex +
                ", barcode='" + barcode + '\'' +
                ", articleNumber='" + articleNumber + '\'' +
                ", setBillItemList=" + setBillItemList +
                '}';
    }
}
