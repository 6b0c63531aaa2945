/*
 * Read-side queries for retail goods. They load category and goods view objects through the
 * injected DAOs, then fill in each goods item's bar codes, properties or units with one more DAO
 * call per item. A scanned bar code is first run through the scale bar-code parser, and any weight
 * or amount it encodes becomes the returned item's quantity and unit price. The category-tree
 * methods fetch second categories and goods separately, group the goods by MenuTypeID and keep
 * only categories that end up with goods. The category select list moves unassigned second
 * categories under a "-1" first category and drops first categories that have no children.
 */
package com.norrilio.model.service.impl;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.BarCodeParse;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.RetailWeightGoodsConfig;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreMenuBarCodeDao;
import com.norrilio.model.dao.IStoreMenuCustomSetDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuFirstCategoryDao;
import com.norrilio.model.dao.IStoreMenuPropertyDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreMenuSetDao;
import com.norrilio.model.dao.IStoreMenuTasteTypeDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStorePrinterDao;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.service.IRetailGoodsQueryService;
import com.norrilio.ui.manager.RetailBarCodeScaleManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;
import java.util.Map;

public class RetailGoodsQueryServiceImpl implements IRetailGoodsQueryService {

    @Autowired
    private IStoreMenuCustomSetDao mMenuCustomSetDao;
    @Autowired
    private IStoreMenuFirstCategoryDao mMenuDepartTypeDao;
    @Autowired
    private IStoreMenuSetDao mMenuSetDao;
    @Autowired
    private IStoreMenuTasteTypeDao mMenuTasteTypeDao;
    /**
     * Same DAO type as mStoreMenuUnitDao. Most unit lookups here go through this field, but
     * queryMenuVoListByMenuTypeID uses the other one.
     */
    @Autowired
    private IStoreMenuUnitDao mMenuUnitDao;
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreMenuBarCodeDao mStoreMenuBarCodeDao;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    @Autowired
    private IStorePrinterDao mStoreMenuDepartDao;
    @Autowired
    private IStoreMenuPropertyDao mStoreMenuPropertyDao;
    @Autowired
    private IStoreMenuSecondCategoryDao mStoreMenuTypeDao;
    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;

    @Monitor(MonitorEnum.BUSINESS)
    public List<MenuSecondCategoryVo> queryMenuSecondCategoryVoList() throws MException {
        return mStoreMenuTypeDao.getRetailMenuSecondCategoryVoList();
    }

    @Monitor(MonitorEnum.BUSINESS)
    public List<MenuVo> queryMenuVoListByMenuTypeID(String MenuTypeID, int offset, int limit) throws MException {
        // Paged query. Each returned item then costs three more DAO calls, one each for bar codes,
        // properties and units.
        List<MenuVo> menuVoList = mStoreMenuDao.getMenuVoListByMenuTypeID(MenuTypeID, offset, limit);
        // An empty result is passed back exactly as the DAO returned it, so no enrichment runs.
        if (CheckUtils.isEmpty(menuVoList)) {
            return menuVoList;
        }
        for (MenuVo menuVo : menuVoList) {
            menuVo.barCodeList = mStoreMenuBarCodeDao.getStoreMenuBarCodeListByMenuID(menuVo.MenuID);
            menuVo.menuPropertyList = mStoreMenuPropertyDao.getStoreMenuPropertyListByMenuId(menuVo.MenuID);
            menuVo.menuUnitList = mStoreMenuUnitDao.getMenuUnitVoListByMenuID(menuVo.MenuID);
        }
        return menuVoList;
    }

    public List<MenuVo> queryMenuVoListBySearchText(String mark, int offset, int limit) throws MException {
        List<MenuVo> menuVoList;
        // Clothing stores use their own keyword query. Either way only bar codes are attached, not
        // properties or units.
        if (StoreCache.isClothingBusinessType()) {
            menuVoList = mStoreMenuDao.getMenuVoListLikeKeyForClothing(mark, offset, limit);
        } else {
            menuVoList = mStoreMenuDao.getMenuVoListLikeKey(mark, offset, limit);
        }
        if (CheckUtils.isEmpty(menuVoList)) {
            return menuVoList;
        }
        for (MenuVo menuVo : menuVoList) {
            menuVo.barCodeList = mStoreMenuBarCodeDao.getStoreMenuBarCodeListByMenuID(menuVo.MenuID);
        }
        return menuVoList;
    }

