/*
 * Carries an edit of a clothing goods entry, shaped like ClothingGoodsAddVo but adding avePrice as
 * a string and leaving out goodsType and saleLimitNumber.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.support.validated.annotaion.NotNull;

import java.util.List;

/**
 * 服装商品修改类
 */
public class ClothingGoodsUpdateVo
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

    /** 平均进价 */
    public String avePrice;

    public String articleNumber;

    /**
     * Starts at 2 unless assigned, matching ClothingGoodsAddVo.
     */
    public int menuUnitType = 2;

    public int commissionType;

    public double commissionValue;

    public @NotNull(value = "menuUnitList is null") List<MenuUnitVo> menuUnitList;
    
    public List<StoreMenuProperty> menuPropertyList;

    public @NotNull(value = "userId is null") String userId;
    
    /**
	 * 供应商id
	 */
	public int supplierId;

}
