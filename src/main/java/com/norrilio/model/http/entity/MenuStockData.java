/*
 * One item's stock line: id, name, quantity and value, main and secondary unit, average cost,
 * selling price, image, article number and barcodes. Numeric fields are primitives and read 0 when
 * absent, while barcodeList stays null unless set.
 */
package com.norrilio.model.http.entity;

import java.util.List;

@SuppressWarnings("unused")
public class MenuStockData {

    /** 菜品编号（规格对应的综合编号） */
    public String menuId;

    /** 菜品名称 */
    public String menuName;

    /** 库存数量 */
    public double stockNumber;

    /** 库存金额 */
    public double stockAmount;

    /** 主单位 */
    public String menuUnit;

    /** 副单位 */
    public String menuUnit2;

    /** 平均成本价 */
    public double avePrice;

    /** 菜品价格 */
    public double menuPrice;

    /** 商品图片 */
    public String imageUrl;

    /** 商品货号 */
    public String articleNumber;

    /** 商品条码信息 */
    public List<String> barcodeList;
}
