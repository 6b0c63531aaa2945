/*
 * Applies a loss or scrap bill. For each listed goods item it subtracts the reported quantities
 * from stored stock and records each deduction as a batch record of type loss. The operator is
 * checked first, and the timestamp is taken once for all records. Goods for which the lookup by
 * menuUnitPriceCode "0" finds an entry are single-spec and get one record. Other goods get one
 * record per unit, and each unit's own stockNumber is reduced by its number. The record list and
 * the user are left on StockSettingParam for StockOutUploadServerHandler.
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
 * 报损报废
 */
public class StockOutCheckHandler implements IHandler<StockSettingParam> {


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
        // An unknown operator aborts before the record list is created or any stock is changed.
        if (storeUser == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }

        // A new list is made on every call, so a reused param never carries older records into
        // this bill.
        param.storeGoodsStockBatchRecordList = Lists.newArrayList();
        // Read once, so all loss records of the bill share one timestamp and one set of day, month
        // and year values.
        String nowDateTime = TimeUtils.nowDateTime();
        int day = ParseUtils.parseInt(TimeUtils.nowDate2());
        int month = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        int year = ParseUtils.parseInt(TimeUtils.nowYear());

        for (ClothingGoodsStockOutIn stock : param.goodsStockList) {
            StoreMenu storeMenu = mStoreMenuDao.getStoreMenuByPrimaryKey(stock.MenuID);
            // A missing goods item throws mid-loop, after earlier goods already had their stock
            // reduced in memory.
            if (storeMenu == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
            }
            StoreMenuSecondCategory storeMenuSecondCategory = mStoreMenuSecondCategoryDao.getStoreMenuSecondCategoryByPrimaryKey(storeMenu.MenuTypeID);
            // The first category is looked up only when a second category exists; otherwise both
            // go to the builder as null.
            StoreMenuFirstCategory storeMenuFirstCategory = null;
            if (storeMenuSecondCategory != null) {
                storeMenuFirstCategory = mStoreMenuFirstCategoryDao.getStoreMenuFirstCategoryByPrimaryKey(storeMenuSecondCategory.DepartTypeID);
            }

            //规格商品
            double totalNumber = CommUtils.getTotalStockOutInNumber(stock.unitStockList);

            //报损
            storeMenu.saleLimitNumber = UnitUtils.decimal2(storeMenu.saleLimitNumber - totalNumber);

            //单规格商品
            ClothingGoodsUnitStockOutIn unit = CommUtils.getItem(stock.unitStockList, "menuUnitPriceCode", "0");
            // Example: a saleLimitNumber of 10 and unit numbers summing to 3 leave 7 on the goods
            // item. That happens before the branch is chosen, so the product total is reduced for
            // both single- and multi-spec goods. A single-spec record's quantity is the code-"0"
            // entry's own number, not the list total.
            if (unit != null) {

                StoreGoodsStockBatchRecord record = GoodsStockRecordBuilder.newStoreGoodsStockBatchRecord(
                        param.billId
                        , storeUser
                        , storeMenu
                        , null
                        , null
                        , unit.number
                        , unit.costPrice
                        , storeMenuFirstCategory
                        , storeMenuSecondCategory
                        , "loss"
                        , day, month, year, nowDateTime);
                param.storeGoodsStockBatchRecordList.add(record);

                continue;
            }

            //多规格商品
            for (ClothingGoodsUnitStockOutIn stockOutIn : stock.unitStockList) {
                // Units are looked up by price code. An unknown code throws, leaving earlier units
                // of this goods item already reduced.
                StoreMenuUnit storeMenuUnit = mStoreMenuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(stockOutIn.menuUnitPriceCode);
                if (storeMenuUnit == null) {
                    throw MExceptionBuilder.buildException(MExceptionEnum.MENU_UNIT_NULL);
                }

                //报损
                storeMenuUnit.stockNumber = UnitUtils.decimal2(storeMenuUnit.stockNumber - stockOutIn.number);

                // Example: a stockNumber of 4 and a reported number of 1.5 leave 2.5 on the unit.
                // The record keeps the reported 1.5 as its quantity, not a difference as in the
                // stock-take.
                StoreGoodsStockBatchRecord record = GoodsStockRecordBuilder.newStoreGoodsStockBatchRecord(
                        param.billId
                        , storeUser
                        , storeMenu
                        , storeMenuUnit
                        , null
                        , stockOutIn.number
                        , stockOutIn.costPrice
                        , storeMenuFirstCategory
                        , storeMenuSecondCategory
                        , "loss"
                        , day, month, year, nowDateTime);
                param.storeGoodsStockBatchRecordList.add(record);
            }

        }

        // Set only when every goods item was processed without an exception.
        param.storeUser = storeUser;

        return param;
    }
}