    @Monitor(MonitorEnum.BUSINESS)
    public RetailWeightGoodsConfig queryRetailWeightGoodsConfig() throws MException {
        RetailWeightGoodsConfig result = new RetailWeightGoodsConfig();
        // Gives the last PLU and last bar code in use among weight goods, so a caller can work out
        // the next ones to assign.
        result.lastPlu = mStoreMenuDao.getWeightGoodsLastPlu();
        result.lastBarCode = mStoreMenuDao.getWeightGoodsLastBarCode();
        return result;
    }

    @Monitor(MonitorEnum.BUSINESS)
    public List<MenuVo> queryRetailWeightGoodsList() throws MException {
        List<MenuVo> menuVoList = mStoreMenuDao.getRetailWeightGoodsList();
        if (CheckUtils.isEmpty(menuVoList)) {
            return menuVoList;
        }
        for (MenuVo menuVo : menuVoList) {
            menuVo.barCodeList = mStoreMenuBarCodeDao.getStoreMenuBarCodeListByMenuID(menuVo.MenuID);
        }
        return menuVoList;
    }

    @Monitor(MonitorEnum.BUSINESS)
    public MenuVo queryRetailGoodsByBarCode(String barCode) throws MException {
        // A null parse result means the code is not in a recognised scale format, and the raw code
        // is used for the lookup.
        BarCodeParse barCodeParse = RetailBarCodeScaleManager.getInstance().parse(barCode);
        if (barCodeParse != null) {
            // The lookup key becomes the goods code taken from the scale label, not the whole
            // scanned string.
            barCode = barCodeParse.barCode;
        }
        MenuVo menuVo = mStoreMenuDao.getRetailGoodsByBarCode(barCode);
        if (menuVo == null) {
            return null;
        }
        // BarCode holds the code that was looked up, which for a scale label differs from the
        // scanned text.
        menuVo.BarCode = barCode;
        if (barCodeParse != null) {
            // Label carries only an amount, so quantity = amount / item price to 3 decimals, e.g.
            // 25.5 / 8.5 gives 3.000.
            if (barCodeParse.notWeight) {
                menuVo.Amount = UnitUtils.decimal3(barCodeParse.consume / menuVo.MenuPrice1);
            } else if (barCodeParse.notConsume) {
                // For "weight" goods the label value is divided by 1000 to 3 decimals, e.g. 1250
                // becomes 1.25. Other goods keep the raw value as their quantity.
                if (CheckUtils.isEquals(menuVo.goodsType, "weight")) {
                    barCodeParse.weight = UnitUtils.decimal3(barCodeParse.weight / 1000d);
                }
                menuVo.Amount = barCodeParse.weight;
            } else {
                if (CheckUtils.isEquals(menuVo.goodsType, "weight")) {
                    barCodeParse.weight = UnitUtils.decimal3(barCodeParse.weight / 1000d);
                }
                // Both amount and weight are present, so the unit price is derived as amount /
                // weight to 2 decimals, e.g. 12.50 / 2.5 gives 5.00.
                double unitPrice = UnitUtils.decimal2(barCodeParse.consume / barCodeParse.weight);
                // For menuUnitType 4, the derived price is matched against each unit's price in
                // list order. The first match wins, and the name gets the unit appended, e.g.
                // "Apple(box)".
                if (4 == menuVo.menuUnitType) {
                    List<MenuUnitVo> menuUnitVoList = mMenuUnitDao.getMenuUnitVoListByMenuID(menuVo.MenuID);
                    if (!CheckUtils.isEmpty(menuUnitVoList)) {
                        for (MenuUnitVo unitVo : menuUnitVoList) {
                            // The 0.01 tolerance absorbs rounding on the label. A derived 4.99
                            // against a listed 5.00 differs by 0.01, so the listed 5.00 is used.
                            if (Math.abs(UnitUtils.decimal2(unitPrice - unitVo.MenuPrice1)) <= 0.01) {
                                unitPrice = unitVo.MenuPrice1;
                                menuVo.MenuName = String.format("%s(%s)", menuVo.MenuName, unitVo.MenuUnit);
                                break;
                            }
                        }
                    }
                } else {
                    // Same snapping against the item's own price when it has no multi-unit
                    // pricing.
                    if (Math.abs(UnitUtils.decimal2(unitPrice - menuVo.MenuPrice1)) <= 0.01) {
                        unitPrice = menuVo.MenuPrice1;
                    }
                }
                // MenuPrice1 is overwritten with the derived price even when nothing matched, so
                // the returned price reflects the label rather than the catalogue.
                menuVo.MenuPrice1 = unitPrice;
                menuVo.Amount = barCodeParse.weight;
            }
        }
        return menuVo;
    }

