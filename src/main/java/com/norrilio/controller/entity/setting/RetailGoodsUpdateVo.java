/*
 * Carries an edit of a retail goods entry with prices, tax, units, properties, barcodes and
 * commission; MenuID, MenuTypeID, MenuName, barCodeList and userId are NotNull-marked.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.support.validated.annotaion.NotNull;

import java.util.List;

/**
 * 零售商店商品修改类
 */
public class RetailGoodsUpdateVo
{
    @NotNull(value = "MenuID is null")
    public String MenuID;

    @NotNull(value = "MenuTypeID is null")
    public String MenuTypeID;

    @NotNull(value = "MenuName is null")
    public String MenuName;

    public double MenuPrice0;

    public double MenuPrice1;

    public double MenuPrice3;

    public String MenuUnit;

    public double TaxRate;

    public String goodsType;

    public String articleNumber;

    /**
     * Both avePrice and srcAvePrice are strings, so any numeric handling of them happens outside
     * this class.
     */
    public String avePrice;

    public String srcAvePrice;

    public int plu;

    /**
     * It has no initializer here, so it starts at 0, unlike the clothing classes, where it starts
     * at 2.
     */
    public int menuUnitType;

    public int commissionType;

    public double commissionValue;

    /**
     * Here the unit list carries no marker, while barCodeList does.
     */
    public List<MenuUnitVo> menuUnitList;
    
    public List<StoreMenuProperty> menuPropertyList;

    public @NotNull(value = "barCodeList is null") List<StoreMenuBarCode> barCodeList;

    public @NotNull(value = "userId is null") String userId;
    
    /**
	 * 供应商id
	 */
	public int supplierId;

}
