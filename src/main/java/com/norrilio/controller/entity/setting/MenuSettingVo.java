/*
 * Carries a menu entry edit with units, properties, taste links, picture URLs and a supplier id;
 * MenuID, MenuTypeID, MenuName, menuUnitList and userId are NotNull-marked.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.entity.StoreMenuTasteRelated;
import com.norrilio.support.validated.annotaion.NotNull;

import java.util.List;

public class MenuSettingVo
{
    @NotNull(value = "MenuID is null")
    public String MenuID;

    @NotNull(value = "MenuTypeID is null")
    public String MenuTypeID;

    @NotNull(value = "menuName is null")
    public String MenuName;

    public String articleNumber;

    /**
     * It has no initializer here, so it starts at 0, unlike the clothing classes, where it starts
     * at 2.
     */
    public int menuUnitType;

    public @NotNull(value = "menuUnitList is null") List<MenuUnitVo> menuUnitList;
    
    public List<StoreMenuProperty> menuPropertyList;

    public List<StoreMenuTasteRelated> menuTasteRelatedList;

    @NotNull(value = "userId is null")
    public String userId;

    public String picLargeUrl;

    public String picSmallUrl;
    
    /**
	 * 供应商id
	 */
	public int supplierId;

}
