/*
 * Builds the point-of-sale bill records: bill headers, line items with set-meal parent/child
 * links, payments, commission rows and statement-date windows. It also turns QR dish orders and
 * points-exchange records into bills. Every method is static and keeps no state; values come from
 * the arguments plus global caches and singletons for device, tax, common config, promotions and
 * the logged-in user. Set meals are linked by MenuSetType 1 on the parent and 2 on each child,
 * whose MenuSetItemID holds the parent's BillItemID, so a parent must have its final BillItemID
 * before its children are linked. The QR-order path runs buildBillVo, then buildBillItemList,
 * which calls buildSetBillItemList and getMenuUnitPriceCode; it then recalculates the bill and
 * stamps it as settled.
 */
package com.norrilio.model.service.builder;

import com.google.common.collect.Lists;
import com.google.common.reflect.TypeToken;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreDeviceCache;
import com.norrilio.cache.TaxCommonConfigCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.QrOrderFromTypeEnum;
import com.norrilio.controller.entity.BillItemDiscountConfig;
import com.norrilio.controller.entity.MenuCustomSetVo;
import com.norrilio.controller.entity.MenuSecondCategoryAttributeConfig;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuSetVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.QrDishesOrderDiscountConfig;
import com.norrilio.controller.entity.QrDishesOrderSetItem;
import com.norrilio.controller.entity.TableAreaAttributeConfig;
import com.norrilio.controller.entity.TaxRuleConfigVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.controller.entity.qrdishesOrder.QrDishesDeliveryDetail;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.controller.manager.TaxRuleManager;
import com.norrilio.controller.manager.strategy.billItem.BillItemCalculateParam;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreBillStatementDate;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.model.dao.entity.StoreQrDishesOrderItem;
import com.norrilio.model.dao.entity.StoreSubject;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.dao.entity.StoreTaxCommonConfig;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.http.entity.PointsExchangeRecord;
import com.norrilio.model.http.entity.PointsExchangeRecordItem;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Static factory for bill headers, items, payments and related records; it has no fields, so each
 * call depends only on its arguments and the clock, caches and singletons it reads.
 */
public class BillBuilder {


    /**
     * 仅仅是创建单据头，填充基本字段值，不包括桌位和就餐人数
     * @param staff
     * @return
     */
    public static StoreBill buildStoreBill(StoreUser staff, String deviceId) {
        // One timestamp feeds year, month, day, date and create time so they can't straddle
        // midnight; reading the clock separately per field could put BillDay on one day and
        // CreateTime on the next.
        long now = TimeUtils.nowLong();
        StoreBill bill = new StoreBill();
        bill.BillID = IdUtils.newId();
        bill.BillYear = (int) TimeUtils.getYearLong(now);
        bill.BillMonth = (int) TimeUtils.getMonthLong(now);
        bill.BillDay = (int) TimeUtils.getDayLong(now);
        bill.BillDate = TimeUtils.getDate(now);
        bill.BillPeriod = TimeUtils.nowPeriod();
        bill.CreateTime = TimeUtils.getDateTime(now);
        bill.CreatePersonID = staff.UserID;
        bill.CreatePerson = staff.UserName;

        // The device id comes from DeviceUtils.devId and the device number from StoreDeviceCache;
        // no table, area or people count is set, so those stay at their defaults.
        bill.devId = DeviceUtils.devId;
        bill.devNum = StoreDeviceCache.currentDevNum();

        // Tax name and number are copied from the cached common tax config, whose result is
        // dereferenced directly and so must be non-null here.
        StoreTaxCommonConfig taxCommonConfig = TaxCommonConfigCache.getConfig();
        bill.taxName = taxCommonConfig.taxName;
        bill.taxNo = taxCommonConfig.taxNo;

        return bill;
    }



    /**
     * 仅仅是创建单据头，填充基本字段值，不包括桌位和就餐人数
     * @param staff
     * @return
     */
    public static BillVo buildBillVo(StoreUser staff, String deviceId) {
        // Same header fields as the StoreBill overload above, set on a BillVo; because BillVo is
        // assignable to StoreBill, the result also works wherever a StoreBill is expected.
        long now = TimeUtils.nowLong();
        BillVo bill = new BillVo();
        bill.BillID = IdUtils.newId();
        bill.BillYear = (int) TimeUtils.getYearLong(now);
        bill.BillMonth = (int) TimeUtils.getMonthLong(now);
        bill.BillDay = (int) TimeUtils.getDayLong(now);
        bill.BillDate = TimeUtils.getDate(now);
        bill.BillPeriod = TimeUtils.nowPeriod();
        bill.CreateTime = TimeUtils.getDateTime(now);
        bill.CreatePersonID = staff.UserID;
        bill.CreatePerson = staff.UserName;

        bill.devId = DeviceUtils.devId;
        bill.devNum = StoreDeviceCache.currentDevNum();

        StoreTaxCommonConfig taxCommonConfig = TaxCommonConfigCache.getConfig();
        bill.taxName = taxCommonConfig.taxName;
        bill.taxNo = taxCommonConfig.taxNo;

        return bill;
    }






    /**
     * 创建一个只有单据头的单据
     * @param table
     * @param staff
     * @param peopleCount
     * @return
     */
    public static StoreBill buildStoreBill(StoreTable table, StoreTableArea tableArea, StoreUser staff,
                                           Integer peopleCount, String deviceId,
                                           Integer subTableId) {
        // The table area's attribute JSON supplies discount, service, balcony and cover-charge
        // settings; a null result falls back to no discount and no fees below.
        TableAreaAttributeConfig config = JsonUtils.from(tableArea.attributeConfigJson, TableAreaAttributeConfig.class);

        long now = TimeUtils.nowLong();
        StoreBill bill = new StoreBill();
        bill.BillID = IdUtils.newId();
        bill.BillYear = (int) TimeUtils.getYearLong(now);
        bill.BillMonth = (int) TimeUtils.getMonthLong(now);
        bill.BillDay = (int) TimeUtils.getDayLong(now);
        bill.BillDate = TimeUtils.getDate(now);
        bill.BillPeriod = TimeUtils.nowPeriod();
        bill.CreateTime = TimeUtils.getDateTime(now);
        // TableFullName is rendered from area, table and sub-table, while TableName keeps the bare
        // table name.
        bill.TableID = table.TableID;
        bill.TableName = table.TableName;
        bill.TableFullName = CommUtils.getTableFullNameText(tableArea, table, subTableId);
        bill.TableAreaID = tableArea.TableAreaID;
        bill.TableAreaName = tableArea.TableAreaName;
        bill.PeopleCount = peopleCount;
        bill.CreatePersonID = staff.UserID;
        bill.CreatePerson = staff.UserName;
        // An empty deviceId falls back to this device's DeviceUtils.devId.
        bill.devId = CheckUtils.isEmpty(deviceId) ?  DeviceUtils.devId : deviceId;
        bill.devNum = StoreDeviceCache.currentDevNum();

        bill.SubTableID = subTableId;

        // Defaults when the area has no config: DiscountRate 1 (full price), service rate 0,
        // balcony cost 0 and cover charge 0.
        bill.DiscountRate = (config != null) ? config.discountRate : 1D;
        bill.ServiceRate = (config != null) ? config.serviceRate : 0D;
        bill.BalconyCost = (config != null) ? config.balconyCost : 0D;
        // Cover charge is per person: config.coverCharge 5.5 with peopleCount 3 gives 16.5 before
        // UnitUtils.decimal2; peopleCount is unboxed here, so the config branch needs a non-null
        // count.
        bill.coverCharge = (config != null) ? UnitUtils.decimal2(config.coverCharge * peopleCount) : 0D;

        StoreTaxCommonConfig taxCommonConfig = TaxCommonConfigCache.getConfig();
        bill.taxName = taxCommonConfig.taxName;
        bill.taxNo = taxCommonConfig.taxNo;

        // Runs last so the totals are recomputed from the rates and fees set above rather than
        // from defaults.
        BillRecountUtils.recountStoreBillSumToPay(bill);

        return bill;
    }




