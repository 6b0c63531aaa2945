/*
 * Holds one supplier bill line as public fields with no logic. billId and billCode point back to a
 * StockSupplierBill, and the supplier, department, category and product ids and names are copied
 * onto each line. toString prints all fields.
 */
package com.norrilio.model.http.entity;

public class StockSupplierBillItem {
    /**
     * The id and billId are long while storeId and supplierId are int, matching the types in
     * StockSupplierBill.
     */
    public long id;
    public int storeId;
    public long billId;
    public String billCode;
    public int supplierId; // 供应商ID
    public String supplierName; // 供应商名称
    /**
     * Department, category and product ids are strings here, not numbers.
     */
    public String departTypeId;
    public String departTypeName;
    public String menuTypeId; // 分类ID
    public String menuTypeName; // 分类名称
    public String menuId;
    public String menuName;
    public String menuUnitPriceCode;
    public String menuUnitName;
    /**
     * menuAmount is stored, not computed. For example, a price of 2.5 and a number of 4 suggest
     * 10, but nothing here checks that menuAmount equals this product.
     */
    public double purchasePrice; // 采购单价
    public double menuNumber; // 商品数量
    public double menuAmount; // 商品金额

    @Override
    public String toString() {
        return "StockSupplierBillItem{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", billId=" + billId +
                ", billCode='" + billCode + '\'' +
                ", supplierId=" + supplierId +
                ", supplierName='" + supplierName + '\'' +
                ", departTypeId='" + departTypeId + '\'' +
                ", departTypeName='" + departTypeName + '\'' +
                ", menuTypeId='" + menuTypeId + '\'' +
                ", menuTypeName='" + menuTypeName + '\'' +
                ", menuId='" + menuId + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", menuUnitName='" + menuUnitName + '\'' +
                ", purchasePrice=" + purchasePrice +
                ", menuNumber=" + menuNumber +
                ", menuAmount=" + menuAmount +
                '}';
    }
}
