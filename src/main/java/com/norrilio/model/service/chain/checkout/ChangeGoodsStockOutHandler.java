/*
 * Takes stock out for checkout bill items that have a MenuID and changeMenuType 1, raising each
 * menu's sales. For auto-sale-out items whose MenuSetType is not 1, it also subtracts the ordered
 * amount from the menu's sale limit, and from the matching unit's stock number when the item has a
 * unit price code. Unless the low-stock selling switch is on, a checked stock figure that drops
 * below zero stops the checkout with an exception naming the item. Menus and units are cached per
 * call, and movements are folded into changeOut batch records. The touched menus, the units and at
 * most one report are appended to the CheckoutParam's lists.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreGoodsStockRecordDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreStockBillReport;
import com.norrilio.model.service.builder.GoodsStockRecordBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;
import java.util.Map;

/**
 * 库存变更处理类
 * 
 */
public class ChangeGoodsStockOutHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreGoodsStockRecordDao mStoreGoodsStockRecordDao;
    
    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    
    @Autowired
    private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;

    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;
    
    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        // Returns the param unchanged when storeBillItemList is empty; CheckoutCheckHandler fills
        // this list from billItemList.
        if (CheckUtils.isEmpty(param.storeBillItemList)) {
            return param;
        }

        // Found menus and units are fetched once per call and changed in place, so repeated items
        // for one menu add up on the same object.
        Map<String, StoreMenu> menuMap = Maps.newHashMap();
        Map<String, StoreMenuUnit> unitMap = Maps.newHashMap();

        Map<String, StoreGoodsStockBatchRecord> batchRecordMap = Maps.newHashMap();

        // Batch records and the report are tied to the ID of the bill being checked out.
        String billId = param.BillID;

        String curDateTime = TimeUtils.nowDateTime();
        int daySpan = ParseUtils.parseInt(TimeUtils.nowDate2());
        int monthSpan = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        int yearSpan = ParseUtils.parseInt(TimeUtils.nowYear());

        for (StoreBillItem item : param.storeBillItemList) {
            // Only items with changeMenuType 1 are processed here; the stock-in handler takes the
            // others.
            if (CheckUtils.isEmpty(item.MenuID) || item.changeMenuType != 1) {
                continue;
            }

            StoreMenu menu = menuMap.get(item.MenuID);
            if (menu == null) {
                menu = mStoreMenuDao.getStoreMenuByPrimaryKey(item.MenuID);
                if (menu == null) {
                    continue;
                }
                menuMap.put(item.MenuID, menu);
            }

            // Sales grow by the ordered amount, e.g. 10 plus 3 gives 13.
            menu.sales = UnitUtils.decimal2(menu.sales + item.AmountOrder);

            // For menus with menuUnitType 2 the price code is looked up from the unit name; a null
            // result uses the menu-level branch.
            if (menu.menuUnitType == 2
                    && CheckUtils.isEmpty(item.menuUnitPriceCode)) {
                item.menuUnitPriceCode = getMenuUnitPriceCode(item.MenuID, item.MenuUnitName);
            }

            if (item.AutoSaleOut == 1
                    && item.MenuSetType != 1) {
                // The menu's sale limit drops for every qualifying item, including items with a
                // unit price code, e.g. 5 minus 2 leaves 3.
                menu.saleLimitNumber = UnitUtils.decimal2(menu.saleLimitNumber - item.AmountOrder);

                if (CheckUtils.isEmpty(item.menuUnitPriceCode)) {
                    // With the low-stock selling switch off, a menu limit below zero aborts the
                    // checkout, e.g. a limit of 1 and an order of 2 give -1 and throw. The menus
                    // and units changed so far are then not appended to param.
                    if (!CommonConfigCache.stockLowSellSwitch() && menu.saleLimitNumber < 0) {
                        throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_STOCK_NO_ENOUGH_FORMAT, item.MenuName);
                    }

                    GoodsStockRecordBuilder.updateStoreGoodsStockBatchRecord(batchRecordMap, billId, param.user, menu, null, item, 
                            "changeOut", daySpan, monthSpan, yearSpan, curDateTime);
                } else {
                    StoreMenuUnit storeMenuUnit = unitMap.get(item.menuUnitPriceCode);
                    if (storeMenuUnit == null) {
                        storeMenuUnit = mStoreMenuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(item.menuUnitPriceCode);
                        // If no unit has this price code, the item is skipped after its menu's
                        // sales and sale limit were already changed, and no batch record is made
                        // for it.
                        if (storeMenuUnit == null) {
                            continue;
                        }
                        unitMap.put(item.menuUnitPriceCode, storeMenuUnit);
                    }

                    // Items with a unit price code are checked against the unit's stock number;
                    // the menu's sale limit is not checked in this branch.
                    storeMenuUnit.stockNumber = UnitUtils.decimal2(storeMenuUnit.stockNumber - item.AmountOrder);

                    if (!CommonConfigCache.stockLowSellSwitch()
                            && storeMenuUnit.stockNumber < 0) {
                        throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_STOCK_NO_ENOUGH_FORMAT, item.MenuName);
                    }

                    GoodsStockRecordBuilder.updateStoreGoodsStockBatchRecord(batchRecordMap, billId, param.user, menu, storeMenuUnit, item, 
                            "changeOut", daySpan, monthSpan, yearSpan, curDateTime);
                }

            }
        }

        // A report is made only when at least one batch record was built; the records are
        // serialized as a JSON list.
        if (!batchRecordMap.isEmpty()) {
            StoreStockBillReport billReport = new StoreStockBillReport();
            billReport.reportCode = IdUtils.newId();
            billReport.billId = billId;
            billReport.type = "changeOut";
            billReport.userName = param.user.UserName;
            billReport.stockJsonString = JsonUtils.to(Lists.newArrayList(batchRecordMap.values()));

            param.stockBillReportList.add(billReport);
        }

        // Every menu that was found is passed on, even one that only had its sales raised; units
        // are passed on only if they were fetched.
        param.saleLimitMenuList.addAll(Lists.newArrayList(menuMap.values()));
        param.storeMenuUnitList.addAll(Lists.newArrayList(unitMap.values()));

        return param;
    }

    /**
     * 获取单位编码
     * @param menuId
     * @param menuUnitName
     * @return
     * @throws MException
     */
    private String getMenuUnitPriceCode(String menuId, String menuUnitName) throws MException {
        // Returns null when either argument is empty or when the menu has no units.
        if (CheckUtils.isOrEmpty(menuId, menuUnitName)) {
            return null;
        }
        
        List<StoreMenuUnit> storeMenuUnitList = mStoreMenuUnitDao.getStoreMenuUnitByMenuID(menuId);
        if (CheckUtils.isEmpty(storeMenuUnitList)) {
            return null;
        }
        
        // Returns the code of the first unit whose name from CommUtils.getMenuUnitName equals the
        // trimmed name.
        for (StoreMenuUnit storeMenuUnit : storeMenuUnitList) {
            if (CheckUtils.isEquals(CommUtils.getMenuUnitName(storeMenuUnit), menuUnitName.trim())) {
                return storeMenuUnit.menuUnitPriceCode;
            }
        }
        
        return null;
    }
    
    private void hastest() {
        if (CommonConfigCache.stockSwitch() 
                && !CommonConfigCache.stockLowSellSwitch()) {
            return ;
        }
        
    }

}