    @Monitor(MonitorEnum.BUSINESS)
    public MenuVo queryClothingGoodsByBarCode(String barCode) throws MException {
        // The bar code itself is the key of the bar-code table. Without a row, or without the
        // goods that row points to, null is returned.
        StoreMenuBarCode barCodeInfo = mStoreMenuBarCodeDao.getStoreMenuBarCodeByPrimaryKey(barCode);
        if (barCodeInfo == null) {
            return null;
        }
        MenuVo menuVo = mStoreMenuDao.getMenuVoByPrimaryKey(barCodeInfo.menuId);
        if (menuVo == null) {
            return null;
        }
        // A unit price code ties this bar code to one specific unit. When it is set and resolves,
        // menuUnitList is replaced by a one-element list holding only that unit.
        if (!CheckUtils.isEmpty(barCodeInfo.menuUnitPriceCode)) {
            StoreMenuUnit unitInfo = mMenuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(barCodeInfo.menuUnitPriceCode);
            if (unitInfo != null) {
                menuVo.menuUnitList = Lists.newArrayList(MappingUtils.mapping(unitInfo, MenuUnitVo.class));
            }
        }
        return menuVo;
    }

    @Monitor(MonitorEnum.BUSINESS)
    public List<MenuSecondCategoryVo> queryRetailStockGoodsList() throws MException {
        // A fresh list is returned, so callers get an empty list rather than null when either
        // fetch comes back empty.
        List<MenuSecondCategoryVo> result = Lists.newArrayList();
        List<MenuSecondCategoryVo> secondCategoryVoList = mStoreMenuTypeDao.getMenuSecondCategoryVoList();
        if (CheckUtils.isEmpty(secondCategoryVoList)) {
            return result;
        }
        List<MenuVo> menuVoList = mStoreMenuDao.getRetailGoodsList();
        if (CheckUtils.isEmpty(menuVoList)) {
            return result;
        }
        // Goods are grouped by their MenuTypeID so that each second category can pick up its own
        // goods by key.
        Map<String, List<MenuVo>> menuVoMap = ParseUtils.parseToStringListMap(menuVoList, "MenuTypeID");
        for (MenuSecondCategoryVo secondCategoryVo : secondCategoryVoList) {
            List<MenuVo> tempMenuVoList = menuVoMap.get(secondCategoryVo.MenuTypeID);
            // Categories with stock disabled, or with no goods, are left out of the result.
            if (!secondCategoryVo.enableStock || CheckUtils.isEmpty(tempMenuVoList)) {
                continue;
            }
            secondCategoryVo.menuList = tempMenuVoList;
            result.add(secondCategoryVo);
        }
        // Every fetched goods item is enriched, including goods whose category was skipped above.
        for (MenuVo menuVo : menuVoList) {
            menuVo.barCodeList = mStoreMenuBarCodeDao.getStoreMenuBarCodeListByMenuID(menuVo.MenuID);
            // Unit lists are loaded only for menuUnitType 2.
            if (menuVo.menuUnitType == 2) {
                menuVo.menuUnitList = mMenuUnitDao.getMenuUnitVoListByMenuID(menuVo.MenuID);
            }
        }
        return result;
    }