    /**
     * 创建一个只有单据头的单据
     * @param table
     * @param staff
     * @param peopleCount
     * @return
     */
    public static BillVo buildBillVo(StoreTable table, StoreTableArea tableArea, StoreUser staff,
                                           Integer peopleCount, String deviceId, Integer subTableId) {
        // Table-bound BillVo header built with the same steps as the StoreBill overload above.
        TableAreaAttributeConfig config = JsonUtils.from(tableArea.attributeConfigJson, TableAreaAttributeConfig.class);

        long now = TimeUtils.nowLong();
        BillVo bill = new BillVo();
        bill.BillID = IdUtils.newId();
        bill.BillYear = (int) TimeUtils.getYearLong(now);
        bill.BillMonth = (int) TimeUtils.getMonthLong(now);
        bill.BillDay = (int) TimeUtils.getDayLong(now);
        bill.BillDate = TimeUtils.getDate(now);
        bill.BillPeriod = TimeUtils.nowPeriod();
        bill.CreateTime = TimeUtils.getDateTime(now);
        bill.TableID = table.TableID;
        bill.TableName = table.TableName;
        bill.TableFullName = CommUtils.getTableFullNameText(tableArea, table, subTableId);
        bill.TableAreaID = tableArea.TableAreaID;
        bill.TableAreaName = tableArea.TableAreaName;
        bill.PeopleCount = peopleCount;
        bill.CreatePersonID = staff.UserID;
        bill.CreatePerson = staff.UserName;
        // Unlike the StoreBill overload, deviceId is stored as passed with no fallback to
        // DeviceUtils.devId.
        bill.devId = deviceId;
        bill.devNum = StoreDeviceCache.currentDevNum();

        bill.SubTableID = subTableId;

        bill.DiscountRate = (config != null) ? config.discountRate : 1D;
        bill.ServiceRate = (config != null) ? config.serviceRate : 0D;
        bill.BalconyCost = (config != null) ? config.balconyCost : 0D;
        bill.coverCharge = (config != null) ? UnitUtils.decimal2(config.coverCharge * peopleCount) : 0D;

        StoreTaxCommonConfig taxCommonConfig = TaxCommonConfigCache.getConfig();
        bill.taxName = taxCommonConfig.taxName;
        bill.taxNo = taxCommonConfig.taxNo;

        BillRecountUtils.recountStoreBillSumToPay(bill);

        return bill;
    }



    /**
     *
     * @param bill
     * @param table 进入的新单据所在餐台
     * @param staff
     * @return
     */
    public static StoreBill buildStoreBill(StoreBill bill, StoreTable table, StoreTableArea tableArea,
                                           StoreUser staff, Integer subTableId) {
        // Builds a fresh header for the given table from an existing bill; any field not
        // reassigned below keeps the value MappingUtils.mapping carries over from the source bill.
        TableAreaAttributeConfig config = JsonUtils.from(tableArea.attributeConfigJson, TableAreaAttributeConfig.class);

        long now = TimeUtils.nowLong();

        StoreBill newBill = MappingUtils.mapping(bill, StoreBill.class);
        // A new BillID and a fresh date, period and create time make the result a separate bill
        // rather than the source bill under another table.
        newBill.BillID = IdUtils.newId();
        newBill.BillYear = (int) TimeUtils.getYearLong(now);
        newBill.BillMonth = (int) TimeUtils.getMonthLong(now);
        newBill.BillDay = (int) TimeUtils.getDayLong(now);
        newBill.BillDate = TimeUtils.getDate(now);
        newBill.BillPeriod = TimeUtils.nowPeriod();
        newBill.CreateTime = TimeUtils.getDateTime(now);

        newBill.TableID = table.TableID;
        newBill.TableName = table.TableName;
        newBill.TableFullName = CommUtils.getTableFullNameText(tableArea, table, subTableId);
        newBill.TableAreaID = tableArea.TableAreaID;
        newBill.TableAreaName = tableArea.TableAreaName;

        // The creator becomes the given staff member; PeopleCount is not reassigned, so it is
        // whatever the mapping took from the source.
        newBill.CreatePersonID = staff.UserID;
        newBill.CreatePerson = staff.UserName;

        newBill.SubTableID = subTableId;

        // Rates and fees follow the new table's area, not the source bill; the cover charge
        // multiplies by the source bill's PeopleCount, e.g. 4 people at 2.0 gives 8.0.
        newBill.DiscountRate = (config != null) ? config.discountRate : 1D;
        newBill.ServiceRate = (config != null) ? config.serviceRate : 0D;
        newBill.BalconyCost = (config != null) ? config.balconyCost : 0D;
        newBill.coverCharge = (config != null) ? UnitUtils.decimal2(config.coverCharge * bill.PeopleCount) : 0D;

        // Device fields are reset to this device, replacing whatever came from the source bill.
        newBill.devId = DeviceUtils.devId;
        newBill.devNum = StoreDeviceCache.currentDevNum();

        StoreTaxCommonConfig taxCommonConfig = TaxCommonConfigCache.getConfig();
        newBill.taxName = taxCommonConfig.taxName;
        newBill.taxNo = taxCommonConfig.taxNo;

        BillRecountUtils.recountStoreBillSumToPay(newBill);

        return newBill;
    }






    /**
     * 创建BillItem，处理套餐的父子节点问题
     * @param bill
     * @param billItemList 传入的明细列表，只有副菜才有MenuSetItemID
     * @return
     */
    public static List<StoreBillItem> buildStoreBillItemList(StoreBill bill, List<StoreBillItem> billItemList) {
        // A null or empty input returns null, not an empty list, so callers must null-check.
        if (CheckUtils.isEmpty(billItemList)){
            return null;
        }

        List<StoreBillItem> result = Lists.newArrayList();

        List<StoreBillItem> parentBillItemList = Lists.newArrayList();
        List<StoreBillItem> childBillItemList = Lists.newArrayList();
        List<StoreBillItem> normalBillItemList = Lists.newArrayList();

        // Partitions by MenuSetType: 1 is a set-meal parent, 2 a set child, and any other value a
        // normal item.
        for (StoreBillItem billItem : billItemList){
            if (billItem.MenuSetType == 1){
                parentBillItemList.add(billItem);
            } else if (billItem.MenuSetType == 2){
                childBillItemList.add(billItem);
            } else {
                normalBillItemList.add(billItem);
            }
        }

        //父菜品与子菜品的映射
        Map<String, List<StoreBillItem>> childMap = ParseUtils.parseToStringListMap(childBillItemList, "MenuSetItemID");

        // Each parent's original BillItemID is saved before it is replaced because the children
        // still point to it; e.g. parent 'a' gets new id X, and the children found under 'a' get
        // fresh ids and MenuSetItemID X.
        for (StoreBillItem parentBillItem : parentBillItemList){
            String srcBillItemID = parentBillItem.BillItemID;
            String destBillItemID = IdUtils.newId();
            parentBillItem.BillItemID = destBillItemID;
            parentBillItem.BillID = bill.BillID;
            result.add(parentBillItem);

            // Children are reached only through a parent, so a child whose MenuSetItemID matches
            // no parent in this list is left out of the result.
            List<StoreBillItem> items = childMap.get(srcBillItemID);
            if (!CheckUtils.isEmpty(items)){
                for (StoreBillItem childBillItem : items){
                    childBillItem.BillItemID = IdUtils.newId();
                    childBillItem.BillID = bill.BillID;
                    childBillItem.MenuSetItemID = destBillItemID;
                    result.add(childBillItem);
                }
            }
        }

        // Normal items come after all parents and their children, so the order is each parent
        // followed by its children, then the normal items; every item is an input object changed
        // in place.
        for (StoreBillItem normalBillItem : normalBillItemList){
            normalBillItem.BillItemID = IdUtils.newId();
            normalBillItem.BillID = bill.BillID;
            result.add(normalBillItem);
        }

        return result;
    }





