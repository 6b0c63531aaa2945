/*
 * Describes one retail product as public fields with no logic. It holds prices, limits, commission
 * and tax values, image URLs, and lists of units, barcodes, tastes and properties.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.entity.StoreMenuUnit;

import java.util.List;

/**
 * 零售商品
 */
public class RetailGoods {
    public String menuID;
    public String articleNumber;
    public String menuTypeID;
    public String goodsType;
    public String menuName;
    public String menuUnit;
    public int menuUnitType; //单规格/多规格
    public double menuPrice0;//标准售价
    public double menuPrice1;//初始仓库单价
    /**
     * Unlike the other prices, this is a String, so it is not usable in arithmetic without
     * parsing.
     */
    public String avePrice;//平均售价
    public double menuPrice3;//会员专享价
    public double saleLimitNumber;//限量（库存）
    public int plu;//码秤PLU编码
    public double commissionValue;//提成值
    public int commissionType;//提成类型，0为固定，1为比例
    public double TaxRate; //附加税率 单位:%
    public int supplierId;//供应商ID

    public String picLargeUrl;
    public String picSmallUrl;

    /**
     * Despite the JsonString suffix, these four fields are typed lists, not strings.
     */
    public List<StoreMenuUnit> specListJsonString;//商品的多规格信息(单规格为null)
    public List<StoreMenuBarCode> barCodeListJsonString;//条码列表
    public List<String> tasteRelatedListJsonString;//口味关联
    public List<StoreMenuProperty> propertyListJsonString;//商品属性
}
