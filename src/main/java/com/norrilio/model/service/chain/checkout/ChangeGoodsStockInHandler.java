/*
 * Reverses stock for checkout bill items: for each item with a MenuID and a changeMenuType other
 * than 1, it lowers the menu's sales. For auto-sale-out items whose MenuSetType is not 1, it also
 * gives the ordered amount back to the menu's sale limit, and to the matching unit's stock number
 * when the item has a unit price code. Menus and units are cached by MenuID and price code, so
 * repeated items add up on the same objects. Each stock movement is folded into a batch-record map
 * through GoodsStockRecordBuilder with type changeIn. The touched menus, the units and at most one
 * summary report are appended to the CheckoutParam's lists.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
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
public class ChangeGoodsStockInHandler implements IHandler<CheckoutParam> {
    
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
        // Returns the param unchanged when it has no bill items, so no report is made and no menus
        // or units are appended.
        if (CheckUtils.isEmpty(param.billItemList)) {
            return param;
        }

        // Found entities are fetched from the DAO once per call and changed in place, so two items
        // for the same menu with amounts 2 and 3 move its sales by 5 in total.
        Map<String, StoreMenu> menuMap = Maps.newHashMap();
        Map<String, StoreMenuUnit> unitMap = Maps.newHashMap();

        // Collects the batch records built by GoodsStockRecordBuilder; its values become the JSON
        // payload of the changeIn report.
        Map<String, StoreGoodsStockBatchRecord> batchRecordMap = Maps.newHashMap();

        String srcNewBillID = param.srcNewBillID;

        // The time values are taken once, so every record built in this call shares the same date,
        // month and year spans.
        String curDateTime = TimeUtils.nowDateTime();
        int daySpan = ParseUtils.parseInt(TimeUtils.nowDate2());
        int monthSpan = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        int yearSpan = ParseUtils.parseInt(TimeUtils.nowYear());

        for (StoreBillItem item : param.storeBillItemList) {
            // Items with changeMenuType 1 are left to the stock-out handler, which processes only
            // those; items without a MenuID are skipped.
            if (CheckUtils.isEmpty(item.MenuID) || item.changeMenuType == 1) {
                continue;
            }
            
            StoreMenu menu = menuMap.get(item.MenuID);
            if (menu == null) {
                menu = mStoreMenuDao.getStoreMenuByPrimaryKey(item.MenuID);
                // A menu ID with no stored menu is skipped without an error and is not cached.
                if (menu == null) {
                    continue;
                }
                menuMap.put(item.MenuID, menu);
            }
            
            // Giving goods back lowers recorded sales, e.g. sales of 10 and an AmountOrder of 3
            // become 7.
            menu.sales = UnitUtils.decimal2(menu.sales - item.AmountOrder);

            // For menus with menuUnitType 2 the price code is looked up from the unit name when
            // the item lacks one; a null result sends the item down the menu-level branch below.
            if (menu.menuUnitType == 2 
                    && CheckUtils.isEmpty(item.menuUnitPriceCode)) {
                item.menuUnitPriceCode = getMenuUnitPriceCode(item.MenuID, item.MenuUnitName);
            }
            
            // Only auto-sale-out items whose MenuSetType is not 1 change stock; for the others
            // only the sales figure changes.
            if (item.AutoSaleOut == 1
                    && item.MenuSetType != 1) {
                // Returns the amount to the menu's sale limit, e.g. 5 plus an AmountOrder of 2
                // gives 7; this also happens for items that have a unit price code.
                menu.saleLimitNumber = UnitUtils.decimal2(menu.saleLimitNumber + item.AmountOrder);

                if (CheckUtils.isEmpty(item.menuUnitPriceCode)) {
                    GoodsStockRecordBuilder.updateStoreGoodsStockBatchRecord(batchRecordMap, srcNewBillID, param.user, menu, null, item, 
                            "changeIn", daySpan, monthSpan, yearSpan, curDateTime);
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
                    
                    // Items with a unit price code also return the amount to that unit's own stock
                    // number.
                    storeMenuUnit.stockNumber = UnitUtils.decimal2(storeMenuUnit.stockNumber + item.AmountOrder);
                    
                    GoodsStockRecordBuilder.updateStoreGoodsStockBatchRecord(batchRecordMap, srcNewBillID, param.user, menu, storeMenuUnit, item, 
                            "changeIn", daySpan, monthSpan, yearSpan, curDateTime);
                }
                
            }
        }
        
        // A report is made only when at least one batch record was built; it is tied to
        // srcNewBillID, while the stock-out handler uses BillID.
        if (!batchRecordMap.isEmpty()) {
            StoreStockBillReport billReport = new StoreStockBillReport();
            billReport.reportCode = IdUtils.newId();
            billReport.billId = srcNewBillID;
            billReport.type = "changeIn";
            billReport.userName = param.user.UserName;
            billReport.stockJsonString = JsonUtils.to(Lists.newArrayList(batchRecordMap.values()));
            
            param.stockBillReportList.add(billReport);
        }

        // Every menu that was found is passed on, even one whose only change was sales; units are
        // passed on only if they were fetched.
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
        // trimmed name; only the name passed in is trimmed, not the stored names.
        for (StoreMenuUnit storeMenuUnit : storeMenuUnitList) {
            if (CheckUtils.isEquals(CommUtils.getMenuUnitName(storeMenuUnit), menuUnitName.trim())) {
                return storeMenuUnit.menuUnitPriceCode;
            }
        }
        
        return null;
    }

}
