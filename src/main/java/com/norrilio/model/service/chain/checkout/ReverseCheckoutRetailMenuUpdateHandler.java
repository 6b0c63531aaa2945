/*
 * For retail stores only, reverses the stock and sales effects of the reversed bill items on their
 * menus. Each menu is loaded once into storeMenuMap, with its sale-limit switch set from the
 * global stock switch and its second category's enableStock flag. For stock-tracked menus the
 * ordered amount goes back onto the sale limit and onto today's stock record, one record per menu.
 * Every cached menu's sales drop by the amount. Menus are then batch-updated and stock records
 * inserted or updated.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreGoodsStockRecordDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreGoodsStockRecord;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;
import java.util.Map;

public class ReverseCheckoutRetailMenuUpdateHandler implements IHandler<CheckoutParam> {

    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    @Autowired
    private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;
    @Autowired
    private IStoreGoodsStockRecordDao mStoreGoodsStockRecordDao;

    public ReverseCheckoutRetailMenuUpdateHandler() {
    }

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        if (!StoreCache.isRetailBusinessType()) return param;

        final int dayNum = ParseUtils.parseInt(TimeUtils.nowDate2());
        final int monthNum = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        final int yearNum = ParseUtils.parseInt(TimeUtils.nowYear());
        param.recordList = Lists.newArrayList();

        final boolean stockSwitch = CommonConfigCache.stockSwitch();
        List<StoreMenu> storeMenuUpdateList = Lists.newArrayList();
        List<StoreGoodsStockRecord> storeGoodsStockRecords = Lists.newArrayList();
        Map<String, StoreMenu> storeMenuMap = Maps.newHashMap();
        Map<String, StoreGoodsStockRecord> recordMap = Maps.newHashMap();
        for (StoreBillItem item : param.storeBillItemList) {
            if (CheckUtils.isEmpty(item.MenuID)) continue;
            StoreMenu storeMenu = storeMenuMap.get(item.MenuID);
            // The first item of a menu does the lookups; later items with that MenuID reuse the
            // cached object, so their amounts accumulate on one StoreMenu before the single batch
            // update.
            if (storeMenu == null) {
                storeMenu = mStoreMenuDao.getStoreMenuByPrimaryKey(item.MenuID);
                // A missing menu or category is not cached, so the lookup repeats for each later
                // item with the same MenuID and that item is skipped again.
                if (storeMenu == null) continue;
                MenuSecondCategoryVo menuSecondCategoryVo = mStoreMenuSecondCategoryDao.getMenuSecondCategoryVoByMenuTypeID(storeMenu.MenuTypeID);
                if (menuSecondCategoryVo == null) continue;
                // The switch is recomputed from current config rather than taken from the stored
                // menu; e.g. stockSwitch true with enableStock false gives 0.
                storeMenu.saleLimitSwitch = (stockSwitch && menuSecondCategoryVo.enableStock) ? 1 : 0;

                storeMenuMap.put(item.MenuID, storeMenu);
                storeMenuUpdateList.add(storeMenu);
            }
            if (storeMenu.saleLimitSwitch == 1) {
                // Returned amounts go back onto the limit: 5 with AmountOrder 2 becomes 7, rounded
                // by decimal2.
                storeMenu.saleLimitNumber = UnitUtils.decimal2(storeMenu.saleLimitNumber + item.AmountOrder);
                --storeMenu.saleLimitUpload;

                // recordMap is checked first, so a second item of the same menu adds to the record
                // already held instead of reloading the stored one and losing the earlier
                // addition.
                StoreGoodsStockRecord record = recordMap.containsKey(storeMenu.MenuID) ? recordMap.get(storeMenu.MenuID)
                        : mStoreGoodsStockRecordDao.getStoreGoodsStockRecordByDayNumber(dayNum, storeMenu.MenuID);
                // With no record for today, a new one starts with the returned amount as stockIn.
                if (record == null) {
                    record = new StoreGoodsStockRecord();
                    record.stockRecordCode = IdUtils.newId();
                    record.menuId = storeMenu.MenuID;
                    record.dayNumber = dayNum;
                    record.monthNumber = monthNum;
                    record.yearNumber = yearNum;
                    record.stockIn = item.AmountOrder;
                    record.remainStock = storeMenu.saleLimitNumber;
                    record.createTime = TimeUtils.nowLong();
                    --record.upload;
                } else {
                    record.stockIn = UnitUtils.decimal2(record.stockIn + item.AmountOrder);
                    // remainStock mirrors the menu's updated limit, so both agree after each item.
                    record.remainStock = storeMenu.saleLimitNumber;
                    --record.upload;
                }
                // Map.put returns null only the first time a MenuID is stored, so each record
                // enters the batch list once even when several items share the menu.
                if (recordMap.put(storeMenu.MenuID, record) == null) storeGoodsStockRecords.add(record);
            }
            // Sales fall for every cached menu, stock-tracked or not; e.g. sales 10 with
            // AmountOrder 3 gives 7.
            storeMenu.sales = UnitUtils.decimal2(storeMenu.sales - item.AmountOrder);
            --storeMenu.salesUpload;
        }
        DbUtils.updateBatch(storeMenuUpdateList);
        // Insert-or-update handles both records read from the dao and newly built ones in one
        // call.
        DbUtils.insertOrUpdateBatch(storeGoodsStockRecords);

        return param;
    }
}
