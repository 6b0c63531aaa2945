/*
 * Holds one dish line of a scanned order as plain public fields, with @DField on every field and
 * itemId marked @Id under @DTable("StoreQrDishesOrderItem"). Each line links to its order through
 * orderId and to its store through storeId. The class has no logic apart from a toString for
 * logging.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 扫码点菜-账单项
 */
@DTable("StoreQrDishesOrderItem")
public class StoreQrDishesOrderItem {
    @Id
    @DField
    public String itemId;
    @DField
    public int storeId;
    @DField
    public String orderId;
    @DField
    public String menuId;
    @DField
    public String menuName;
    @DField
    public String menuUnit;
    @DField
    public String menuTaste;//点菜时，没有指定口味时，为空
    @DField
    public double itemNum;
    @DField
    public double price;
    @DField
    public double memberPrice;
    @DField
    public double totalPrice;
    @DField
    public int isSet;
    @DField
    public String setInfoJson;//分量别名

    /**
     * One string holds the discount type, rate and price named in the trailing note. This class
     * does not parse it, so its encoding is set by whatever writes it.
     */
    @DField
    public String discountConfig;//discountType, discountRate, discountPrice

    @DField
    public String createTime;//yyyy-MM-dd HH:mm:ss
    @DField
    public double discountPrice;//优惠费用

    @DField
    public double tasteAddPrice;//口味加价
    @DField
    public String tasteInfoJson;

    @DField
    public double taxRate;
    @DField
    public double sumOfTax;
    @DField
    public int taxType;

    @DField
    public String menuUnitPriceCode;//matchMenuUnitProperty

    @Override
    public String toString() {
        return "StoreQrDishesOrderItem{" +
                "itemId='" + itemId + '\'' +
                ", storeId=" + storeId +
                ", orderId='" + orderId + '\'' +
                ", menuId='" + menuId + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuUnit='" + menuUnit + '\'' +
                ", menuTaste='" + menuTaste + '\'' +
                ", itemNum=" + itemNum +
                ", price=" + price +
                ", memberPrice=" + memberPrice +
                ", totalPrice=" + totalPrice +
                ", isSet=" + isSet +
                ", setInfoJson='" + setInfoJson + '\'' +
                ", discountConfig='" + discountConfig + '\'' +
                ", createTime='" + createTime + '\'' +
                ", discountPrice=" + discountPrice +
                ", tasteAddPrice=" + tasteAddPrice +
                ", tasteInfoJson='" + tasteInfoJson + '\'' +
                ", taxRate=" + taxRate +
                ", sumOfTax=" + sumOfTax +
                ", taxType=" + taxType +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                '}';
    }
}
