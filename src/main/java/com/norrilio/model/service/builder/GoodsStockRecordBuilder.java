/*
 * Keeps stock movement records in two forms: one daily summary row per goods, and per-bill batch
 * rows. The movement type ("in", "loss", "sales", "inventoryLoss", "inventoryProfit") picks which
 * counter a quantity goes to; any other type leaves every counter unchanged. The update methods
 * first look in a caller-supplied map, then ask the DAO for today's row, and otherwise create one.
 * They cache the result in the map, so several lines for the same goods add up in one object. None
 * of these methods saves records; they only build or change objects and leave storage to the
 * caller.
 */
package com.norrilio.model.service.builder;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreGoodsStockRecordDao;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.dao.entity.StoreGoodsStockRecord;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuFirstCategory;
import com.norrilio.model.dao.entity.StoreMenuSecondCategory;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.Map;

public class GoodsStockRecordBuilder {

    /**
     * Returns today's summary row for the menu with stockNumber added to the counter for the type.
     * It fetches the row from the DAO, or creates an empty one when none exists. For example, an
     * existing stockIn of 1.5 plus 2 gives 3.500, rounded by decimal3 to three places. remainStock
     * is refreshed from the menu's saleLimitNumber every time.
     */
    public static StoreGoodsStockRecord getStoreGoodsStockRecord(
            IStoreGoodsStockRecordDao storeGoodsStockRecordDao,
            StoreMenu storeMenu,
            double stockNumber,
            String type) throws MException {
        StoreGoodsStockRecord storeGoodsStockRecord = storeGoodsStockRecordDao.
                getStoreGoodsStockRecordByDayNumber(ParseUtils.parseInt(TimeUtils.nowDate2()),storeMenu.MenuID);
        if(storeGoodsStockRecord == null){
            // Passes 0 rather than stockNumber, because the addition below adds the amount;
            // passing it here would count it twice.
            storeGoodsStockRecord = newStoreGoodsStockRecord(
                    storeMenu,
                    0,
                    type);
        }
        storeGoodsStockRecord.remainStock = storeMenu.saleLimitNumber;
        // upload counts down on every change. A row created just above has already been
        // decremented once inside newStoreGoodsStockRecord.
        storeGoodsStockRecord.upload --;
        if(CheckUtils.isEquals(type,"in")){
            storeGoodsStockRecord.stockIn = UnitUtils.decimal3(
                    storeGoodsStockRecord.stockIn+stockNumber);
        }else if(CheckUtils.isEquals(type,"loss")){
            storeGoodsStockRecord.stockLose = UnitUtils.decimal3(
                    storeGoodsStockRecord.stockLose+stockNumber);
        }else if(CheckUtils.isEquals(type,"sales")){
            storeGoodsStockRecord.stockOut = UnitUtils.decimal3(
                    storeGoodsStockRecord.stockOut+stockNumber);
        }else if(CheckUtils.isEquals(type,"inventoryLoss")){
            storeGoodsStockRecord.inventoryLoss = UnitUtils.decimal3(
                    storeGoodsStockRecord.inventoryLoss+stockNumber);
        }else if(CheckUtils.isEquals(type,"inventoryProfit")){
            storeGoodsStockRecord.inventoryProfit = UnitUtils.decimal3(
                    storeGoodsStockRecord.inventoryProfit+stockNumber);
        }
        return storeGoodsStockRecord;
    }