    /**
     * 创建BillItem，处理套餐的父子节点问题
     * @param billId
     * @param billItemVos 传入的明细列表，套餐子菜放在setItemList中
     * @return
     */
    public static List<StoreBillItem> buildStoreBillItemListByVo(String billId, List<BillItemVo> billItemVos) {
        // A null or empty input returns null.
        if (CheckUtils.isEmpty(billItemVos)){
            return null;
        }

        List<StoreBillItem> result = Lists.newArrayList();

        // The input objects themselves are added and mutated, since each BillItemVo is a
        // StoreBillItem; the caller's objects receive the new BillID and BillItemID.
        for (BillItemVo billItemVo : billItemVos){
            result.add(billItemVo);
            billItemVo.BillID = billId;
            billItemVo.BillItemID = IdUtils.newId();

            // A non-empty setItemList makes the item a set parent (MenuSetType 1). Its children
            // follow it with MenuSetType 2 and a MenuSetItemID pointing to the parent's new id,
            // which is assigned before this loop so the link uses the final id.
            if (CheckUtils.isEmpty(billItemVo.setItemList) == false){
                billItemVo.MenuSetType = 1;

                for (BillItemVo subBillItemVo : billItemVo.setItemList){
                    result.add(subBillItemVo);
                    subBillItemVo.BillID = billId;
                    subBillItemVo.BillItemID = IdUtils.newId();
                    subBillItemVo.MenuSetType = 2;
                    subBillItemVo.MenuSetItemID = billItemVo.BillItemID;
                }
            }
        }

        return result;
    }



    /**
     * 创建BillItem（复制为新对象），处理套餐的父子节点问题
     * @param billId
     * @param billItemVos 传入的明细列表，套餐子菜放在setItemList中
     * @return
     */
    public static List<StoreBillItem> buildStoreBillItemListByVo2(String billId, List<BillItemVo> billItemVos) {
        // Same flattening as buildStoreBillItemListByVo, but the result holds the objects returned
        // by MappingUtils.mapping, and the new ids and set flags are written to those rather than
        // to the input BillItemVos.
        if (CheckUtils.isEmpty(billItemVos)){
            return null;
        }

        List<StoreBillItem> result = Lists.newArrayList();

        for (BillItemVo billItemVo : billItemVos){
            StoreBillItem parentBillItem = MappingUtils.mapping(billItemVo, StoreBillItem.class);
            result.add(parentBillItem);
            parentBillItem.BillID = billId;
            parentBillItem.BillItemID = IdUtils.newId();

            if (CheckUtils.isEmpty(billItemVo.setItemList) == false){
                // Children link to the id just assigned to the mapped parent, so the links point
                // within the returned list, not to the input's ids.
                parentBillItem.MenuSetType = 1;

                for (BillItemVo subBillItemVo : billItemVo.setItemList){
                    StoreBillItem childBillItem = MappingUtils.mapping(subBillItemVo, StoreBillItem.class);
                    result.add(childBillItem);
                    childBillItem.BillID = billId;
                    childBillItem.BillItemID = IdUtils.newId();
                    childBillItem.MenuSetType = 2;
                    childBillItem.MenuSetItemID = parentBillItem.BillItemID;
                }
            }
        }

        return result;
    }


    /**
     * 将明细及其套餐子菜展开为一个列表
     * @param billItemVos 传入的明细列表，套餐子菜放在setItemList中
     * @return
     */
    public static List<StoreBillItem> buildStoreBillItemList(List<BillItemVo> billItemVos) {
        // Only flattens each parent followed by its set children; no id, BillID or MenuSetType is
        // changed, and a null or empty input returns null.
        if (CheckUtils.isEmpty(billItemVos)){
            return null;
        }

        List<StoreBillItem> result = Lists.newArrayList();

        for (BillItemVo billItemVo : billItemVos){
            result.add(billItemVo);
            if (CheckUtils.isEmpty(billItemVo.setItemList) == false){
                for (BillItemVo subBillItemVo : billItemVo.setItemList){
                    result.add(subBillItemVo);
                }
            }
        }

        return result;
    }







    /**
     * 创建结算明细
     * @param bill
     * @param subject
     * @param sumOfPaid 实际实收
     * @return
     */
    public static StoreBillPayment buildStoreBillPayment(StoreBill bill, StoreSubject subject, double sumOfPaid) {
        // A single payment at ExchangeRate 1, with both PaySum and SumPaid set to sumOfPaid.
        StoreBillPayment payment = new StoreBillPayment();
        payment.PayMentID = IdUtils.newId();
        payment.BillID = bill.BillID;
        payment.ExchangeRate = 1;
        payment.PaySum = sumOfPaid;
        payment.SumPaid = sumOfPaid;
        payment.SubjectID = subject.SubjectID;
        payment.SubjectName = subject.SubjectName;

        return payment;
    }



    /**
     * 根据菜品与单位创建BillItemVo，不关联单据
     * @param menuVo
     * @param menuUnit
     * @return
     */
    public static BillItemVo buildBillItemVo(MenuVo menuVo, MenuUnitVo menuUnit, double discountRate) {
        // With no bill, BillID stays null and the given discountRate is used as the bill-level
        // rate.
        return buildBillItemVo(menuVo, menuUnit, null, discountRate);
    }

    /**
     * 根据菜品与单位创建BillItemVo
     * @param bill
     * @param menuVo
     * @param menuUnit
     * @return
     */
    public static BillItemVo buildBillItemVo(BillVo bill, MenuVo menuVo, MenuUnitVo menuUnit) {
        // A null bill gives no BillID and a bill discount rate of 1.0 (no discount); otherwise the
        // bill's id and DiscountRate are used.
        return buildBillItemVo(menuVo, menuUnit, bill == null ? null : bill.BillID, bill == null ? 1.0 : bill.DiscountRate);
    }

