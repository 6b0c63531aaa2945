/*
 * Reconciles counted stock against stored stock for a stock-take. It loads the operator and each
 * listed goods item, replaces the stored stock with the counted quantity, and turns each
 * difference into a batch record tagged inventoryProfit or inventoryLoss. Goods for which the
 * lookup by menuUnitPriceCode "0" finds an entry get one product-level record. All other goods get
 * one record per unit, looked up by price code. The records and the loaded user are left on the
 * shared StockSettingParam, where StockInventoryUploadServerHandler sends the record list to the
 * server.
 */
package com.norrilio.model.service.chain.stockSetting;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.stock.ClothingGoodsStockOutIn;
import com.norrilio.controller.entity.stock.ClothingGoodsUnitStockOutIn;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreGoodsStockRecordDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuFirstCategoryDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuFirstCategory;
import com.norrilio.model.dao.entity.StoreMenuSecondCategory;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.GoodsStockRecordBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

/**
 * 库存盘点
 */
public class StockInventoryCheckHandler implements IHandler<StockSettingParam> {


    @Autowired
    private IStoreUserDao mStoreUserDao;

    @Autowired
    private IStoreMenuFirstCategoryDao mStoreMenuFirstCategoryDao;

    @Autowired
    private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;

    @Autowired
    private IStoreMenuDao mStoreMenuDao;

    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;

    @Autowired
    private IStoreGoodsStockRecordDao mStoreGoodsStockRecordDao;

    @Override
    public StockSettingParam handleRequest(StockSettingParam param) throws MException {

        //检查用户是否存在
        StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(param.userId);
        // The operator is checked first, so an unknown user stops the chain before any goods are
        // read or changed.
        if (storeUser == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }

        // A fresh list replaces whatever the param carried, so records from an earlier run of the
        // same param are not mixed in.
        param.storeGoodsStockBatchRecordList = Lists.newArrayList();
        // The time values are read once, outside the loop, so every record of this bill carries
        // the same timestamp and date parts.
        String nowDateTime = TimeUtils.nowDateTime();
        int day = ParseUtils.parseInt(TimeUtils.nowDate2());
        int month = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        int year = ParseUtils.parseInt(TimeUtils.nowYear());

        for (ClothingGoodsStockOutIn stock : param.goodsStockList) {
            StoreMenu storeMenu = mStoreMenuDao.getStoreMenuByPrimaryKey(stock.MenuID);
            // A missing goods item throws partway through the loop. Goods handled before it
            // already have their in-memory stock changed and their records added.
            if (storeMenu == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
            }
            StoreMenuSecondCategory storeMenuSecondCategory = mStoreMenuSecondCategoryDao.getStoreMenuSecondCategoryByPrimaryKey(storeMenu.MenuTypeID);
            // Category lookups may come back null. A missing second category leaves both
            // categories null, and the builder receives nulls instead of the step failing.
            StoreMenuFirstCategory storeMenuFirstCategory = null;
            if (storeMenuSecondCategory != null) {
                storeMenuFirstCategory = mStoreMenuFirstCategoryDao.getStoreMenuFirstCategoryByPrimaryKey(storeMenuSecondCategory.DepartTypeID);
            }

            //规格商品
            double totalNumber = CommUtils.getTotalStockOutInNumber(stock.unitStockList);

            //盘点盈亏
            double goodsTotalNum = UnitUtils.decimal2(totalNumber - storeMenu.saleLimitNumber);

            //库存类型
            String supplementType = goodsTotalNum > 0 ? "inventoryProfit" : "inventoryLoss";

            //更新规格商品库存
            storeMenu.saleLimitNumber = totalNumber;

            //单规格商品
            ClothingGoodsUnitStockOutIn unit = CommUtils.getItem(stock.unitStockList, "menuUnitPriceCode", "0");
            // Example: a stored saleLimitNumber of 10 and counted units summing to 7.5 give
            // goodsTotalNum -2.5. That makes supplementType inventoryLoss, sets saleLimitNumber to
            // 7.5 and gives a record quantity of Math.abs, 2.5. A difference of exactly 0 also
            // counts as inventoryLoss, since only a positive value is profit. When the code-"0"
            // entry exists, that one record covers the goods, and continue skips the per-unit
            // loop.
            if (unit != null) {
                StoreGoodsStockBatchRecord record = GoodsStockRecordBuilder.newStoreGoodsStockBatchRecord(
                        param.billId
                        , storeUser
                        , storeMenu
                        , null
                        , null
                        , Math.abs(goodsTotalNum)
                        , unit.costPrice
                        , storeMenuFirstCategory
                        , storeMenuSecondCategory
                        , supplementType
                        , day, month, year, nowDateTime);
                param.storeGoodsStockBatchRecordList.add(record);
                continue;
            }

            //多规格商品
            for (ClothingGoodsUnitStockOutIn stockOutIn : stock.unitStockList) {
                // For multi-spec goods, saleLimitNumber has already been set to the product total
                // above. Each unit's own stockNumber is then compared and replaced separately. An
                // unknown price code throws after earlier units of this goods item were updated.
                StoreMenuUnit storeMenuUnit = mStoreMenuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(stockOutIn.menuUnitPriceCode);
                if (storeMenuUnit == null) {
                    throw MExceptionBuilder.buildException(MExceptionEnum.MENU_UNIT_NULL);
                }

                //盘点盈亏
                double goodsNum = UnitUtils.decimal2(stockOutIn.number - storeMenuUnit.stockNumber);

                //库存类型
                supplementType = goodsNum > 0 ? "inventoryProfit" : "inventoryLoss";

                //更新商品规格库存
                storeMenuUnit.stockNumber = stockOutIn.number;

                // Per-unit example: a stored stockNumber of 3 and a counted number of 5 give
                // goodsNum 2, which becomes inventoryProfit with a record of 2 at this unit's cost
                // price. supplementType is reassigned for every unit, replacing the product-level
                // value.
                StoreGoodsStockBatchRecord record = GoodsStockRecordBuilder.newStoreGoodsStockBatchRecord(
                        param.billId
                        , storeUser
                        , storeMenu
                        , storeMenuUnit
                        , null
                        , Math.abs(goodsNum)
                        , stockOutIn.costPrice
                        , storeMenuFirstCategory
                        , storeMenuSecondCategory
                        , supplementType
                        , day, month, year, nowDateTime);
                param.storeGoodsStockBatchRecordList.add(record);
            }

        }

        // The user is stored only after every goods item has been processed without an exception.
        param.storeUser = storeUser;

        return param;
    }
}
