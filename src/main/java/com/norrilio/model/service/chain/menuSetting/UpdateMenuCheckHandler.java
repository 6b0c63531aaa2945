/*
 * Validates an edit to an existing menu item and stages what the later steps need in
 * MenuSettingParam: the updated StoreMenu, StoreMenuUnit rows, barcodes, normalised properties and
 * taste-type ids. It loads the user and menu first, copies the basic fields and the first unit's
 * prices onto the menu, then turns each remaining unit into a StoreMenuUnit and checks its
 * barcodes. It ends by building a MenuVo for display and letting PromoteActiveManager set its
 * activity discount flag.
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
import com.norrilio.model.dao.IStoreMenuTasteTypeDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.MenuCheckUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.PinyinUtils;
import com.norrilio.util.TimeUtils;

/**
 * 检测并设置数据
 *
 */
public class UpdateMenuCheckHandler implements IHandler<MenuSettingParam> {
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    @Autowired
    private IStoreMenuBarCodeDao mStoreMenuBarCodeDao;
    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;
    @Autowired
    private IStoreMenuTasteTypeDao mStoreMenuTasteTypeDao;

    @Override
    public MenuSettingParam handleRequest(MenuSettingParam param) throws MException {
        // Both lookups run before param is changed, so a missing user or menu aborts with nothing
        // staged.
        StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(param.userId);
        if (storeUser == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        StoreMenu storeMenu = mStoreMenuDao.getStoreMenuByPrimaryKey(param.MenuID);
        if (storeMenu == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
        }
        // Fresh lists on every call, since units and barcodes are only appended below.
        param.storeMenuUnitList = Lists.newArrayList();
        param.storeMenuBarCodeList = Lists.newArrayList();
        //商品基本信息
        storeMenu.MenuName = param.MenuName;
        storeMenu.ToSpell = PinyinUtils.getFirstLettersUp(param.MenuName);
        storeMenu.MenuTypeID = param.MenuTypeID;
        storeMenu.articleNumber = param.articleNumber;
        storeMenu.supplierId = param.supplierId;
        //首规格和单规格商品
        MenuUnitVo mainUnit = param.menuUnitList.get(0);
        //处理首规格
        if (storeMenu.menuUnitType == 1 && param.menuUnitList.size() == 1) {
            // An existing single-unit menu (menuUnitType 1) sent with exactly one unit keeps that
            // unit out of menuUnitList, so no StoreMenuUnit row is built for it and its barcodes
            // are checked with a null price code. Any other case, such as type 1 sent with three
            // units, takes the new menuUnitType and keeps the first unit as a regular unit. An
            // empty menuUnitList already fails at get(0) with IndexOutOfBoundsException.
            param.menuUnitList.remove(mainUnit);
            if (MenuCheckUtils.checkMenuBarcode(mStoreMenuBarCodeDao, mStoreMenuDao, storeMenu.MenuID, null, mainUnit.menuBarCodeList)) {
                param.storeMenuBarCodeList.addAll(mainUnit.menuBarCodeList);
            }
        } else {
            storeMenu.menuUnitType = param.menuUnitType;
        }
        // In both branches, the first unit's prices, commission and average price become the
        // menu's own values.
        storeMenu.MenuUnit = mainUnit.MenuUnit;
        storeMenu.MenuPrice1 = mainUnit.MenuPrice1;
        storeMenu.MenuPrice3 = mainUnit.MenuPrice3;
        storeMenu.MenuPrice0 = mainUnit.MenuPrice0;
        storeMenu.commissionType = mainUnit.commissionType;
        storeMenu.commissionValue = mainUnit.commissionValue;
        storeMenu.avePrice = mainUnit.avePrice;
        // 不变
        storeMenu.srcAvePrice = mainUnit.srcAvePrice;
        //多规格价格
        for (MenuUnitVo unitVo : param.menuUnitList) {
            // Each unit is tied to this menu and given a price code if it has none. That code
            // links the unit to its stored row and to its barcodes.
            unitVo.MenuID = storeMenu.MenuID;
            if (CheckUtils.isEmpty(unitVo.menuUnitPriceCode)) {
                unitVo.menuUnitPriceCode = IdUtils.newId();
            }
            // A rate of zero or below, such as 0 or -2, becomes 1.
            if (unitVo.unitRate <= 0) {
                unitVo.unitRate = 1;
            }
            // An existing row with this code is reused, and only its editable fields are
            // overwritten. Otherwise the row is mapped whole from the vo.
            StoreMenuUnit menuUnit = mStoreMenuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(unitVo.menuUnitPriceCode);
            if (menuUnit == null) {
                menuUnit = MappingUtils.mapping(unitVo, StoreMenuUnit.class);
            }
            menuUnit.MenuUnit = unitVo.MenuUnit;
            menuUnit.MenuUnit2 = unitVo.MenuUnit2;
            menuUnit.MenuPrice1 = unitVo.MenuPrice1;
            menuUnit.MenuPrice3 = unitVo.MenuPrice3;
            menuUnit.MenuPrice0 = unitVo.MenuPrice0;
            menuUnit.commissionType = unitVo.commissionType;
            menuUnit.commissionValue = unitVo.commissionValue;
            menuUnit.unitRate = unitVo.unitRate;
            menuUnit.avePrice = unitVo.avePrice;
            // 不变
            menuUnit.srcAvePrice = unitVo.srcAvePrice;

            param.storeMenuUnitList.add(menuUnit);
            //处理商品条码
            if (MenuCheckUtils.checkMenuBarcode(mStoreMenuBarCodeDao, mStoreMenuDao, storeMenu.MenuID, unitVo.menuUnitPriceCode, unitVo.menuBarCodeList)) {
                param.storeMenuBarCodeList.addAll(unitVo.menuBarCodeList);
            }
        }
        //设置商品属性
        if (!CheckUtils.isEmpty(param.menuPropertyList)) {
            // Properties are rewritten in place. The id is cleared so they can be inserted as new
            // rows, and the sort follows list position, so the third property gets 2.
            for (int i = 0; i < param.menuPropertyList.size(); i++) {
                StoreMenuProperty menuProperty = param.menuPropertyList.get(i);
                menuProperty.id = null;
                menuProperty.menuId = storeMenu.MenuID;
                menuProperty.sort = i;
                menuProperty.createTime = TimeUtils.nowDateTime();
            }
        }
        //处理口味分类
        param.menuTasteTypeIdList = ParseUtils.parseToStringList(param.menuTasteRelatedList, "menuTasteTypeId");
        param.storeUser = storeUser;
        param.storeMenu = storeMenu;

        //封装前端展示参数
        param.menuVo = MappingUtils.mapping(param.storeMenu, MenuVo.class);
        param.menuVo.menuUnitList = param.menuUnitList;
        param.menuVo.menuPropertyList = param.menuPropertyList;
        param.menuVo.barCodeList = param.storeMenuBarCodeList;
        param.menuVo.menuTasteTypeList = mStoreMenuTasteTypeDao.getMenuTasteTypeVoListByIn(param.menuTasteTypeIdList);
        //商品活动检测
        PromoteActiveManager.getInstance().updateMenuActiveDiscountFlag(param.menuVo);
        return param;
    }
}
