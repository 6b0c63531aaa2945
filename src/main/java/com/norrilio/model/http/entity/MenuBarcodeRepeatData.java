/*
 * Pairs one item and barcode in a store with a matching item and barcode in a branch store. Each
 * side carries a store id and name, a menu id and name, a unit price code, a unit and a barcode.
 * The branch-prefixed fields mirror the plain ones one to one, which lets a caller show both sides
 * of a repeated barcode together. The store ids are primitive ints, so a side left unfilled reads
 * as 0, not null.
 */
package com.norrilio.model.http.entity;

public class MenuBarcodeRepeatData {
    /**
     * 门店id
     */
    public int storeId;

    /**
     * 门店名
     */
    public String storeName;

    /**
     * 商品编号
     */
    public String menuId;

    /**
     * 商品名
     */
    public String menuName;

    /**
     * 商品规格
     */
    public String menuUnitPriceCode;

    /**
     * 商品规格
     */
    public String menuUnit;

    /**
     * 条形码
     */
    public String menuBarcode;

    /**
     * 分店id
     */
    public int branchStoreId;

    /**
     * 分店名
     */
    public String branchStoreName;

    /**
     * 商品编号
     */
    public String branchMenuId;

    /**
     * 商品名
     */
    public String branchMenuName;

    /**
     * 商品规格
     */
    public String branchMenuUnitPriceCode;

    /**
     * 商品规格
     */
    public String branchMenuUnit;

    /**
     * 条形码
     */
    public String branchMenuBarcode;

    /**
     * Prints the plain store fields first, then the branch fields in the same order. Strings are
     * single-quoted and the ids are bare.
     */
    @Override
    public String toString() {
        return "MenuBarcodeRepeatData{" +
                "storeId=" + storeId +
                ", storeName='" + storeName + '\'' +
                ", menuId='" + menuId + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", menuUnit='" + menuUnit + '\'' +
                ", menuBarcode='" + menuBarcode + '\'' +
                ", branchStoreId=" + branchStoreId +
                ", branchStoreName='" + branchStoreName + '\'' +
                ", branchMenuId='" + branchMenuId + '\'' +
                ", branchMenuName='" + branchMenuName + '\'' +
                ", branchMenuUnitPriceCode='" + branchMenuUnitPriceCode + '\'' +
                ", branchMenuUnit='" + branchMenuUnit + '\'' +
                ", branchMenuBarcode='" + branchMenuBarcode + '\'' +
                '}';
    }
}