    /**
     * Creates a fresh row for today and sets only the counter matching the type to stockNumber;
     * the other counters keep their defaults. Day, month and year come from the clock. createTime
     * is taken from TimeUtils.nowLong, unlike the batch records, which receive createTime from
     * their caller.
     */
    public static StoreGoodsStockRecord newStoreGoodsStockRecord(StoreMenu storeMenu,
                                                                 double stockNumber,
                                                                 String type){
        int dayNumber = ParseUtils.parseInt(TimeUtils.nowDate2());
        int monthNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        int yearNumber = ParseUtils.parseInt(TimeUtils.nowYear());
        StoreGoodsStockRecord storeGoodsStockRecord = new StoreGoodsStockRecord();
        storeGoodsStockRecord.stockRecordCode = IdUtils.newId();
        storeGoodsStockRecord.menuId = storeMenu.MenuID;
        storeGoodsStockRecord.dayNumber = dayNumber;
        storeGoodsStockRecord.monthNumber = monthNumber;
        storeGoodsStockRecord.yearNumber = yearNumber;
        storeGoodsStockRecord.remainStock = storeMenu.saleLimitNumber;
        storeGoodsStockRecord.createTime = TimeUtils.nowLong();
        storeGoodsStockRecord.upload --;
        if(CheckUtils.isEquals(type,"in")){
            storeGoodsStockRecord.stockIn = stockNumber;
        }else if(CheckUtils.isEquals(type,"loss")){
            storeGoodsStockRecord.stockLose = stockNumber;
        }else if(CheckUtils.isEquals(type,"sales")){
            storeGoodsStockRecord.stockOut = stockNumber;
        }else if(CheckUtils.isEquals(type,"inventoryLoss")){
            storeGoodsStockRecord.inventoryLoss = stockNumber;
        }else if(CheckUtils.isEquals(type,"inventoryProfit")){
            storeGoodsStockRecord.inventoryProfit = stockNumber;
        }
        return storeGoodsStockRecord;
    }
    /**
     * Shortcut for the map-based update with plus set to true, so the quantity is added.
     */
    public static void updateStoreGoodsStockRecord(
            IStoreGoodsStockRecordDao storeGoodsStockRecordDao,
            Map<String, StoreGoodsStockRecord> storeGoodsStockRecordMap,
            StoreMenu storeMenu,
            double stockNumber,
            String type) throws MException {
        updateStoreGoodsStockRecord(storeGoodsStockRecordDao,
                storeGoodsStockRecordMap, storeMenu, stockNumber, type,true);
    }
    /**
     * Updates today's summary row for the menu through the map cache. With plus false the quantity
     * is subtracted instead: for example, stockOut 5 with stockNumber 2 gives 3.000.
     */
    public static void updateStoreGoodsStockRecord(
            IStoreGoodsStockRecordDao storeGoodsStockRecordDao,
            Map<String, StoreGoodsStockRecord> storeGoodsStockRecordMap,
            StoreMenu storeMenu,
            double stockNumber,
            String type,
            boolean plus) throws MException {
        int dayNumber = ParseUtils.parseInt(TimeUtils.nowDate2());
        // The map is checked first, so only the first call for a menu id reaches the DAO.
        StoreGoodsStockRecord storeGoodsStockRecord = storeGoodsStockRecordMap.get(storeMenu.MenuID);
        if(storeGoodsStockRecord == null){
            storeGoodsStockRecord = storeGoodsStockRecordDao.
                    getStoreGoodsStockRecordByDayNumber(dayNumber,storeMenu.MenuID);
            if(storeGoodsStockRecord == null){
                storeGoodsStockRecord = newStoreGoodsStockRecord(
                        storeMenu,
                        0,
                        type);
            }
            // The row is cached whether it was loaded or newly built, so later calls with this map
            // change the same object.
            storeGoodsStockRecordMap.put(storeMenu.MenuID,storeGoodsStockRecord);
        }
        // The counter is always changed after the lookup and creation, so a newly built row starts
        // at zero and ends holding exactly this quantity.
        storeGoodsStockRecord.remainStock = storeMenu.saleLimitNumber;
        storeGoodsStockRecord.upload --;
        if(CheckUtils.isEquals(type,"in")){
            storeGoodsStockRecord.stockIn = UnitUtils.decimal3(
                    plus
                            ?storeGoodsStockRecord.stockIn+stockNumber
                            :storeGoodsStockRecord.stockIn-stockNumber);
        }else if(CheckUtils.isEquals(type,"loss")){
            storeGoodsStockRecord.stockLose = UnitUtils.decimal3(
                    plus
                            ?storeGoodsStockRecord.stockLose+stockNumber
                            :storeGoodsStockRecord.stockLose-stockNumber);
        }else if(CheckUtils.isEquals(type,"sales")){
            storeGoodsStockRecord.stockOut = UnitUtils.decimal3(
                    plus
                            ?storeGoodsStockRecord.stockOut+stockNumber
                            :storeGoodsStockRecord.stockOut-stockNumber);
        }else if(CheckUtils.isEquals(type,"inventoryLoss")){
            storeGoodsStockRecord.inventoryLoss = UnitUtils.decimal3(
                    plus
                            ?storeGoodsStockRecord.inventoryLoss+stockNumber
                            :storeGoodsStockRecord.inventoryLoss-stockNumber);
        }else if(CheckUtils.isEquals(type,"inventoryProfit")){
            storeGoodsStockRecord.inventoryProfit = UnitUtils.decimal3(
                    plus
                            ?storeGoodsStockRecord.inventoryProfit+stockNumber
                            :storeGoodsStockRecord.inventoryProfit-stockNumber);
        }
    }