    @Monitor(MonitorEnum.BUSINESS)
    public List<MenuSecondCategoryVo> queryRetailWeightGoodsSecondCategoryList() throws MException {
        List<MenuSecondCategoryVo> result = Lists.newArrayList();
        // Same grouping as the stock list but over weight goods, and with no enableStock filter.
        List<MenuSecondCategoryVo> secondCategoryVoList = mStoreMenuTypeDao.getMenuSecondCategoryVoList();
        if (CheckUtils.isEmpty(secondCategoryVoList)) {
            return result;
        }
        List<MenuVo> menuVoList = mStoreMenuDao.getRetailWeightGoodsList();
        if (CheckUtils.isEmpty(menuVoList)) {
            return result;
        }
        Map<String, List<MenuVo>> menuVoMap = ParseUtils.parseToStringListMap(menuVoList, "MenuTypeID");
        for (MenuSecondCategoryVo secondCategoryVo : secondCategoryVoList) {
            List<MenuVo> tempMenuVoList = menuVoMap.get(secondCategoryVo.MenuTypeID);
            if (CheckUtils.isEmpty(tempMenuVoList)) {
                continue;
            }
            secondCategoryVo.menuList = tempMenuVoList;
            result.add(secondCategoryVo);
        }
        for (MenuVo menuVo : menuVoList) {
            menuVo.barCodeList = mStoreMenuBarCodeDao.getStoreMenuBarCodeListByMenuID(menuVo.MenuID);
        }
        return result;
    }

    public List<MenuFirstCategoryVo> queryMenuCategorySelectList() throws MException {
        List<MenuFirstCategoryVo> firstCategoryVoList = mMenuDepartTypeDao.getMenuFirstCategoryVoList();
        // A null result is replaced with an empty list so the "-1" category can be added to it
        // below.
        if (firstCategoryVoList == null) {
            firstCategoryVoList = Lists.newArrayList();
        }
        List<MenuSecondCategoryVo> secondCategoryVoList = mStoreMenuTypeDao.getMenuSecondCategoryVoList();
        // With no second categories, the first categories are returned without secondCategoryList
        // being filled.
        if (CheckUtils.isEmpty(secondCategoryVoList)) {
            return firstCategoryVoList;
        }
        boolean enableFix = false;
        MenuFirstCategoryVo firstCategoryVo = null;
        if (!CheckUtils.isEmpty(firstCategoryVoList)) {
            // An existing first category with DepartTypeID "-1" is reused as the home for
            // unassigned second categories.
            firstCategoryVo = CommUtils.getItem(firstCategoryVoList, "DepartTypeID", "-1");
        }
        for (MenuSecondCategoryVo secondCategoryVo : secondCategoryVoList) {
            // An empty, "0" or "-1" DepartTypeID counts as unassigned. Such a category is moved to
            // "-1", taking the name of the existing "-1" entry or, if there is none, the clothing
            // first-category string resource.
            if (CheckUtils.isEmpty(secondCategoryVo.DepartTypeID) || CheckUtils.isOrEquals(secondCategoryVo.DepartTypeID,
                    new String[]{"0", "-1"})) {
                enableFix = true;
                secondCategoryVo.DepartTypeID = firstCategoryVo != null ? firstCategoryVo.DepartTypeID : "-1";
                secondCategoryVo.DepartTypeName = firstCategoryVo != null ? firstCategoryVo.DepartTypeName : ResUtils.getString(R.string.clothing_menu_first_category);
            }
        }
        // The "-1" first category is created only when some second category was reassigned and no
        // such entry already exists, so it never appears twice.
        if (enableFix && (firstCategoryVo == null)) {
            firstCategoryVo = new MenuFirstCategoryVo();
            firstCategoryVo.DepartTypeID = "-1";
            firstCategoryVo.DepartTypeName = ResUtils.getString(R.string.clothing_menu_first_category);
            firstCategoryVoList.add(firstCategoryVo);
        }
        // Empty first categories are collected during the loop and removed afterwards with
        // removeAll, because removing from the list while iterating over it would fail.
        List<MenuFirstCategoryVo> removeList = Lists.newArrayList();
        Map<String, List<MenuSecondCategoryVo>> secondCategoryVoMap =
                ParseUtils.parseToStringListMap(secondCategoryVoList, "DepartTypeID");
        for (MenuFirstCategoryVo firstCategoryVoTemp : firstCategoryVoList) {
            // Each first category takes the grouped second categories sharing its DepartTypeID. A
            // first category that gets none is dropped from the result.
            firstCategoryVoTemp.secondCategoryList = secondCategoryVoMap.get(firstCategoryVoTemp.DepartTypeID);
            if (CheckUtils.isEmpty(firstCategoryVoTemp.secondCategoryList)) {
                removeList.add(firstCategoryVoTemp);
            }
        }
        firstCategoryVoList.removeAll(removeList);
        return firstCategoryVoList;
    }

}
