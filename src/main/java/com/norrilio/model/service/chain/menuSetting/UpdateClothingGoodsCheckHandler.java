/*
 * Prepares an update to an existing clothing goods item. It loads the stored StoreMenu by MenuID
 * and overwrites it with the request fields. It then rebuilds storeMenuUnitList and
 * storeMenuBarCodeList from menuUnitList, checking each barcode set through MenuCheckUtils, and
 * renumbers the properties. Finally it publishes a MenuVo with a refreshed promotion discount
 * flag. The storeMenu and lists it leaves on the param are what
 * UpdateClothingGoodsSaveLocalHandler and UpdateClothingGoodsUploadServerHandler read.
 */
package com.norrilio.model.service.chain.menuSetting;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreMenuBarCodeDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.MenuCheckUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.PinyinUtils;
import com.norrilio.util.TimeUtils;

/**
 * 更新服装商品检查验证
 */
public class UpdateClothingGoodsCheckHandler implements IHandler<MenuSettingParam> {

    /**
     * These DAOs are set through the Autowired injection; no constructor assigns them.
     */
    @Autowired
    private IStoreMenuBarCodeDao mStoreMenuBarCodeDao;
    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;


    @Override
    public MenuSettingParam handleRequest(MenuSettingParam param) throws MException {
        StoreMenu storeMenu = mStoreMenuDao.getStoreMenuByPrimaryKey(param.MenuID);
        // An unknown MenuID fails with MENU_NULL before anything on the param is changed.
        if (null == storeMenu) {
            throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
        }
        storeMenu.MenuName = param.MenuName;
        // The spelling initials are recomputed from the new name so they follow a rename.
        storeMenu.ToSpell = PinyinUtils.getFirstLettersUp(param.MenuName);
        storeMenu.MenuTypeID = param.MenuTypeID;
        storeMenu.MenuPrice1 = param.MenuPrice1;
        storeMenu.MenuPrice3 = param.MenuPrice3;
        storeMenu.MenuPrice0 = param.MenuPrice0;
        storeMenu.MenuUnit = param.MenuUnit;
        storeMenu.commissionType = param.commissionType;
        storeMenu.commissionValue = param.commissionValue;
        storeMenu.articleNumber = param.articleNumber;
        storeMenu.supplierId = param.supplierId;
        storeMenu.avePrice = param.avePrice;
        // Both lists start empty and are rebuilt in full, which matches the delete-then-insert in
        // the local save handler.
        param.storeMenuUnitList = Lists.newArrayList();
        param.storeMenuBarCodeList = Lists.newArrayList();

        // 如果是无规格商品需要进行条码验证
        MenuUnitVo menuUnitVo = param.menuUnitList.get(0);
        // menuUnitVo was read from index 0 above, so an empty menuUnitList fails there first. A
        // stored type of 1 with exactly one unit counts as goods without specs. That entry is
        // removed, the loop below runs zero times, and its barcodes attach to the menu with a null
        // price code. Any other case takes menuUnitType from the request.
        if (storeMenu.menuUnitType == 1 && param.menuUnitList.size() == 1) {
            param.menuUnitList.remove(menuUnitVo);
            // The barcodes are kept only when checkMenuBarcode returns true.
            if (MenuCheckUtils.checkMenuBarcode(mStoreMenuBarCodeDao, mStoreMenuDao, storeMenu.MenuID, null,
                    menuUnitVo.menuBarCodeList)) {
                param.storeMenuBarCodeList.addAll(menuUnitVo.menuBarCodeList);
            }
        } else {
            storeMenu.menuUnitType = param.menuUnitType;
        }
        // 同步规格价格与提成，并校验规格条码
        for (MenuUnitVo menuUnit : param.menuUnitList) {
            menuUnit.MenuID = storeMenu.MenuID;
            // A unit without a price code gets a fresh ID, so it cannot match an existing row
            // below.
            if (CheckUtils.isEmpty(menuUnit.menuUnitPriceCode)) {
                menuUnit.menuUnitPriceCode = IdUtils.newId();
            }
            // Every spec takes the menu-level prices and commission, overwriting whatever the
            // request carried per unit.
            menuUnit.MenuPrice1 = storeMenu.MenuPrice1;
            menuUnit.MenuPrice3 = storeMenu.MenuPrice3;
            menuUnit.MenuPrice0 = storeMenu.MenuPrice0;
            menuUnit.commissionType = storeMenu.commissionType;
            menuUnit.commissionValue = storeMenu.commissionValue;
            // An existing unit row is reused so that the columns not set below keep their stored
            // values; a new one is mapped from the VO.
            StoreMenuUnit storeMenuUnit = mStoreMenuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(menuUnit.menuUnitPriceCode);
            if (null == storeMenuUnit) {
                storeMenuUnit = MappingUtils.mapping(menuUnit, StoreMenuUnit.class);
            }
            storeMenuUnit.MenuUnit = menuUnit.MenuUnit;
            storeMenuUnit.MenuUnit2 = menuUnit.MenuUnit2;
            storeMenuUnit.MenuPrice1 = menuUnit.MenuPrice1;
            storeMenuUnit.MenuPrice3 = menuUnit.MenuPrice3;
            storeMenuUnit.MenuPrice0 = menuUnit.MenuPrice0;
            storeMenuUnit.commissionType = menuUnit.commissionType;
            storeMenuUnit.commissionValue = menuUnit.commissionValue;
            // The per-unit avePrice later becomes an inventory entry in the upload handler when it
            // is not empty.
            storeMenuUnit.avePrice = menuUnit.avePrice;
            param.storeMenuUnitList.add(storeMenuUnit);

            if (MenuCheckUtils.checkMenuBarcode(mStoreMenuBarCodeDao, mStoreMenuDao, storeMenu.MenuID,
                    menuUnit.menuUnitPriceCode, menuUnit.menuBarCodeList)) {
                param.storeMenuBarCodeList.addAll(menuUnit.menuBarCodeList);
            }

        }
        if (!CheckUtils.isEmpty(param.menuPropertyList)) {
            for (int i = 0; i < param.menuPropertyList.size(); i++) {
                StoreMenuProperty property = param.menuPropertyList.get(i);
                // Clearing id makes the batch insert create fresh rows. sort follows list
                // position, so the third property gets 2.
                property.id = null;
                property.menuId = storeMenu.MenuID;
                property.sort = i;
                property.createTime = TimeUtils.nowDateTime();
            }
        }
        // The VO is built only after all changes, so the discount flag check sees the updated menu
        // and lists.
        param.menuVo = MappingUtils.mapping(storeMenu, MenuVo.class);
        param.menuVo.menuUnitList = param.menuUnitList;
        param.menuVo.barCodeList = param.storeMenuBarCodeList;
        param.menuVo.menuPropertyList = param.menuPropertyList;
        PromoteActiveManager.getInstance().updateMenuActiveDiscountFlag(param.menuVo);
        // The loaded and updated entity replaces any storeMenu on the param for the later
        // handlers.
        param.storeMenu = storeMenu;
        return param;
    }

}
