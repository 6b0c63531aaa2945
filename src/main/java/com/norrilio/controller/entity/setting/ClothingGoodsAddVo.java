/*
 * Carries a new clothing goods entry: id, type, name, unit list and userId are NotNull-marked,
 * alongside three prices, tax rate, goods type, article number, commission, properties, a sale
 * limit and a supplier id.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.support.validated.annotaion.NotNull;

import java.util.List;

/**
 * 服装商品添加类
 */
public class ClothingGoodsAddVo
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
     * Starts at 2 unless assigned; ClothingGoodsUpdateVo uses the same starting value.
     */
    public int menuUnitType = 2;

    public int commissionType;

    public double commissionValue;

    /**
     * The marker covers the unit list itself, while menuPropertyList below carries none.
     */
    public @NotNull(value = "menuUnitList is null") List<MenuUnitVo> menuUnitList;
    
    public List<StoreMenuProperty> menuPropertyList;

    public @NotNull(value = "userId is null") String userId;
    
	public double saleLimitNumber;
	/**
	 * 供应商id
	 */
	public int supplierId;
}
