/*
 * Reverses the stock effects of a bill, by default for a cancellation. For each bill item it
 * lowers menu sales and restores the menu sale limit and the unit stock. It also records a batch
 * record under the configured record type. Menus and units are cached by ID, so repeated items
 * accumulate on one instance. Unlike the checkout handler, it ignores isUpdateStock, does no
 * portion splitting, rounds to two decimals, and writes the updated menus, units and report itself
 * through DbUtils.
 */
package com.norrilio.model.service.chain.stock;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreGoodsStockRecordDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreStockBillReport;
import com.norrilio.model.service.builder.GoodsStockRecordBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;
import java.util.Map;

/**
 * 恢复库存商品(取消订单)
 */
public class StockReverseCheckoutHandler<T extends StockParam> implements IHandler<T> {

    @Autowired
    private IStoreMenuDao mStoreMenuDao;

    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;

    @Autowired
    private IStoreGoodsStockRecordDao mStoreGoodsStockRecordDao;

    @Autowired
    private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;

    /**
     * Report type and record type. Both default to cancel, and the two-argument constructor
     * replaces them.
     */
    private String mBillType = "cancel";   // 单据类型
    private String mRecordType = "cancel"; // 记录类型

    /**
     * 默认 恢复销售(沽清)商品记录参数(取消订单)
     */
    public StockReverseCheckoutHandler() {
        mBillType = "cancel";
        mRecordType = "cancel";
    }

    /**
     * @param billType    传入的单据类型
     * @param recordType  传入的记录类型
     */
    public StockReverseCheckoutHandler(String billType, String recordType) {
        mBillType = billType;
        mRecordType = recordType;
    }

    @Override
    public T handleRequest(T stockParam) throws MException {
        T param = stockParam;
        if (CheckUtils.isEmpty(param.storeBillItemList)) {
            return param;
        }
        Map<String, StoreMenu> menuHashMap = Maps.newHashMap();
        Map<String, StoreMenuUnit> unitMap = Maps.newHashMap();
        Map<String, StoreGoodsStockBatchRecord> mSalesRecords = Maps.newHashMap();
        List<StoreBillItem> storeBillItemList = param.storeBillItemList;
        String billId = CheckUtils.isEmpty(param.MainBillID) ? param.BillID : param.MainBillID;
        String updateTime = TimeUtils.nowDateTime();
        int updateDate = ParseUtils.parseInt(TimeUtils.nowDate2());
        int updateMonth = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        int updateYear = ParseUtils.parseInt(TimeUtils.nowYear());
        // Items with no MenuID, or whose menu cannot be found, are skipped without logging.
        for (StoreBillItem billItem : storeBillItemList) {
            String menuId = billItem.MenuID;
            if (CheckUtils.isEmpty(menuId)) {
                continue;
            }
            StoreMenu menu = menuHashMap.get(menuId);
            if (menu == null) {
                menu = mStoreMenuDao.getStoreMenuByPrimaryKey(menuId);
                if (menu == null) {
                    continue;
                }
                menuHashMap.put(menuId, menu);
            }
            // Sales drop by the ordered amount, while salesUpload is lowered by one, just as in
            // checkout.
            menu.sales = UnitUtils.decimal2(menu.sales - billItem.AmountOrder);
            menu.salesUpload -= 1;
            if (billItem.AutoSaleOut == 1 && billItem.MenuSetType != 1) {
                // The sale limit is restored for every qualifying item, including those with a
                // price code, before the unit branch is chosen.
                menu.saleLimitNumber = UnitUtils.decimal2(menu.saleLimitNumber + billItem.AmountOrder);
                // No price code is looked up here, so items that arrive without one take this
                // menu-only branch.
                if (CheckUtils.isEmpty(billItem.menuUnitPriceCode) || menu.menuUnitType == 4) {             // 无须修改商品规格数据
                    GoodsStockRecordBuilder.updateStoreGoodsStockBatchRecord(mSalesRecords, billId, param.user, menu, null
                            , billItem, mRecordType, updateDate, updateMonth, updateYear, updateTime);
                } else {
                    // A price code that no unit matches skips the item, so no record is made for
                    // it.
                    StoreMenuUnit menuUnit = unitMap.get(billItem.menuUnitPriceCode);
                    if (menuUnit == null) {
                        menuUnit = mStoreMenuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(billItem.menuUnitPriceCode);
                        if (menuUnit == null) {
                            continue;
                        }
                        unitMap.put(billItem.menuUnitPriceCode, menuUnit);
                    }
                    menuUnit.stockNumber = UnitUtils.decimal2(menuUnit.stockNumber + billItem.AmountOrder);
                    if (menu.menuUnitType == 4) {   // 清空规格号
                        menuUnit.menuUnitPriceCode = null;
                    }
                    GoodsStockRecordBuilder.updateStoreGoodsStockBatchRecord(mSalesRecords, billId, param.user, menu, menuUnit
                            , billItem, mRecordType, updateDate, updateMonth, updateYear, updateTime);
                }
            }
        }
        param.saleLimitMenuList = Lists.newArrayList(menuHashMap.values());
        param.storeMenuUnitList = Lists.newArrayList(unitMap.values());
        param.storeGoodsStockBatchRecordList = Lists.newArrayList(mSalesRecords.values());
        // The report is built only when records exist. Otherwise stockBillReportList keeps
        // whatever value it had on the way in.
        if (!CheckUtils.isEmpty(param.storeGoodsStockBatchRecordList)) {    // 记录销售基本信息
            StoreStockBillReport stockBillReport = new StoreStockBillReport();
            stockBillReport.reportCode = IdUtils.newId();
            stockBillReport.billId = billId;
            stockBillReport.type = mBillType;
            stockBillReport.userName = param.user.UserName;
            stockBillReport.stockJsonString = JsonUtils.to(param.storeGoodsStockBatchRecordList);
            stockBillReport.createTime = TimeUtils.nowDateTime();
            param.stockBillReportList = Lists.newArrayList(stockBillReport);
        }
        // Persists the menus, units and report here, after all the lists on param have been
        // filled.
        DbUtils.updateBatch(param.saleLimitMenuList);
        DbUtils.updateBatch(param.storeMenuUnitList);
        DbUtils.insertBatch(param.stockBillReportList);
        return param;
    }
}
