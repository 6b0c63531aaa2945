/*
 * Deducts stock for a checked-out bill and records how it changed. The results are written onto
 * the same parameter object that is passed in. A first pass over the bill items updates menu
 * sales, either lowers the menu sale limit or lowers unit stock, and groups unit items by price
 * code. A second pass handles each price code in turn. It refills small portions that went
 * negative by splitting large units, then records the sale and resets item cost and profit.
 * Finally the sales, tear-out and tear-in records become bill reports and inventory entries on the
 * parameter.
 */
package com.norrilio.model.service.chain.stock;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.StockBatchRecordTypeEnum;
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
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.service.builder.GoodsStockRecordBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * 沽清商品(结账成功)
 */
public class StockCheckoutHandler<T extends StockParam> implements IHandler<T> {

    /**
     * Loads each distinct menu by MenuID once per call; the result is cached in menuHashMap and
     * edited there.
     */
    @Autowired
    private IStoreMenuDao mStoreMenuDao;

    /**
     * Looks up units by price code and by menu, and also supplies the large unit used when a small
     * portion must be split.
     */
    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;

    @Autowired
    private IStoreGoodsStockRecordDao mStoreGoodsStockRecordDao;

    @Autowired
    private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;

    /**
     * Returns the object it receives; when the item list is empty or isUpdateStock is false it
     * returns it untouched.
     */
    @Override
    public T handleRequest(T stockParam) throws MException {
        T param = stockParam;
        if (CheckUtils.isEmpty(param.storeBillItemList) || !param.isUpdateStock) {
            return param;
        }
        // Caches keyed by MenuID and unit price code, so repeated items for the same menu or unit
        // accumulate on one instance; these instances become the output lists.
        Map<String, StoreMenu> menuHashMap = Maps.newHashMap();
        Map<String, StoreMenuUnit> unitMap = Maps.newHashMap();
        // Batch record maps passed to the builder; their values become the sales, tear-out and
        // tear-in records.
        Map<String, StoreGoodsStockBatchRecord> mSalesRecords = Maps.newHashMap();
        Map<String, StoreGoodsStockBatchRecord> mTearInRecords = Maps.newHashMap();
        Map<String, StoreGoodsStockBatchRecord> mTearOutRecords = Maps.newHashMap();
        // Prefers MainBillID and falls back to BillID when it is empty.
        String billId = CheckUtils.isEmpty(param.MainBillID) ? param.BillID : param.MainBillID;
        // Time values are taken once, so every record built in this call carries the same date,
        // month and year.
        String createTime = TimeUtils.nowDateTime();
        int updateDate = ParseUtils.parseInt(TimeUtils.nowDate2());
        int updateMonth = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        int updateYear = ParseUtils.parseInt(TimeUtils.nowYear());
        LogUtils.d("storeBillItemList:" + param.storeBillItemList);
        // 按规格号归集订单商品
        Map<String, List<StoreBillItem>> billItemMap = Maps.newHashMap();
        // First pass over the bill items. Items with no MenuID, or whose menu cannot be found, are
        // logged and skipped.
        for (StoreBillItem billItem : param.storeBillItemList) {
            String menuId = billItem.MenuID;
            if (CheckUtils.isEmpty(menuId)) {
                LogUtils.e("MenuID == null " + billItem.BillItemID);
                continue;
            }
            StoreMenu menu = menuHashMap.get(menuId);
            if (menu == null) {
                menu = mStoreMenuDao.getStoreMenuByPrimaryKey(menuId);
                if (menu == null) {
                    LogUtils.e("MenuID == null " + menuId);
                    continue;
                }
                menuHashMap.put(menuId, menu);
            }
            // Sales grow by the ordered amount, rounded to three decimals; salesUpload drops by
            // one per item whatever the amount.
            menu.sales = UnitUtils.decimal3(menu.sales + billItem.AmountOrder);
            menu.salesUpload -= 1;
            // Unit types 2, 3 and 4 need a price code; when the item lacks one it is looked up by
            // unit name and stored back onto the item.
            if (CheckUtils.isOrEquals(menu.menuUnitType, 2L, 3L, 4L)) {    // 多规格, 为切换规格号记录下标识
                if (CheckUtils.isEmpty(billItem.menuUnitPriceCode)) {
                    billItem.menuUnitPriceCode = getMenuUnitPriceCode(billItem.MenuID, billItem.MenuUnitName);
                }
            }
            // Only items with AutoSaleOut 1 and a MenuSetType other than 1 touch stock; all others
            // are only logged.
            if (billItem.AutoSaleOut == 1 && billItem.MenuSetType != 1) {
                // With no price code, or for unit type 4, the menu-level sale limit is lowered and
                // the sale is recorded with no unit; otherwise unit stock is lowered.
                if (CheckUtils.isEmpty(billItem.menuUnitPriceCode) || menu.menuUnitType == 4) {
                    menu.saleLimitNumber = UnitUtils.decimal3(menu.saleLimitNumber - billItem.AmountOrder);
                    // 更新销售信息
                    GoodsStockRecordBuilder.updateStoreGoodsStockBatchRecord(mSalesRecords, billId, param.user, menu, null
                            , billItem, "sales", updateDate, updateMonth, updateYear, createTime);
                } else {
                    // Units are cached by price code. A code that no unit matches skips the item
                    // without recording it.
                    StoreMenuUnit menuUnit = unitMap.get(billItem.menuUnitPriceCode);
                    if (menuUnit == null) {
                        menuUnit = mStoreMenuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(billItem.menuUnitPriceCode);
                        if (menuUnit == null) {
                            LogUtils.e("menuUnit == null " + billItem.menuUnitPriceCode);
                            continue;
                        }
                        unitMap.put(billItem.menuUnitPriceCode, menuUnit);
                    }
                    // Stock is allowed to go below zero here; the second pass checks for that to
                    // decide whether to split.
                    menuUnit.stockNumber = UnitUtils.decimal3(menuUnit.stockNumber - billItem.AmountOrder);
                    // Groups the items by price code, so each unit gets one sales record built
                    // from all its items.
                    List<StoreBillItem> billItems = billItemMap.get(billItem.menuUnitPriceCode);
                    if (billItems == null) {
                        billItems = Lists.newArrayList();
                        billItemMap.put(billItem.menuUnitPriceCode, billItems);
                    }
                    billItems.add(billItem);
                }
            } else {
                LogUtils.e("billItem.AutoSaleOut != 1 || billItem.MenuSetType == Constants.MenuSetType.MAIN " + billItem.BillItemID);
            }
        }
        LogUtils.d("unitBillItemMap:" + billItemMap);
        // Second pass, one price code at a time.
        for (String itemCode : billItemMap.keySet()) {
            // Fetched again from the DAO, apart from the cached unit, to read its MenuID, its cost
            // price and the stock figure used for the average cost.
            StoreMenuUnit localStoreMenuUnit = mStoreMenuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(itemCode);
            if (localStoreMenuUnit == null) {
                LogUtils.e("localStoreMenuUnit == null " + itemCode);
                continue;
            }
            // The menu must already be in the cache from the first pass, or the whole group is
            // skipped.
            StoreMenu menu = menuHashMap.get(localStoreMenuUnit.MenuID);
            if (menu == null) {
                LogUtils.e("menu == null " + localStoreMenuUnit.MenuID);
                continue;
            }
            StoreMenuUnit menuUnit = unitMap.get(itemCode);
            if (menuUnit == null) {
                LogUtils.e("menuUnit == null " + itemCode);
                continue;
            }
            List<StoreBillItem> billItems = billItemMap.get(itemCode);
            // Sums the group's amounts; the total is rounded to three decimals below.
            double amountOrder = 0;
            for (StoreBillItem billItem : billItems) {
                amountOrder += billItem.AmountOrder;
            }

            // The first item stands for the whole group in the records, and its MenuPrice0 is the
            // cost used unless a split changes it.
            StoreBillItem billItem0 = billItems.get(0);
            double amountOrder2 = UnitUtils.decimal3(amountOrder);
            double costPrice = billItem0.MenuPrice0;
            double menuPrice0 = localStoreMenuUnit.getMenuPrice0();
            double stockNumber0 = localStoreMenuUnit.stockNumber;
            // 大份拆小份分单商品手动点单时,减完商品后库存为负数,自动从大份拆成小份1比1销售
            if (menu.menuUnitType == 3 && menuUnit.unitRate <= 1
                    && menuUnit.stockNumber < 0) {
                // 拆成小份
                StoreMenuUnit smallMenuUnit = mStoreMenuUnitDao.getStoreMenuUnitByMenuIDAndFirstLargeUnitStock(menuUnit.MenuID);
                // This applies to type 3 menus whose unit has a rate of at most 1 and stock below
                // zero; it uses the large unit returned by the DAO. When the DAO returns none, the
                // stock stays negative.
                if (smallMenuUnit != null) {
                    // Reuses the cached instance, so a large unit also sold on this bill keeps its
                    // deduction; otherwise caches it so it appears in storeMenuUnitList.
                    StoreMenuUnit cachedUnit = unitMap.get(smallMenuUnit.menuUnitPriceCode);
                    if (cachedUnit != null) {
                        smallMenuUnit = cachedUnit;
                    } else {
                        unitMap.put(smallMenuUnit.menuUnitPriceCode, smallMenuUnit);
                    }
                    // Whole large units needed to cover the shortfall, rounded up. With stock -5
                    // and a rate of 4, ceil(5 / 4) = 2.
                    double largeAmountOrder = Math.ceil(Math.abs(menuUnit.stockNumber) / (double) smallMenuUnit.unitRate);
                    double largeStock = UnitUtils.decimal3(smallMenuUnit.stockNumber - largeAmountOrder);
                    smallMenuUnit.stockNumber = largeStock;
                    // 记录销售拆分
                    GoodsStockRecordBuilder.updateStoreGoodsStockBatchRecord(mTearOutRecords, billId, param.user, menu, smallMenuUnit
                            , billItem0, StockBatchRecordTypeEnum.TEAR_OUT.getId(), updateDate, updateMonth, updateYear, createTime
                            , largeAmountOrder, smallMenuUnit.getMenuPrice0());
                    // With the same numbers, 2 large units become 8 small ones and lift the stock
                    // from -5 to 3. Each small one costs the large unit's cost divided by 4.
                    double smallAmountOrder = UnitUtils.decimal3(largeAmountOrder * smallMenuUnit.unitRate);
                    double costPrice1 = UnitUtils.decimal3(smallMenuUnit.getMenuPrice0() / smallMenuUnit.unitRate);
                    menuUnit.stockNumber = UnitUtils.decimal3(menuUnit.stockNumber + smallAmountOrder);
                    // 记录商品拆分
                    GoodsStockRecordBuilder.updateStoreGoodsStockBatchRecord(mTearInRecords, billId, param.user, menu, menuUnit
                            , billItem0, StockBatchRecordTypeEnum.TEAR_IN.getId(), updateDate, updateMonth, updateYear, createTime
                            , smallAmountOrder, costPrice1);
                    LogUtils.d("largeAmountOrder:" + largeAmountOrder + ("  smallAmountOrder:" + smallAmountOrder));
                    // The sale's cost becomes the average that CommUtils returns from the earlier
                    // stock and cost and the split-in amount and cost.
                    costPrice = CommUtils.getAverageCostPrice(stockNumber0, menuPrice0, smallAmountOrder, costPrice1);
                }
            }
            // 更新销售信息
            GoodsStockRecordBuilder.updateStoreGoodsStockBatchRecord(mSalesRecords, billId, param.user, menu, menuUnit
                    , billItem0, "sales", updateDate, updateMonth, updateYear, createTime
                    , amountOrder2, costPrice);
            //拆小份自动修改成本价格
            for (StoreBillItem billItem : billItems) {
                // Items whose cost differs from the one used for the sales record take it on, and
                // profit is recomputed to two decimals. For example, totalGoodsConsume 30, cost
                // 6.5 and amount 4 give a profit of 4.
                if (billItem.MenuPrice0 != costPrice) {
                    billItem.MenuPrice0 = costPrice;
                    billItem.profit = UnitUtils.decimal2(billItem.totalGoodsConsume - billItem.MenuPrice0 * billItem.AmountOrder);
                }
            }
        }
        // The output lists hold every menu and unit touched in this call, including large units
        // used for splitting, with their new sales, limits and stock.
        param.saleLimitMenuList = Lists.newArrayList(menuHashMap.values());
        param.storeMenuUnitList = Lists.newArrayList(unitMap.values());
        param.storeGoodsStockBatchRecordList = Lists.newArrayList(mSalesRecords.values());
        // The report and inventory lists are replaced on every call, even when they end up empty.
        param.stockBillReportList = Lists.newArrayList();
        // 更新库存盘点信息集合
        param.updateStockInventoryList = Lists.newArrayList();
        // 添加拆分订单 记录, 及更新库存盘点信息
        Collection<StoreGoodsStockBatchRecord> recordCollection = null;
        StoreStockBillReport stockBillReport = null;
        // A tear-out report gets a new ID that is also its billId, so it is not filed under the
        // sale's bill.
        if (!mTearOutRecords.isEmpty()) {
            recordCollection = mTearOutRecords.values();
            List<StoreGoodsStockBatchRecord> recordList = Lists.newArrayList(recordCollection);
            stockBillReport = new StoreStockBillReport();
            stockBillReport.reportCode = IdUtils.newId();
            stockBillReport.billId = stockBillReport.reportCode;
            stockBillReport.type = StockBatchRecordTypeEnum.TEAR_OUT.getId();
            stockBillReport.userName = param.user.UserName;
            stockBillReport.stockJsonString = JsonUtils.to(recordList);     // 记录
            stockBillReport.createTime = TimeUtils.nowDateTime();
            param.stockBillReportList.add(stockBillReport);
            // 更新库存盘点信息
            StoreStockInventory stockInventory;
            for (StoreGoodsStockBatchRecord record : recordList) {
                stockInventory = new StoreStockInventory();
                param.updateStockInventoryList.add(stockInventory);
                // Inventory entries are keyed by the record's price code when it has one,
                // otherwise by its menu ID.
                if (!CheckUtils.isEmpty(record.menuUnitPriceCode)) {
                    stockInventory.itemID = record.menuUnitPriceCode;
                } else {
                    stockInventory.itemID = record.menuId;
                }
                // Tear-out and sales entries negate the record's stockNumber, while tear-in
                // entries keep its sign.
                stockInventory.remainAmount = -record.stockNumber;
            }
        }
        // Built the same way as the tear-out report, but with the TEAR_IN type.
        if (!mTearInRecords.isEmpty()) {
            recordCollection = mTearInRecords.values();
            List<StoreGoodsStockBatchRecord> recordList = Lists.newArrayList(recordCollection);
            stockBillReport = new StoreStockBillReport();
            stockBillReport.reportCode = IdUtils.newId();
            stockBillReport.billId = stockBillReport.reportCode;
            stockBillReport.type = StockBatchRecordTypeEnum.TEAR_IN.getId();
            stockBillReport.userName = param.user.UserName;
            stockBillReport.stockJsonString = JsonUtils.to(recordList);     // 记录
            stockBillReport.createTime = TimeUtils.nowDateTime();
            param.stockBillReportList.add(stockBillReport);
            // 更新库存盘点信息
            StoreStockInventory stockInventory;
            for (StoreGoodsStockBatchRecord record : recordList) {
                stockInventory = new StoreStockInventory();
                param.updateStockInventoryList.add(stockInventory);
                if (!CheckUtils.isEmpty(record.menuUnitPriceCode)) {
                    stockInventory.itemID = record.menuUnitPriceCode;
                } else {
                    stockInventory.itemID = record.menuId;
                }
                stockInventory.remainAmount = record.stockNumber;
            }
        }
        // 更新销售
        if (!CheckUtils.isEmpty(param.storeGoodsStockBatchRecordList)) {
            // Unlike the split reports, the sales report is filed under the bill ID chosen above.
            stockBillReport = new StoreStockBillReport();
            stockBillReport.reportCode = IdUtils.newId();
            stockBillReport.billId = billId;
            stockBillReport.type = "sales";
            stockBillReport.userName = param.user.UserName;
            stockBillReport.stockJsonString = JsonUtils.to(param.storeGoodsStockBatchRecordList);     // 记录
            stockBillReport.createTime = TimeUtils.nowDateTime();
            param.stockBillReportList.add(stockBillReport);
            // 更新库存盘点信息
            StoreStockInventory stockInventory;
            for (StoreGoodsStockBatchRecord record : param.storeGoodsStockBatchRecordList) {
                stockInventory = new StoreStockInventory();
                param.updateStockInventoryList.add(stockInventory);
                if (!CheckUtils.isEmpty(record.menuUnitPriceCode)) {
                    stockInventory.itemID = record.menuUnitPriceCode;
                } else {
                    stockInventory.itemID = record.menuId;
                }
                // Negated, like the tear-out entries.
                stockInventory.remainAmount = -record.stockNumber;
            }
        }

        LogUtils.d("checkout:" + TimeUtils.nowLong());
        // This is the same instance as param, now holding every output list.
        return stockParam;
    }

    /**
     * 根据 商品ID和商品规格名称, 获取 商品规格编号
     *
     * @param menuId
     * @param menuUnitName
     * @return
     * @throws MException
     */
    private String getMenuUnitPriceCode(String menuId, String menuUnitName) throws MException {
        // Returns null when either argument is empty, when the menu has no units, or when no
        // unit's name from CommUtils equals the trimmed name; the first match wins.
        if (CheckUtils.isOrEmpty(menuId, menuUnitName)) {
            return null;
        }
        List<StoreMenuUnit> storeMenuUnitList = mStoreMenuUnitDao.getStoreMenuUnitByMenuID(menuId);
        if (CheckUtils.isEmpty(storeMenuUnitList)) {
            return null;
        }
        for (StoreMenuUnit storeMenuUnit : storeMenuUnitList) {
            if (CheckUtils.isEquals(CommUtils.getMenuUnitName(storeMenuUnit), menuUnitName.trim())) {
                return storeMenuUnit.menuUnitPriceCode;
            }
        }
        return null;
    }
}
