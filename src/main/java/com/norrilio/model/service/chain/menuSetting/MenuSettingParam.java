/*
 * Mutable carrier that the menu-setting handlers pass along. Each handler reads some public
 * fields, fills others, and returns the same instance. Request input sits in the flat fields such
 * as MenuID, the prices and menuUnitList, while handlers derive storeMenu, the entity lists and
 * menuVo from them.
 */
package com.norrilio.model.service.chain.menuSetting;

import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.dao.entity.StoreGoodsStockRecord;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.entity.StoreMenuTasteRelated;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.dao.entity.StoreUser;

import java.util.List;

/**
 * 设置菜品参数
 */
public class MenuSettingParam {

    public StoreUser storeUser;
    /**
     * UpdateClothingGoodsCheckHandler reads index 0 without a check, so this list needs at least
     * one entry; it may also remove that entry.
     */
    public List<MenuUnitVo> menuUnitList;
    public MenuVo menuVo;
    public StoreMenu storeMenu;
    public List<StoreMenuProperty> menuPropertyList;
    public List<StoreMenuUnit> storeMenuUnitList;
    public List<StoreMenuBarCode> storeMenuBarCodeList;
    public List<StoreGoodsStockRecord> storeGoodsStockRecordList;
    public List<StoreGoodsStockBatchRecord> storeGoodsStockBatchRecordList;
    /**
     * Both upload handlers overwrite this: on add it takes the server reply, and on update it is
     * built from non-empty avePrice values.
     */
    public List<StoreStockInventory> stockInventoryList;
    public List<StoreMenuTasteRelated> menuTasteRelatedList;
    public List<StoreMenuBarCode> menuBarCodeList;
    public int supplierId;
    public double saleLimitNumber;
    public String articleNumber;

    public String MenuID;
    public String userId;
    public String MenuTypeID;
    public String MenuName;
    public double MenuPrice0;
    public double MenuPrice1;
    public double MenuPrice3;
    public double TaxRate;
    public String MenuUnit;
    public String goodsType;
    public int commissionType;
    public double commissionValue;
    /**
     * These ID strings are sent to the server on add, while menuTasteRelatedList is what gets
     * saved locally.
     */
    public List<String> menuTasteTypeIdList;
    public String picSmallUrl;
    public String picLargeUrl;
    public int menuUnitType;
    /**
     * Kept as a string: the update upload treats an empty value as unset and otherwise parses it
     * to a double.
     */
    public String avePrice;

}