    public static BillItemVo buildBillItemVo(MenuVo menuVo, MenuUnitVo menuUnit, String billID, double discountRate){
        // The category attribute JSON on the menu drives department ids and the discount, service,
        // member-discount and auto-sale-out flags; when it is null only an error is logged, and
        // those fields fall back to null or 0.
        MenuSecondCategoryAttributeConfig attributeConfig = JsonUtils.from(menuVo.MenuTypeAttributeConfigJson, MenuSecondCategoryAttributeConfig.class);
        if (attributeConfig == null){
            LogUtils.e("MenuSecondCategoryAttributeConfig is null");
        }

        // The commission switch is read once up front; commission fields are filled only when it
        // is on.
        boolean openCommission = CommonConfigCache.commissionSwitch();

        BillItemVo billItem = new BillItemVo();
        billItem.BillItemID = IdUtils.newId();
        billItem.BillID = billID;
        billItem.MenuID = menuVo.MenuID;
        billItem.MenuName = menuVo.MenuName;
        billItem.MenuUnitName = menuVo.MenuUnit;
        billItem.MenuTypeID = menuVo.MenuTypeID;
        billItem.MenuTypeName = menuVo.MenuTypeName;
        billItem.DepartTypeID = menuVo.DepartTypeID;
        billItem.DepartTypeName = menuVo.DepartTypeName;

        // A menu Amount of exactly 0 means quantity 1; any other value is used as the ordered
        // amount.
        billItem.AmountOrder = (menuVo.Amount == 0D) ? 1D : menuVo.Amount;

        // MenuPrice2 falls back to MenuPrice1 when MenuPrice3 is 0, e.g. MenuPrice1 12.5 with
        // MenuPrice3 0 gives 12.5. discountPrice starts equal to MenuPrice, so
        // buildBillItemDiscountConfig sees no fixed-price discount.
        billItem.MenuPrice = UnitUtils.decimal2(menuVo.MenuPrice1);
        billItem.MenuPrice2 = UnitUtils.decimal2((menuVo.MenuPrice3 == 0D) ? menuVo.MenuPrice1 : menuVo.MenuPrice3);
        billItem.discountPrice = billItem.MenuPrice;

        billItem.MenuPrice0 = menuVo.MenuPrice0;
        billItem.avePrice = menuVo.getAvePrice();

        billItem.BarCode = menuVo.BarCode;
        billItem.goodsType = menuVo.goodsType;

        // The creator comes from the logged-in user through LoginManager, not from the bill.
        billItem.CreatePersonID = LoginManager.getInstance().getUserID();
        billItem.CreatePerson = LoginManager.getInstance().getUserName();
        billItem.CreateTime = TimeUtils.nowDateTime();

        billItem.DepartID = (attributeConfig != null) ? attributeConfig.partDepartId : null;
        billItem.passDepartID = (attributeConfig != null) ? attributeConfig.passDepartId : null;

        billItem.IsDiscount = (attributeConfig != null) ? (attributeConfig.enableBillDiscount ? 1 : 0) : 0;
        billItem.IsService = (attributeConfig != null) ? (attributeConfig.enableService ? 1 : 0) : 0;
        billItem.IsMemberDiscount = (attributeConfig != null) ? (attributeConfig.enableMemberDiscount ? 1 : 0) : 0;
        // Auto sale-out needs both the category's enableStock and the global stock switch.
        billItem.AutoSaleOut = (attributeConfig != null) ? ((attributeConfig.enableStock && CommonConfigCache.stockSwitch()) ? 1 : 0) : 0;

        billItem.picSmallUrl = CommUtils.getMenuImageUrl(menuVo);

        billItem.articleNumber = menuVo.articleNumber;
        billItem.isRFIDMenu = menuVo.isRFIDMenu;
        billItem.MenuSetID = menuVo.MenuSetID;
        billItem.MenuSetName = menuVo.MenuSetName;
        billItem.MenuSetPrefix = menuVo.MenuSetPrefix;

        // The bill-level rate comes first; a category promotion rate strictly between 0 and 1 then
        // replaces it and marks the item single-discounted. E.g. bill 0.9 with category 0.8 gives
        // DiscountRate 0.8 and IsSingleDiscount 1, while a category rate of 1.0 or 0 leaves 0.9.
        billItem.DiscountRate = discountRate;

        double categoryDiscountRate = PromoteActiveManager.getInstance().getCategoryDiscountRate(billItem.MenuTypeID);
        if (categoryDiscountRate > 0 && categoryDiscountRate < 1){
            billItem.IsSingleDiscount = 1;
            billItem.DiscountRate = categoryDiscountRate;
        }

        // srcDiscountRate keeps the starting rate, after any category rate, so
        // buildBillItemDiscountConfig can tell a later manual rate change apart from it.
        billItem.srcDiscountRate = billItem.DiscountRate;

        // When the menu has no BarCode, the first entry of barCodeList is used, or null when that
        // list is empty.
        if (CheckUtils.isEmpty(billItem.BarCode)){
            billItem.BarCode = CheckUtils.isEmpty(menuVo.barCodeList) ? null : menuVo.barCodeList.get(0).barCode;
        }

        // Tax rate and type are looked up only when the tax switch is on. The item passed still
        // has menu-level prices and barcode because the unit overrides come later, and a null rule
        // leaves the tax fields unset.
        if (CommonConfigCache.taxRateSwitch()){
            TaxRuleConfigVo taxRuleConfig = TaxRuleManager.getInstance().getTaxRuleConfig(billItem);
            if (taxRuleConfig != null){
                billItem.TaxRate = taxRuleConfig.taxRate;
                billItem.taxType = taxRuleConfig.taxType;
            }
        }

        // A chosen unit overrides the unit name, cost, average and sale prices and the barcode.
        // Its prices are taken as they are, and discountPrice is reset to the unit's MenuPrice so
        // the two stay equal.
        if (menuUnit != null){
            billItem.menuUnitPriceCode = menuUnit.menuUnitPriceCode;
            billItem.MenuUnitName = CommUtils.getRealMenuUnitName(menuUnit);

            billItem.MenuPrice0 = menuUnit.MenuPrice0;
            billItem.avePrice = menuUnit.getAvePrice();
            billItem.MenuPrice = menuUnit.MenuPrice1;
            billItem.MenuPrice2 = (menuUnit.MenuPrice3 == 0D) ? menuUnit.MenuPrice1 : menuUnit.MenuPrice3;

            billItem.discountPrice = billItem.MenuPrice;

            // The unit's barcode replaces the menu-level one even when the menu had one; if it is
            // empty, the first entry of menuBarCodeList is used, or null.
            billItem.BarCode = menuUnit.barcode;

            if (CheckUtils.isEmpty(billItem.BarCode)){
                billItem.BarCode = CheckUtils.isEmpty(menuUnit.menuBarCodeList) ? null : menuUnit.menuBarCodeList.get(0).barCode;
            }
        }

        // 1：套餐主菜，0：普通菜品
        billItem.MenuSetType = (menuVo.IsMenuSets == 1 || menuVo.IsCustomSets == 1) ? 1 : 0;

        billItem.countingCardId = menuVo.countingCardId;
        billItem.countingCardType = menuVo.countingCardType;
        billItem.validGoodsType = menuVo.validGoodsType;

        if (openCommission){
            // With a unit selected, commission type and value come from the unit; otherwise they
            // come from the menu.
            billItem.commissionType = (menuUnit == null) ? menuVo.commissionType : menuUnit.commissionType;
            billItem.commissionValue = (menuUnit == null) ? menuVo.commissionValue: menuUnit.commissionValue;
        }

        // The category discount type is 0 only when the promotion rate is exactly 1. The bill
        // discount type mirrors IsDiscount and records the discountRate argument, not the
        // category-adjusted rate.
        billItem.discountConfig = new BillItemDiscountConfig();
        billItem.discountConfig.categoryDiscountType = (categoryDiscountRate == 1D ? 0 : 1);
        billItem.discountConfig.categoryDiscountRate = categoryDiscountRate;
        billItem.discountConfig.billDiscountType = billItem.IsDiscount;
        billItem.discountConfig.billDiscountRate = discountRate;

        return billItem;
    }






    /**
     * 创建套餐明细
     * @param bill 单据头，可为空
     * @param parentBillItem 父菜品（套餐），必须有
     * @param menuSets 套餐子菜列表
     * @return
     */
    public static List<BillItemVo> buildSetBillItemVo(BillVo bill, BillItemVo parentBillItem, List<MenuSetVo> menuSets) {
        // Null or empty menuSets returns null and leaves the parent untouched. Otherwise the
        // parent is flagged MenuSetType 1 and must already have its final BillItemID, since each
        // child copies that id into MenuSetItemID.
        if (CheckUtils.isEmpty(menuSets)){
            return null;
        }

        List<BillItemVo> billItemVos = Lists.newArrayList();

        parentBillItem.MenuSetType = 1;

        for (MenuSetVo menuSetVo : menuSets){
            MenuSecondCategoryAttributeConfig attributeConfig = JsonUtils.from(menuSetVo.MenuTypeAttributeConfigJson, MenuSecondCategoryAttributeConfig.class);
            if (attributeConfig == null){
                LogUtils.e("MenuSecondCategoryAttributeConfig is null");
            }

            // Each child is added to the list first and then filled in; children get DiscountRate
            // 1 whatever the bill or category rate.
            BillItemVo billItem = new BillItemVo();
            billItemVos.add(billItem);
            billItem.BillItemID = IdUtils.newId();
            billItem.BillID = (bill != null) ? bill.BillID : null;
            billItem.DiscountRate = 1;
            billItem.MenuID = menuSetVo.MenuID;
            billItem.MenuName = menuSetVo.MenuName;
            billItem.menuUnitPriceCode = menuSetVo.menuUnitPriceCode;
            billItem.MenuUnitName = menuSetVo.MenuUnit;
            billItem.MenuTypeID = menuSetVo.MenuTypeID;
            billItem.MenuTypeName = menuSetVo.MenuTypeName;
            billItem.DepartTypeID = menuSetVo.DepartTypeID;
            billItem.DepartTypeName = menuSetVo.DepartTypeName;
            // AmountOrder and MenuSetAmount both take the per-set amount from MenuSetVo, and the
            // member price uses MenuPrice3, falling back to MenuPrice1 when it is 0.
            billItem.AmountOrder = menuSetVo.Amount;
            billItem.MenuPrice = menuSetVo.MenuPrice1;
            billItem.MenuPrice2 = (menuSetVo.MenuPrice3 == 0D) ? menuSetVo.MenuPrice1 : menuSetVo.MenuPrice3;

            billItem.CreatePersonID = LoginManager.getInstance().getUserID();
            billItem.CreatePerson = LoginManager.getInstance().getUserName();
            billItem.CreateTime = TimeUtils.nowDateTime();

            billItem.DepartID = (attributeConfig != null) ? attributeConfig.partDepartId : null;
            billItem.passDepartID = (attributeConfig != null) ? attributeConfig.passDepartId : null;
            billItem.AutoSaleOut = (attributeConfig != null) ? ((attributeConfig.enableStock && CommonConfigCache.stockSwitch()) ? 1 : 0) : 0;
            billItem.goodsType = menuSetVo.goodsType;

            billItem.MenuSetType = 2;
            billItem.MenuSetItemID = parentBillItem.BillItemID;
            billItem.MenuSetAmount = menuSetVo.Amount;
        }

        return billItemVos;
    }



