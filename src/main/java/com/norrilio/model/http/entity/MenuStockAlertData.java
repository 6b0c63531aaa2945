/*
 * Describes one menu item on the stock-alert list: store, category, item and unit codes, price,
 * image, the two stock bounds, article number, barcodes and current stock. Every field is public
 * and also has a plain getter and setter, so direct field access and the accessors read and write
 * the same values. The bounds are strings while stockNumber is a Double, so checking stock against
 * a bound needs a numeric parse first.
 */
package com.norrilio.model.http.entity;

import java.util.List;

@SuppressWarnings("unused")
public class MenuStockAlertData {

    /** 门店编号 */
    public int storeId;

    /** 商品分类编号 */
    public String menuTypeID;

    /** 商品编号 */
    public String menuID;

    /** 商品名称 */
    public String menuName;

    /** 图片URL地址 */
    public String imageUrl;

    /** 计价方式（对应的明细编号） */
    public String menuUnitPriceCode;

    /** 规格名称 */
    public String menuUnitName;

    /** 价格 */
    public Double menuPrice1;

    /** 警戒库存（小于该库存的时候提醒进货） */
    public String lowStockNumber;

    /** 上限库存 */
    public String highStockNumber;

    /** 商品货号 */
    public String articleNumber;

    /** 商品条码 */
    public List<String> barcodeList;

    /** 菜品数量 */
    public Double stockNumber = 0D;

    /**
     * storeId is a primitive int, so a record that is never given a store reads as 0, not null.
     */
    public int getStoreId() {
        return storeId;
    }

    public void setStoreId(int storeId) {
        this.storeId = storeId;
    }

    /**
     * Returns 0.0 for a fresh object because the field starts at 0D. It returns null only after
     * setStockNumber(null).
     */
    public Double getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(Double stockNumber) {
        this.stockNumber = stockNumber;
    }

    public String getMenuTypeID() {
        return menuTypeID;
    }

    public void setMenuTypeID(String menuTypeID) {
        this.menuTypeID = menuTypeID;
    }

    public String getMenuID() {
        return menuID;
    }

    public void setMenuID(String menuID) {
        this.menuID = menuID;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getMenuUnitPriceCode() {
        return menuUnitPriceCode;
    }

    public void setMenuUnitPriceCode(String menuUnitPriceCode) {
        this.menuUnitPriceCode = menuUnitPriceCode;
    }

    public String getMenuUnitName() {
        return menuUnitName;
    }

    public void setMenuUnitName(String menuUnitName) {
        this.menuUnitName = menuUnitName;
    }

    /**
     * Unlike stockNumber, menuPrice1 has no default and returns null until it is set.
     */
    public Double getMenuPrice1() {
        return menuPrice1;
    }

    public void setMenuPrice1(Double menuPrice1) {
        this.menuPrice1 = menuPrice1;
    }

    /**
     * Returned as stored text, so a caller comparing it with getStockNumber() must convert it
     * first.
     */
    public String getLowStockNumber() {
        return lowStockNumber;
    }

    public void setLowStockNumber(String lowStockNumber) {
        this.lowStockNumber = lowStockNumber;
    }

    public String getHighStockNumber() {
        return highStockNumber;
    }

    public void setHighStockNumber(String highStockNumber) {
        this.highStockNumber = highStockNumber;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public void setArticleNumber(String articleNumber) {
        this.articleNumber = articleNumber;
    }

    /**
     * Hands back the list reference itself, so changes made through the returned list show up in
     * this object.
     */
    public List<String> getBarcodeList() {
        return barcodeList;
    }

    public void setBarcodeList(List<String> barcodeList) {
        this.barcodeList = barcodeList;
    }

    /**
     * Lists fields in declaration order and quotes the string fields. The two stock bounds are
     * printed without quotes.
     */
    @Override
    public String toString() {
        return "MenuStockAlertData{" +
                "storeId=" + storeId +
                ", menuTypeID='" + menuTypeID + '\'' +
                ", menuID='" + menuID + '\'' +
                ", menuName='" + menuName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", menuUnitName='" + menuUnitName + '\'' +
                ", menuPrice1=" + menuPrice1 +
                ", lowStockNumber=" + lowStockNumber +
                ", highStockNumber=" + highStockNumber +
                ", articleNumber='" + articleNumber + '\'' +
                ", barcodeList=" + barcodeList +
                '}';
    }
}