    /**
     * Converts the category objects into ids and names and passes them on. menuTypeId and
     * menuTypeName come from the second category, while departTypeId and departTypeName come from
     * the first. A null category yields null for both of its fields.
     */
    public static StoreGoodsStockBatchRecord newStoreGoodsStockBatchRecord(
            String billId,
            StoreUser storeUser,
            StoreMenu storeMenu,
            StoreMenuUnit menuUnit,
            String batchCode,
            double stockNumber,
            double costPrice,
            StoreMenuFirstCategory firstCategory,
            StoreMenuSecondCategory secondCategory,
            String type,
            int dayNumber,
            int monthNumber,
            int yearNumber,
            String createTime){
        return GoodsStockRecordBuilder.newStoreGoodsStockBatchRecord(
                billId,
                storeUser,
                storeMenu,
                menuUnit,
                batchCode,
                stockNumber,
                costPrice,
                secondCategory!=null?secondCategory.MenuTypeID:null,
                secondCategory!=null?secondCategory.MenuTypeName:null,
                firstCategory!=null?firstCategory.DepartTypeID:null,
                firstCategory!=null?firstCategory.DepartTypeName:null,
                type,
                dayNumber,
                monthNumber,
                yearNumber,
                createTime
        );
    }

    public static StoreGoodsStockBatchRecord newStoreGoodsStockBatchRecord(
            String billId,
            StoreUser storeUser,
            StoreMenu storeMenu,
            StoreMenuUnit menuUnit,
            String batchCode,
            double stockNumber,
            double costPrice,
            String menuTypeId,
            String menuTypeName,
            String departTypeId,
            String departTypeName,
            String type,
            int dayNumber,
            int monthNumber,
            int yearNumber,
            String createTime){
        // With no unit, or a unit whose name is empty, the record uses the menu's own unit name.
        // The remaining stock comes from the unit's stockNumber whenever a unit is given, even if
        // its name is empty; otherwise it comes from the menu's saleLimitNumber.
        String menuUnitPriceCode = menuUnit!=null?menuUnit.menuUnitPriceCode:null;
        String sUnit = menuUnit == null || CheckUtils.isEmpty(menuUnit.MenuUnit)
                ?storeMenu.MenuUnit
                :CommUtils.getMenuUnitName(menuUnit);
        double remainNumber = menuUnit != null
                ?menuUnit.stockNumber
                :storeMenu.saleLimitNumber;
        StoreGoodsStockBatchRecord record = new StoreGoodsStockBatchRecord();
        record.stockBatchRecordCode = IdUtils.newId();
        //没有单号时以记录编码作为单号
        if(billId == null){
            record.billId = record.stockBatchRecordCode;
        }else{
            record.billId = billId;
        }
        record.type = type;
        record.departTypeId = departTypeId;
        record.departTypeName = departTypeName;
        record.menuTypeId = menuTypeId;
        record.menuTypeName = menuTypeName;
        record.menuId = storeMenu.MenuID;
        record.menuName = storeMenu.MenuName;
        record.menuUnitPriceCode = menuUnitPriceCode;
        record.menuUnit = sUnit;
        record.batchCode = storeMenu.articleNumber;
        record.stockNumber = stockNumber;
        record.costPrice = costPrice;
        record.remainNumber = remainNumber;
        // The value of the remaining stock at cost price, rounded to two places: for example, cost
        // 3.5 × remaining 8 gives 28.00.
        record.remainAmount = UnitUtils.decimal2(record.costPrice * record.remainNumber);
        record.userName = storeUser.UserName;
        record.createTime = createTime;
        record.dayNumber = dayNumber;
        record.monthNumber = monthNumber;
        record.yearNumber = yearNumber;
        // For in and inventoryProfit, stock rose, so the stock before the change is remain minus
        // number. All other types add the number back. With remain 8 and number 2, that gives 6 for
        // in and profit and 10 otherwise.
        if(CheckUtils.isEquals(type,"inventoryProfit") || CheckUtils.isEquals(type,"in")){
            record.changeBeforeStock = UnitUtils.decimal3(record.remainNumber-record.stockNumber);
        }else {
            record.changeBeforeStock = UnitUtils.decimal3(record.remainNumber + record.stockNumber);
        }
        return record;
    }
    /**
     * Passes 0 for quantity and price, which makes the full overload take both from the bill item.
     */
    public static void updateStoreGoodsStockBatchRecord(
            Map<String,StoreGoodsStockBatchRecord> storeGoodsStockRecordBatchMap,
            String billId,
            StoreUser storeUser,
            StoreMenu storeMenu,
            StoreMenuUnit menuUnit,
            StoreBillItem billItem,
            String type,
            int dayNumber,
            int monthNumber,
            int yearNumber,
            String createTime) {
        updateStoreGoodsStockBatchRecord(
                storeGoodsStockRecordBatchMap,
                billId,
                storeUser,
                storeMenu,
                menuUnit,
                billItem,
                type,
                dayNumber,
                monthNumber,
                yearNumber,
                createTime,
                0,
                0);

    }
    /**
     * Adds a bill item's quantity to the batch record for its goods unit, creating the record on
     * first use. The key is the unit's price code when present, otherwise the menu id, so
     * different units of one goods get separate records. A zero stockNumber falls back to
     * |AmountOrder|, and a zero costPrice falls back to MenuPrice0. For example, AmountOrder -3
     * gives an amount of 3.
     */
    public static void updateStoreGoodsStockBatchRecord(
            Map<String, StoreGoodsStockBatchRecord> storeGoodsStockRecordBatchMap,
            String billId,
            StoreUser storeUser,
            StoreMenu storeMenu,
            StoreMenuUnit menuUnit,
            StoreBillItem billItem,
            String type,
            int dayNumber,
            int monthNumber,
            int yearNumber,
            String createTime,
            double stockNumber,
            double costPrice){
        String menuTypeId = billItem.MenuTypeID;
        String menuTypeName = billItem.MenuTypeName;
        String departTypeId = billItem.DepartTypeID;
        String departTypeName = billItem.DepartTypeName;
        double amount = stockNumber != 0?stockNumber:Math.abs(billItem.AmountOrder);
        double price = costPrice != 0?costPrice: billItem.MenuPrice0;
        String key = menuUnit != null && !CheckUtils.isEmpty(menuUnit.menuUnitPriceCode)
                ?menuUnit.menuUnitPriceCode:storeMenu.MenuID;
        double remainNumber = menuUnit != null
                ?menuUnit.stockNumber
                :storeMenu.saleLimitNumber;
        StoreGoodsStockBatchRecord billItemStoreGoodsStockRecordBatch
                = storeGoodsStockRecordBatchMap.get(key);
        if (billItemStoreGoodsStockRecordBatch == null) {
            // Created with quantity 0 so that the amount is added exactly once below. The price is
            // fixed at creation: later calls with the same key and a different price do not change
            // costPrice.
            billItemStoreGoodsStockRecordBatch
                    = GoodsStockRecordBuilder.newStoreGoodsStockBatchRecord(
                    billId,
                    storeUser,
                    storeMenu,
                    menuUnit,
                    null,
                    0,
                    price,
                    menuTypeId,
                    menuTypeName,
                    departTypeId,
                    departTypeName,
                    type,
                    dayNumber,
                    monthNumber,
                    yearNumber,
                    createTime);
            storeGoodsStockRecordBatchMap.put(key,
                    billItemStoreGoodsStockRecordBatch);
        }
        // The remaining stock and its value are refreshed on every call, so they reflect the unit
        // or menu stock as of the latest call.
        billItemStoreGoodsStockRecordBatch.remainNumber = remainNumber;
        billItemStoreGoodsStockRecordBatch.remainAmount = UnitUtils.decimal2(
                billItemStoreGoodsStockRecordBatch.costPrice * billItemStoreGoodsStockRecordBatch.remainNumber);
        billItemStoreGoodsStockRecordBatch.stockNumber = UnitUtils.decimal3(
                billItemStoreGoodsStockRecordBatch.stockNumber + amount);
        // The stock before the change is recomputed from the accumulated quantity. For example,
        // two "sales" lines of 1 and 2 with remaining stock 8 give stockNumber 3 and a
        // before-change stock of 11; for "in", the result would be 5.
        if(CheckUtils.isEquals(type,"inventoryProfit") || CheckUtils.isEquals(type,"in")){
            billItemStoreGoodsStockRecordBatch.changeBeforeStock = UnitUtils.decimal3(
                    billItemStoreGoodsStockRecordBatch.remainNumber
                            -billItemStoreGoodsStockRecordBatch.stockNumber);
        }else {
            billItemStoreGoodsStockRecordBatch.changeBeforeStock = UnitUtils.decimal3(
                    billItemStoreGoodsStockRecordBatch.remainNumber
                            + billItemStoreGoodsStockRecordBatch.stockNumber);
        }
    }
}