    /**
     * 创建定制套餐明细
     * @param bill 单据头，可为空
     * @param parentBillItem 父菜品（套餐），必须有
     * @param customSets 套餐子菜列表，必须有
     * @return
     */
    public static List<BillItemVo> buildCustomSetBillItemVo(BillVo bill, BillItemVo parentBillItem, List<MenuCustomSetVo> customSets) {
        // Same linking as buildSetBillItemVo but with no empty check: customSets must be non-null,
        // and an empty list gives an empty result while the parent is still flagged MenuSetType 1.
        List<BillItemVo> billItemVos = Lists.newArrayList();

        parentBillItem.MenuSetType = 1;

        for (MenuCustomSetVo menuCustomSetVo : customSets){
            MenuSecondCategoryAttributeConfig attributeConfig = JsonUtils.from(menuCustomSetVo.MenuTypeAttributeConfigJson, MenuSecondCategoryAttributeConfig.class);
            if (attributeConfig == null){
                LogUtils.e("MenuSecondCategoryAttributeConfig is null");
            }

            BillItemVo billItem = new BillItemVo();
            billItemVos.add(billItem);
            billItem.BillItemID = IdUtils.newId();
            billItem.BillID = (bill != null) ? bill.BillID : null;
            billItem.DiscountRate = 1;
            billItem.MenuID = menuCustomSetVo.MenuID;
            billItem.MenuName = menuCustomSetVo.MenuName;
            billItem.menuUnitPriceCode = menuCustomSetVo.menuUnitPriceCode;
            billItem.MenuUnitName = menuCustomSetVo.MenuUnit;
            billItem.MenuTypeID = menuCustomSetVo.MenuTypeID;
            billItem.MenuTypeName = menuCustomSetVo.MenuTypeName;
            billItem.DepartTypeID = menuCustomSetVo.DepartTypeID;
            billItem.DepartTypeName = menuCustomSetVo.DepartTypeName;
            billItem.AmountOrder = menuCustomSetVo.Amount;
            billItem.MenuPrice = menuCustomSetVo.MenuPrice1;
            billItem.MenuPrice2 = (menuCustomSetVo.MenuPrice3 == 0D) ?  menuCustomSetVo.MenuPrice1 : menuCustomSetVo.MenuPrice3;

            billItem.CreatePersonID = LoginManager.getInstance().getUserID();
            billItem.CreatePerson = LoginManager.getInstance().getUserName();
            billItem.MenuSetAmount = menuCustomSetVo.Amount;

            billItem.DepartID = (attributeConfig != null) ? attributeConfig.partDepartId : null;
            billItem.passDepartID = (attributeConfig != null) ? attributeConfig.passDepartId : null;
            billItem.AutoSaleOut = (attributeConfig != null) ? ((attributeConfig.enableStock && CommonConfigCache.stockSwitch()) ? 1 : 0) : 0;
            billItem.goodsType = menuCustomSetVo.goodsType;

            billItem.MenuSetType = 2;
            billItem.MenuSetItemID = parentBillItem.BillItemID;
            billItem.MenuSetAmount = menuCustomSetVo.Amount;
        }

        return billItemVos;
    }


    /**
     * 根据结算明细Vo创建StoreBillPayment列表
     * @param bill
     * @param billPaymentVos 传入的结算明细列表
     * @return
     */
    public static List<StoreBillPayment> buildStoreBillPaymentList(StoreBill bill, List<BillPaymentVo> billPaymentVos) {
        // Null or empty input returns null. Otherwise each Vo gives one payment with a fresh id,
        // the bill's id and ExchangeRate 1, and PaySum and SumPaid are copied separately so a Vo
        // where they differ keeps both values.
        if (CheckUtils.isEmpty(billPaymentVos)){
            return null;
        }
        List<StoreBillPayment> paymentList = Lists.newArrayList();

        for (BillPaymentVo billPaymentVo : billPaymentVos){
            StoreBillPayment payment = new StoreBillPayment();
            paymentList.add(payment);
            payment.PayMentID = IdUtils.newId();
            payment.BillID = bill.BillID;
            payment.ExchangeRate = 1D;
            payment.PaySum = billPaymentVo.PaySum;
            payment.SumPaid = billPaymentVo.SumPaid;
            payment.SubjectID = billPaymentVo.SubjectID;
            payment.SubjectName = billPaymentVo.SubjectName;
        }

        return paymentList;
    }



    /**
     * 创建结算日期记录
     * @param statementDate 结算日期
     * @param startTime 单据起始时间
     * @param endTime 单据结束时间
     */
    public static StoreBillStatementDate buildStoreBillStatementDate(long statementDate, long startTime, long endTime) {
        // An end at or before the statement date becomes statementDate + 86,400,000 ms (one day);
        // e.g. statementDate S with endTime 0 gives S + 86,400,000. The product 24*3600*1000 fits
        // in an int.
        if (endTime <= statementDate){
            endTime = statementDate + 24 * 3600 * 1000;
        }

        // A start that is not positive, or not before the possibly adjusted end, is reset to the
        // statement date; after both steps startTime is less than endTime, e.g. startTime 0
        // becomes S.
        if (startTime <= 0 || startTime >= endTime){
            startTime = statementDate;
        }

        StoreBillStatementDate newStatementDate = new StoreBillStatementDate();
        newStatementDate.statementDate = statementDate;
        newStatementDate.startTime = startTime;
        newStatementDate.endTime = endTime;
        // New records start as not uploadable and not uploaded, with createTime taken from the
        // current clock.
        newStatementDate.canUpload = false;
        newStatementDate.upload = 0;
        newStatementDate.createTime = TimeUtils.nowLong();

        // dayNumber and the display strings come from the normalized start and end, not from the
        // raw arguments.
        newStatementDate.dayNumber = TimeUtils.getDate2(startTime);
        newStatementDate.startTimeString = TimeUtils.getDateTime(startTime);
        newStatementDate.endTimeString = TimeUtils.getDateTime(endTime);

        LogUtils.d("newStatementDate:" + newStatementDate);

        return newStatementDate;
    }


    /**
     * 根据会员积分换购记录，创建单据
     * @param exchangeRecord
     * @return
     */
    public static BillVo buildBill(PointsExchangeRecord exchangeRecord) {
        BillVo bill = new BillVo();
        // The exchange code becomes BillID and billFrom is set to -10; no table, date parts or tax
        // info are set.
        bill.BillID = exchangeRecord.exchangePointsCode;
        bill.CreateTime = exchangeRecord.createTime;
        bill.CreatePerson = exchangeRecord.operator;
        bill.MemberConsumePoints = exchangeRecord.exchangePoints;
        bill.MemberID = String.valueOf(exchangeRecord.memberId);
        bill.MemberName = exchangeRecord.memberName;
        bill.MemberMobile = exchangeRecord.memberMobile;

        bill.billFrom = -10;
        bill.devId = DeviceUtils.devId;
        bill.devNum = StoreDeviceCache.currentDevNum();

        // billItemList is set in every case, so a record without items gives an empty list rather
        // than null.
        bill.billItemList = Lists.newArrayList();
        if (CheckUtils.isEmpty(exchangeRecord.itemList) == false){
            for (PointsExchangeRecordItem exchangeRecordItem : exchangeRecord.itemList){
                BillItemVo billItem = new BillItemVo();
                billItem.MenuName = CommUtils.getPointsExchangeName(exchangeRecordItem);
                billItem.SumOfConsume = exchangeRecordItem.exchangePoints;
                // Quantity is exchangeNum divided by exchangeNumConfig, e.g. 6 exchanged with a
                // config of 2 gives AmountOrder 3; SumOfConsume holds the exchanged points, and
                // goodsType is 'points'.
                billItem.AmountOrder = exchangeRecordItem.exchangeNum / exchangeRecordItem.exchangeNumConfig;
                billItem.goodsType = "points";
                bill.billItemList.add(billItem);
            }
        }
        return bill;
    }



