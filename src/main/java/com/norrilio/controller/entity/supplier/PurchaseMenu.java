/*
 * One purchased item line. It carries the item, category, department and supplier ids with their
 * names, plus the unit price code, quantity, purchase price and amount.
 */
package com.norrilio.controller.entity.supplier;

public class PurchaseMenu {
    public String billCode;
    public String departTypeId;
    public String departTypeName;
    public double menuAmount;
    public String menuId;
    public String menuName;
    public double menuNumber;
    public String menuTypeId;
    public String menuTypeName;
    public String menuUnitName;
    public String menuUnitPriceCode;
    public double purchasePrice;
    public int supplierId;
    public String supplierName;
}