    public static BillItemDiscountConfig buildBillItemDiscountConfig(BillItemCalculateParam param, BillItemVo billItem) {
        // Takes the bill discount rate and the member from the calculation parameters.
        return buildBillItemDiscountConfig(param.billDiscountRate, param.member, billItem);
    }


    public static BillItemDiscountConfig buildBillItemDiscountConfig(double discountRate, StoreBillItem firstBillItem) {
        // No member is passed, so the member-discount part stays empty; the StoreBillItem is
        // mapped to a BillItemVo so the main builder can be reused.
        return buildBillItemDiscountConfig(discountRate, null, MappingUtils.mapping(firstBillItem, BillItemVo.class));
    }


    public static BillItemDiscountConfig buildBillItemDiscountConfig(double billDiscountRate, StoreMember member, BillItemVo billItem) {
        // A config already stored as JSON on the item is returned as it is, so items built by
        // buildBillItemList, which store discountConfigJson, keep that config instead of being
        // rebuilt from flags.
        BillItemDiscountConfig discountConfig = JsonUtils.from(billItem.discountConfigJson, BillItemDiscountConfig.class);
        if (discountConfig != null){
            return discountConfig;
        }

        discountConfig = new BillItemDiscountConfig();

        // Gifted items (IsSentMenu 1) get single discount type 1 and skip the price and rate
        // checks.
        if (billItem.IsSentMenu == 1){
            //赠菜
            discountConfig.singleDiscountType = 1;
        } else {
            // A positive discountPrice that differs from MenuPrice is a fixed-price discount (type
            // 2), e.g. MenuPrice 30 with discountPrice 25 stores 25. Otherwise a changed rate on a
            // single-discounted item is type 2 with that rate, e.g. srcDiscountRate 0.8 changed to
            // 0.7 stores 0.7.
            if (billItem.discountPrice > 0 && billItem.discountPrice != billItem.MenuPrice){
                //单品折扣（一口价）
                discountConfig.singleDiscountType = 2;
                discountConfig.singleDiscountPrice = billItem.discountPrice;
            } else if (billItem.IsSingleDiscount == 1 && billItem.srcDiscountRate > 0 && billItem.DiscountRate != billItem.srcDiscountRate){
                //单品折扣（折扣率）
                discountConfig.singleDiscountType = 2;
                discountConfig.singleDiscountRate = billItem.DiscountRate;
            }
        }

        // A bill discount applies only to items that are not single-discounted and are allowed by
        // IsDiscount, and only when the bill rate is below 1; a rate of 1 means no bill discount.
        if (billItem.IsSingleDiscount == 0 && billItem.IsDiscount == 1 && billDiscountRate < 1D){
            //整单折扣
            discountConfig.billDiscountType = 1;
            discountConfig.billDiscountRate = billDiscountRate;
        }

        // A member discount needs a member, IsMemberDiscount 1 and no single discount; the member
        // price falls back to MenuPrice when MenuPrice2 is 0, and member.discount is the rate.
        if (billItem.IsSingleDiscount == 0 && billItem.IsMemberDiscount == 1 && member != null){
            //会员折扣
            discountConfig.memberDiscountType = 1;
            discountConfig.memberDiscountPrice = (billItem.MenuPrice2 == 0D) ? billItem.MenuPrice : billItem.MenuPrice2;
            discountConfig.memberDiscountRate = member.discount;
        }

        return discountConfig;
    }

    public static BillItemVo buildNoCodeBillItem(double price) {
        BillItemVo item = new BillItemVo();

        // Placeholder item for goods without a barcode: department type, menu type and menu ids
        // are all '-1000', with localized names.
        item.DepartTypeID = "-1000";
        item.DepartName = ResUtils.getString(com.norrilio.R.string.no_barcode_first_category);

        item.MenuTypeID = "-1000";
        item.MenuTypeName = ResUtils.getString(com.norrilio.R.string.no_barcode_second_category);

        item.MenuID = "-1000";
        item.MenuName = ResUtils.getString(com.norrilio.R.string.no_barcode_goods);

        // Every price field and the line sum equal the entered price, with quantity 1 and rate 1,
        // so nothing is discounted; the discount config is empty.
        item.discountPrice = price;
        item.MenuPrice = price;
        item.MenuPrice2 = price;
        item.MenuPrice0 = price;

        item.MenuUnitName = ResUtils.getString(com.norrilio.R.string.copies);

        item.AmountOrder = 1.0;
        item.SumOfConsume = price;

        item.srcDiscountRate = 1D;
        item.DiscountRate = 1D;

        item.CreateTime = TimeUtils.nowDateTime();
        item.CreatePerson = LoginManager.getInstance().getUserName();
        item.CreatePersonID = LoginManager.getInstance().getUserID();

        item.goodsType = "normal";

        item.discountConfig = new BillItemDiscountConfig();

        return item;
    }

    public static BillVo buildBillVo(StoreQrDishesOrder qrDishesOrder, List<StoreQrDishesOrderItem> qrDishesOrderItems, StoreUser userInfo,
                                     IStoreMenuDao dao, IStoreMenuSecondCategoryDao daoS, IStoreMenuUnitDao daoU) throws MException {
        // Starts from a header with no table for this device, then overrides CreateTime and BillID
        // with the order's, so the bill shares the order's id.
        BillVo bill = buildBillVo(userInfo, DeviceUtils.devId);
        bill.CreateTime = qrDishesOrder.createTime;
        bill.BillID = qrDishesOrder.orderId;

        bill.TableID = qrDishesOrder.tableId;
        // The order's tableId serves as both TableID and TableName.
        bill.TableName = qrDishesOrder.tableId;
        bill.TableFullName = CommUtils.getQrOrderTableFullNameText(qrDishesOrder, null, null);
        bill.Remark = qrDishesOrder.remark;

        // billFrom is 14 for orders whose fromType is QrOrderFromTypeEnum.SERVICE and 1 for all
        // others.
        bill.billFrom = (qrDishesOrder.fromType == QrOrderFromTypeEnum.SERVICE.getId()) ? 14 : 1;

        // The bill discount rate comes from global config, while people count and tax totals come
        // from the order.
        bill.DiscountRate = CommonConfigCache.getBillDiscountRate();
        bill.PeopleCount = qrDishesOrder.peopleCount;
        bill.SumOfTax = qrDishesOrder.sumOfTax;
        bill.taxRateItem = qrDishesOrder.taxRateItem;

        bill.completeTime = qrDishesOrder.completeTime;

        bill.consumeCode = qrDishesOrder.consumeCode;

        StoreMember member = JsonUtils.from(qrDishesOrder.memberJson, StoreMember.class);

        QrDishesOrderDiscountConfig discountConfig = JsonUtils.from(qrDishesOrder.discountConfig, QrDishesOrderDiscountConfig.class);

        // Member fields are set only when the member JSON parses to a member with a non-zero
        // memberId.
        if (member != null && member.memberId != 0L){
            bill.MemberID = String.valueOf(member.memberId);
            bill.MemberCardID = member.cardId;
            bill.MemberName = member.memberName;
        }

        // Items must exist before the calculation. buildBillItemList throws MException for an
        // unknown menu or category, which aborts the whole conversion.
        bill.billItemList = buildBillItemList(bill, userInfo, qrDishesOrderItems, dao, daoS, daoU);

        // With a promotion id, the promotion's total discount is overridden with the amount
        // recorded on the order before recalculation; otherwise the plain calculation runs.
        if (discountConfig != null && discountConfig.promoteActiveConfigId > 0L){
            //订单使用了促销活动
            PromoteActiveVo promoteActive = PromoteActiveManager.getInstance().getPromoteActive(discountConfig.promoteActiveConfigId);
            promoteActive.totalDiscount = discountConfig.promoteActiveDiscount;
            
            BillRecountUtils.billCalculate2(bill, bill.billItemList, promoteActive, true);
        } else {
            BillRecountUtils.billCalculate2(bill, bill.billItemList, true);
        }

        // The payment subject comes from the order's subjectId; subject is dereferenced below, so
        // the id must map to a known subject.
        StoreSubject subject = MSubjectEnum.getSubjectById(qrDishesOrder.subjectId);


        // One payment for the full orderAmount is created and mapped to a BillPaymentVo; it
        // becomes both billPaymentList and the paymentContent JSON.
        StoreBillPayment storeBillPayment = buildStoreBillPayment(bill, subject, qrDishesOrder.orderAmount);
        BillPaymentVo paymentVo = MappingUtils.mapping(storeBillPayment, BillPaymentVo.class);
        List<BillPaymentVo> billPaymentVoList = Lists.newArrayList(paymentVo);

        //填写已结算单据的结算信息
        bill.IsCheckOuting = 2;
        // Check-out time starts as the order's creation time and is replaced by payTime at the end
        // when payTime is set.
        bill.CheckOutTime = qrDishesOrder.createTime;

        bill.CheckOutPersonID = userInfo.UserID;
        bill.CheckOutPerson = userInfo.UserName;

        // These are set after billCalculate2, so the order's amount replaces the to-pay, paid and
        // invoice totals the calculation produced; cash back and mantissa reduction are zeroed.
        bill.SumToPay = qrDishesOrder.orderAmount;
        bill.SumPaid = qrDishesOrder.orderAmount;
        bill.SumOfInvoice = qrDishesOrder.orderAmount;

        bill.SubjectID = subject.SubjectID;
        bill.SubjectName = subject.SubjectName;

        bill.SumOfCashBack = 0.0d;
        bill.ReduceMantissa = 0.0d;

        bill.paymentContent = CommUtils.parseToPaymentContentJson(billPaymentVoList);

        bill.IsUploaded --;

        // Package and shipping fees, and, when a discount config exists, balcony cost, cover
        // charge, service sum and coupon amount are also copied after the calculation.
        bill.packageFee = qrDishesOrder.packageFee;
        bill.shippingFee = qrDishesOrder.shippingFee;
        if (discountConfig != null){
            bill.BalconyCost = discountConfig.balconyCost;
            bill.coverCharge = discountConfig.coverCharge;
            bill.SumOfService = discountConfig.sumOfService;
            bill.couponAmount = discountConfig.couponAmount;
        }

        bill.billPaymentList = billPaymentVoList;

        bill.Remark = qrDishesOrder.remark;

        // Delivery contact and address go onto the bill; express details come from the
        // deliveryDetails JSON and are skipped when it parses to null.
        bill.mobile = qrDishesOrder.userMobile;
        bill.fullName = qrDishesOrder.userName;
        bill.address = qrDishesOrder.address;
        bill.area = CommUtils.getAreaText(qrDishesOrder);

        QrDishesDeliveryDetail deliveryDetail = JsonUtils.from(qrDishesOrder.deliveryDetails, QrDishesDeliveryDetail.class);
        if (deliveryDetail != null){
            bill.expressCompany = deliveryDetail.express;
            bill.expressCode = deliveryDetail.code;
            bill.expressContact = deliveryDetail.contact;
            bill.expressRemark = deliveryDetail.remark;
        }

        // People count is cleared unless the store runs the QR dishes business type.
        if (CommUtils.isQrDishesBusinessType() == false){
            bill.PeopleCount = 0;
        }

        if (CheckUtils.isEmpty(qrDishesOrder.payTime) == false){
            bill.CheckOutTime = qrDishesOrder.payTime;
        }

        return bill;
    }

    /**
     *
     * @param bill
     * @param userInfo
     * @param orderItems
     * @return
     */
    public static List<BillItemVo> buildBillItemList(StoreBill bill, StoreUser userInfo, List<StoreQrDishesOrderItem> orderItems,
                                                     IStoreMenuDao dao, IStoreMenuSecondCategoryDao daoS, IStoreMenuUnitDao daoU) throws MException {
        // Null or empty order items return null.
        if (CheckUtils.isEmpty(orderItems)){
            return null;
        }

        List<BillItemVo> result = Lists.newArrayList();

        for (StoreQrDishesOrderItem orderItem : orderItems){
            // Each order item must resolve to a menu and its second category; otherwise MENU_NULL
            // or MENU_TYPE_NULL is thrown and no list is returned.
            MenuVo menuVo = dao.getMenuVoByPrimaryKey(orderItem.menuId);
            if (menuVo == null){
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
            }
            
            MenuSecondCategoryVo menuSecondCategoryVo = daoS.getMenuSecondCategoryVoByMenuTypeID(menuVo.MenuTypeID);
            if (menuSecondCategoryVo == null){
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_TYPE_NULL);
            }

            BillItemVo billItem = new BillItemVo();
            result.add(billItem);
            billItem.BillItemID = IdUtils.newId();
            billItem.BillID = bill.BillID;
            billItem.MenuID = orderItem.menuId;
            billItem.MenuName = orderItem.menuName;
            // The order's unit name is matched against the menu's units to find the price code;
            // with no match the code stays null while MenuUnitName keeps the order's text.
            billItem.menuUnitPriceCode = getMenuUnitPriceCode(menuVo, orderItem.menuUnit, daoU);
            billItem.MenuUnitName = orderItem.menuUnit;
            billItem.MenuTypeID = menuVo.MenuTypeID;
            billItem.MenuTypeName = menuVo.MenuTypeName;
            billItem.DepartID = menuSecondCategoryVo.partDepartId;
            billItem.DepartName = menuSecondCategoryVo.partDepartName;
            billItem.passDepartID = menuSecondCategoryVo.passDepartId;
            billItem.passDepartName = menuSecondCategoryVo.passDepartName;
            billItem.DepartTypeID = menuVo.DepartTypeID;
            billItem.DepartTypeName = menuVo.DepartTypeName;

            // Quantity and sale prices come from the order item, not the menu; only the cost and
            // average price come from the menu.
            billItem.AmountOrder = orderItem.itemNum;
            billItem.MenuPrice0 = menuVo.MenuPrice0;
            billItem.avePrice = menuVo.getAvePrice();

            billItem.MenuPrice = orderItem.price;
            billItem.MenuPrice2 = orderItem.memberPrice;

            billItem.Request = orderItem.menuTaste;

            billItem.CreatePersonID = userInfo.UserID;
            billItem.CreatePerson = userInfo.UserName;
            billItem.CreateTime = orderItem.createTime;

            // Discount, member-discount, service and sale-out flags come from the category record
            // fetched through the DAO, unlike buildBillItemVo, which parses the menu's attribute
            // JSON.
            billItem.IsDiscount = menuSecondCategoryVo.enableBillDiscount ? 1 : 0;
            billItem.IsMemberDiscount = menuSecondCategoryVo.enableMemberDiscount ? 1 : 0;
            billItem.IsService = menuSecondCategoryVo.enableService ? 1 : 0;
            billItem.AutoSaleOut = (menuSecondCategoryVo.enableStock && CommonConfigCache.stockSwitch()) ? 1 : 0;

            billItem.DiscountRate = 1D;

            billItem.SumOfTax = orderItem.sumOfTax;
            billItem.TaxRate = orderItem.taxRate;
            billItem.taxType = orderItem.taxType;

            BillItemDiscountConfig discountConfig = new BillItemDiscountConfig();
            // An order discountPrice that differs from MenuPrice marks a single discount, e.g.
            // price 20 with discountPrice 18 gives IsSingleDiscount 1 and qrOrderDiscountType 1;
            // equal prices give 0 for both. The comparison is exact double equality.
            billItem.IsSentMenu = 0;
            billItem.discountPrice = orderItem.discountPrice;
            billItem.IsSingleDiscount = (billItem.MenuPrice == orderItem.discountPrice) ? 0 : 1;
            billItem.DiscountRate = 1D;

            discountConfig.qrOrderDiscountType = (billItem.MenuPrice == orderItem.discountPrice) ? 0 : 1;
            discountConfig.qrOrderDiscountPrice = orderItem.discountPrice;

            // The category rate is only recorded in the config; DiscountRate stays 1. The config
            // is serialized into discountConfigJson, which buildBillItemDiscountConfig later
            // returns instead of rebuilding it.
            double categoryDiscountRate = PromoteActiveManager.getInstance().getCategoryDiscountRate(billItem.MenuTypeID);
            discountConfig.categoryDiscountType = (categoryDiscountRate == 1D ? 0 : 1);
            discountConfig.categoryDiscountRate = categoryDiscountRate;
            discountConfig.billDiscountType = billItem.IsDiscount;
            discountConfig.billDiscountRate = bill.DiscountRate;
            billItem.discountConfigJson = CommUtils.parseBillItemDiscountConfigToJson(discountConfig);

            // A non-empty setInfoJson makes this item a set parent, and the parsed list must be
            // non-empty or BILL_SET_ITEM_NULL is thrown. The parent's BillItemID is already
            // assigned, so children link to it.
            if (CheckUtils.isEmpty(orderItem.setInfoJson) == false){
                //解析套餐
                billItem.MenuSetType = 1;
                List<QrDishesOrderSetItem> setItems = JsonUtils.fromType(orderItem.setInfoJson, new TypeToken<List<QrDishesOrderSetItem>>() {}.getType());
                if (CheckUtils.isEmpty(setItems)){
                    throw MExceptionBuilder.buildException(MExceptionEnum.BILL_SET_ITEM_NULL);
                }

                billItem.setItemList = buildSetBillItemList(bill, userInfo, billItem, setItems, dao, daoS, daoU);
            }
        }

        return result;
    }

    /**
     * @param bill
     * @param userInfo
     * @param billItem
     * @param orderSetItems
     * @return
     */
    private static List<BillItemVo> buildSetBillItemList(StoreBill bill, StoreUser userInfo, BillItemVo billItem,
                                                         List<QrDishesOrderSetItem> orderSetItems,
                                                         IStoreMenuDao dao, IStoreMenuSecondCategoryDao daoS, IStoreMenuUnitDao daoU) throws MException {
        // One child per set entry, each linked to the parent through MenuSetItemID and marked
        // MenuSetType 2; the same MENU_NULL and MENU_TYPE_NULL checks apply.
        List<BillItemVo> result = Lists.newArrayList();

        for (QrDishesOrderSetItem orderSetItem : orderSetItems){
            MenuVo menuVo = dao.getMenuVoByPrimaryKey(orderSetItem.subMenuId);
            if (menuVo == null){
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
            }

            MenuSecondCategoryVo menuSecondCategoryVo = daoS.getMenuSecondCategoryVoByMenuTypeID(menuVo.MenuTypeID);
            if (menuSecondCategoryVo == null){
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_TYPE_NULL);
            }

            BillItemVo childBillItem = new BillItemVo();
            result.add(childBillItem);

            childBillItem.BillItemID = IdUtils.newId();
            childBillItem.BillID = bill.BillID;
            childBillItem.MenuID = orderSetItem.subMenuId;
            childBillItem.MenuName = orderSetItem.subMenuName;
            childBillItem.menuUnitPriceCode = getMenuUnitPriceCode(menuVo, orderSetItem.menuUnit, daoU);
            childBillItem.MenuUnitName = orderSetItem.menuUnit;
            childBillItem.MenuTypeID = menuVo.MenuTypeID;
            childBillItem.MenuTypeName = menuVo.MenuTypeName;
            childBillItem.DepartID = menuSecondCategoryVo.partDepartId;
            childBillItem.DepartName = menuSecondCategoryVo.partDepartName;
            childBillItem.passDepartID = menuSecondCategoryVo.passDepartId;
            childBillItem.passDepartName = menuSecondCategoryVo.passDepartName;
            childBillItem.DepartTypeID = menuVo.DepartTypeID;
            childBillItem.DepartTypeName = menuVo.DepartTypeName;

            // Child quantity scales with the parent's: parent AmountOrder 2 and a per-set amount
            // of 1.5 give 3.0 after decimal2, while MenuSetAmount keeps the per-set 1.5.
            childBillItem.AmountOrder = UnitUtils.decimal2(billItem.AmountOrder * orderSetItem.amount);
            // Children are priced at 0, so the set's charge sits on the parent line.
            childBillItem.MenuPrice0 = 0D;
            childBillItem.MenuPrice = 0D;
            childBillItem.MenuPrice2 = 0D;

            childBillItem.CreatePersonID = userInfo.UserID;
            childBillItem.CreatePerson = userInfo.UserName;
            childBillItem.CreateTime = billItem.CreateTime;

            childBillItem.IsDiscount = menuSecondCategoryVo.enableBillDiscount ? 1 : 0;
            childBillItem.IsMemberDiscount = menuSecondCategoryVo.enableMemberDiscount ? 1 : 0;
            childBillItem.IsService = menuSecondCategoryVo.enableService ? 1 : 0;
            childBillItem.AutoSaleOut = (menuSecondCategoryVo.enableStock && CommonConfigCache.stockSwitch()) ? 1 : 0;

            // Children take the bill header's DiscountRate, whereas the parent was given 1.
            childBillItem.DiscountRate = bill.DiscountRate;

            childBillItem.MenuSetItemID = billItem.BillItemID;
            childBillItem.MenuSetAmount = orderSetItem.amount;
            childBillItem.MenuSetType = 2;
        }

        return result;
    }

    /**
     * 获取menuUnit名称对应的menuUnitPriceCode
     * menuUnit名称可能为空
     * @param menu
     * @param menuUnit
     * @param daoU
     * @return
     * @throws MException
     */
    private static String getMenuUnitPriceCode(MenuVo menu, String menuUnit, IStoreMenuUnitDao daoU) throws MException {
        // Returns null for a null menu, an empty unit name, a menu with no units, or no matching
        // unit.
        if (menu == null || CheckUtils.isEmpty(menuUnit)){
            return null;
        }

        List<StoreMenuUnit> menuUnitList = daoU.getStoreMenuUnitByMenuID(menu.MenuID);
        if (CheckUtils.isEmpty(menuUnitList)){
            return null;
        }

        // Units are compared by display name against the trimmed input and the first equal name
        // wins, e.g. ' Large ' matches a unit whose name is 'Large'.
        for (StoreMenuUnit item : menuUnitList){
            if (CheckUtils.isEquals(CommUtils.getMenuUnitName(item), menuUnit.trim())){
                return item.menuUnitPriceCode;
            }
        }

        return null;
    }



    public static List<StoreBillItemCommission> buildStoreBillItemCommissionList(String billId, List<BillItemVo> billItemVos) {
        // Null or empty items return null; items without commissions are skipped, so the result
        // can be an empty list.
        if (CheckUtils.isEmpty(billItemVos)){
            return null;
        }

        // All commission rows from one call share a single creation timestamp.
        String createTime = TimeUtils.nowDateTime();

        List<StoreBillItemCommission> billItemCommissionList = new ArrayList<>();

        for (BillItemVo itemVo : billItemVos){
            if (CheckUtils.isEmpty(itemVo.billItemCommissionList)){
                continue;
            }

            // The item's own commission objects are added and then stamped with a new code, the
            // bill id and the item's BillItemID. The list holds the same references, so the item's
            // entries change too; only top-level items are read, not setItemList children.
            billItemCommissionList.addAll(itemVo.billItemCommissionList);

            for (StoreBillItemCommission billItemCommission : itemVo.billItemCommissionList){
                billItemCommission.commissionCode = IdUtils.newId();
                billItemCommission.billId = billId;
                billItemCommission.billItemId = itemVo.BillItemID;
                billItemCommission.createTime = createTime;
            }
        }

        return billItemCommissionList;
    }

    public static StoreBill buildStoreBill(BillVo billVo) {
        // Nothing is converted: the BillVo itself is returned typed as StoreBill, so a change
        // through either reference affects the same object.
        return billVo;
    }
}
