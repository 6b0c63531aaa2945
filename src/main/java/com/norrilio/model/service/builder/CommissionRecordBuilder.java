/*
 * Builds StoreCommissionRecord entities from four sources: a bill item, a bill item's per-staff
 * commission rows, a counting card or its config, and member recharge commissions. Every builder
 * gives each record a fresh IdUtils id, then stamps it with the current day, month and year
 * numbers and the creation time. A record of type "cancel" always gets negative quantity and
 * amounts through -Math.abs; other types copy the source values as they are. The newCancelList
 * overloads change the records they are given and return that same list, so the caller's objects
 * become cancel entries. Only the counting-card builders compute a commission; the others copy
 * totals from their source.
 */
package com.norrilio.model.service.builder;

import com.norrilio.R;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.dao.entity.StoreMemberRechargeCommission;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.model.http.entity.CountingCardConfig;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

public class CommissionRecordBuilder {

    /**
     * Builds one record for a bill item that carries its own commission user, type and value. For
     * "cancel", the quantity, consume and commission are negative whatever sign the item holds:
     * AmountOrder 2 and AmountOrder -2 both give -2. Any other type copies the values unchanged,
     * so a negative item quantity stays negative. totalDeductCost is not set here.
     */
    public static StoreCommissionRecord newStoreCommissionRecord(StoreBillItem item,
                                                                 String type){
        StoreCommissionRecord record = new StoreCommissionRecord();
        record.commissionRecordCode = IdUtils.newId();
        record.billId = item.BillID;
        record.billItemId = item.BillItemID;
        record.type = type;
        record.goodsId = item.MenuID;
        record.goodsName = CommUtils.getMenuNameText(item);
        record.commissionUserId = item.commissionUserId;
        record.commissionUserName = item.commissionUserName;
        record.commissionType = item.commissionType;
        record.commissionValue = item.commissionValue;
        record.goodsNumber = CheckUtils.isEquals(type,"cancel")
                ?-Math.abs(item.AmountOrder):item.AmountOrder;
        record.totalConsume = CheckUtils.isEquals(type,"cancel")
                ?-Math.abs(item.totalGoodsConsume):item.totalGoodsConsume;
        record.totalCommission = CheckUtils.isEquals(type,"cancel")
                ?-Math.abs(item.totalCommission):item.totalCommission;
        record.dayNumber = ParseUtils.parseInt(TimeUtils.nowDate2());
        record.monthNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        record.yearNumber = ParseUtils.parseInt(TimeUtils.nowYear());
        record.createTime = TimeUtils.nowDateTime();
        return record;
    }

    /**
     * Builds one record per commission row. All records share the item's bill, item id, goods id
     * and goods name, and an empty row list gives an empty result. Each record is added to the
     * list before its fields are filled. This still works because the list holds the same object
     * that is filled in afterwards.
     */
    public static List<StoreCommissionRecord> newStoreCommissionRecordList(StoreBillItem item,
                                                                String type,
                                                                List<StoreBillItemCommission> itemCommissionList){
        List<StoreCommissionRecord> commissionRecordList = new ArrayList<>();

        for(StoreBillItemCommission itemCommission:itemCommissionList) {
            StoreCommissionRecord record = new StoreCommissionRecord();
            commissionRecordList.add(record);
            record.commissionRecordCode = IdUtils.newId();
            record.billId = item.BillID;
            record.billItemId = item.BillItemID;
            record.type = type;
            record.goodsId = item.MenuID;
            record.goodsName = CommUtils.getMenuNameText(item);
            record.commissionUserId = itemCommission.userId;
            record.commissionUserName = itemCommission.userName;
            record.specifySwitch = itemCommission.specifySwitch;
            // Member rates are used only when memberSwitch and isMember are both true.
            // specifySwitch then picks between the specified and unspecified pair within that
            // tier. For example, with memberSwitch on and isMember off, the non-member
            // specifyType/specifyAmount or unspecifyType/unspecifyAmount apply.
            if(BooleanEnum.toBoolean(itemCommission.memberSwitch)
                    &&BooleanEnum.toBoolean(itemCommission.isMember)){
                record.commissionType = BooleanEnum.toBoolean(itemCommission.specifySwitch)
                        ?itemCommission.memberSpecifyType
                        :itemCommission.memberUnspecifyType;
                record.commissionValue = BooleanEnum.toBoolean(itemCommission.specifySwitch)
                        ?itemCommission.memberSpecifyAmount
                        :itemCommission.memberUnspecifyAmount;
            }else {
                record.commissionType = BooleanEnum.toBoolean(itemCommission.specifySwitch)
                        ?itemCommission.specifyType
                        :itemCommission.unspecifyType;
                record.commissionValue = BooleanEnum.toBoolean(itemCommission.specifySwitch)
                        ?itemCommission.specifyAmount
                        :itemCommission.unspecifyAmount;
            }
            // Applies the same cancel sign rule as the single-item builder, and here it also
            // covers totalDeductCost. The values come from the commission row, not from the item.
            record.goodsNumber = CheckUtils.isEquals(type,"cancel")
                    ?-Math.abs(itemCommission.menuNumber):itemCommission.menuNumber;
            record.totalConsume = CheckUtils.isEquals(type,"cancel")
                    ?-Math.abs(itemCommission.totalConsume):itemCommission.totalConsume;
            record.totalCommission = CheckUtils.isEquals(type,"cancel")
                    ?-Math.abs(itemCommission.totalCommission):itemCommission.totalCommission;
            record.totalDeductCost = CheckUtils.isEquals(type,"cancel")
                    ?-Math.abs(itemCommission.totalDeductCost):itemCommission.totalDeductCost;
            // The clock is read again for each record rather than once for the whole list.
            record.dayNumber = ParseUtils.parseInt(TimeUtils.nowDate2());
            record.monthNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
            record.yearNumber = ParseUtils.parseInt(TimeUtils.nowYear());
            record.createTime = TimeUtils.nowDateTime();
        }
        return commissionRecordList;
    }

    /**
     * Turns existing records for an item into cancel records in place, scaling each commission to
     * the quantity being cancelled. For example, a record with totalCommission 30 and goodsNumber
     * 3, cancelled with item AmountOrder 2, gives 30/3*2 = 20, stored as -20.00. The commission
     * line must run before goodsNumber is overwritten, because it divides by the old quantity.
     * totalConsume is not scaled: every record takes the item's whole totalGoodsConsume.
     */
    public static List<StoreCommissionRecord> newCancelList(
            StoreBillItem item,
            List<StoreCommissionRecord> commissionRecordList){
        // An empty list is handed back untouched, with no records built.
        if(CheckUtils.isEmpty(commissionRecordList)){
            return commissionRecordList;
        }
        for(StoreCommissionRecord record:commissionRecordList){
            record.totalConsume = -Math.abs(item.totalGoodsConsume);
            record.totalCommission = -Math.abs(UnitUtils.decimal2(record.totalCommission/record.goodsNumber*item.AmountOrder));
            record.goodsNumber = -Math.abs(item.AmountOrder);
            // The record gets a new code, the current date stamps and upload 0. The cancel entry
            // is therefore dated when the cancellation happens, not when the sale happened.
            record.commissionRecordCode = IdUtils.newId();
            record.type = "cancel";
            record.dayNumber = ParseUtils.parseInt(TimeUtils.nowDate2());
            record.monthNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
            record.yearNumber = ParseUtils.parseInt(TimeUtils.nowYear());
            record.createTime = TimeUtils.nowDateTime();
            record.upload = 0;
        }
        return commissionRecordList;
    }

    /**
     * Fully reverses records without rescaling: consume, commission, deduct cost and quantity are
     * all made negative. Because -Math.abs is used, values that are already negative stay
     * negative, so running this twice on the same records gives the same amounts.
     */
    public static List<StoreCommissionRecord> newCancelList(
            List<StoreCommissionRecord> commissionRecordList){
        if(CheckUtils.isEmpty(commissionRecordList)){
            return commissionRecordList;
        }
        for(StoreCommissionRecord record:commissionRecordList){
            record.totalConsume = -Math.abs(record.totalConsume);
            record.totalCommission = -Math.abs(record.totalCommission);
            record.totalDeductCost = -Math.abs(record.totalDeductCost);
            record.goodsNumber = -Math.abs(record.goodsNumber);
            record.commissionRecordCode = IdUtils.newId();
            record.type = "cancel";
            record.dayNumber = ParseUtils.parseInt(TimeUtils.nowDate2());
            record.monthNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
            record.yearNumber = ParseUtils.parseInt(TimeUtils.nowYear());
            record.createTime = TimeUtils.nowDateTime();
            record.upload = 0;
        }
        return commissionRecordList;
    }

    /**
     * Builds a counting-card sale for a config and an explicitly given staff member. When
     * commissionType is 0, the commission is value × count; otherwise it is consume × value. For
     * example, type 0 with value 5 and count 3 gives 15.00, and type 1 with value 0.1 and consume
     * 200 gives 20.00.
     */
    public static StoreCommissionRecord newStoreCommissionRecord(String billId,
                                                                 CountingCardConfig countingCardConfig,
                                                                 double goodsNumber,
                                                                 String userId,
                                                                 String userName,
                                                                 double goodsPrice) {
        StoreCommissionRecord record = new StoreCommissionRecord();
        record.commissionRecordCode = IdUtils.newId();
        record.billId = billId;
        record.type = "sales";
        record.goodsId = String.valueOf(countingCardConfig.id);
        record.goodsName = countingCardConfig.cardName;
        record.goodsNumber = goodsNumber;
        record.commissionUserId = userId;
        record.commissionUserName = userName;
        record.commissionType = countingCardConfig.commissionType;
        record.commissionValue = countingCardConfig.commissionValue;
        record.totalConsume = goodsPrice;
        //提成类型为0时按次数提成，否则按消费金额比例提成
            record.totalCommission = UnitUtils.decimal2(record.commissionType == 0
                    ?(record.commissionValue) * (record.goodsNumber)
                    : (record.totalConsume) * (record.commissionValue));
        record.dayNumber = ParseUtils.parseInt(TimeUtils.nowDate2());
        record.monthNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        record.yearNumber = ParseUtils.parseInt(TimeUtils.nowYear());
        record.createTime = TimeUtils.nowDateTime();
        return record;
    }

    /**
     * Works the same way as the config overload, but the goods id (configId), the staff member and
     * the rates all come from the CountingCard itself.
     */
    public static StoreCommissionRecord newStoreCommissionRecord(String billId,
                                                                 CountingCard countingCard,
                                                                 double goodsNumber,
                                                                 double goodsPrice) {
        StoreCommissionRecord record = new StoreCommissionRecord();
        record.commissionRecordCode = IdUtils.newId();
        record.billId = billId;
        record.type = "sales";
        record.goodsId = String.valueOf(countingCard.configId);
        record.goodsName = countingCard.cardName;
        record.goodsNumber = goodsNumber;
        record.commissionUserId = countingCard.commissionUserId;
        record.commissionUserName = countingCard.commissionUserName;
        record.commissionType = countingCard.commissionType;
        record.commissionValue = countingCard.commissionValue;
        record.totalConsume = goodsPrice;
        //提成类型为0时按次数提成，否则按消费金额比例提成
        record.totalCommission = UnitUtils.decimal2(record.commissionType == 0
                ?(record.commissionValue) * (record.goodsNumber)
                : (record.totalConsume) * (record.commissionValue));
        record.dayNumber = ParseUtils.parseInt(TimeUtils.nowDate2());
        record.monthNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        record.yearNumber = ParseUtils.parseInt(TimeUtils.nowYear());
        record.createTime = TimeUtils.nowDateTime();
        return record;
    }

    /**
     * Builds one "sales" record per recharge commission, with recordType "recharge". goodsNumber
     * is fixed at 1, goodsId is the member id, and goodsName is the resource format filled with
     * the member's name. Consume and commission are copied rather than computed.
     */
    public static List<StoreCommissionRecord> newStoreCommissionRecordList(String billId,
                                                                 List<StoreMemberRechargeCommission> list) {
        List<StoreCommissionRecord> commissionRecordList = new ArrayList<>();
        for(StoreMemberRechargeCommission rechargeCommission:list) {
            // Writes the bill id back into the caller's recharge entry before copying it, so the
            // input list is changed too.
            rechargeCommission.billId = billId;
            StoreCommissionRecord record = new StoreCommissionRecord();
            commissionRecordList.add(record);
            record.commissionRecordCode = IdUtils.newId();
            record.billId = rechargeCommission.billId;
            record.type = "sales";
            record.recordType = "recharge";
            record.goodsId = String.valueOf(rechargeCommission.memberId);
            record.goodsName = ResUtils.getString(R.string.member_recharge_format,rechargeCommission.memberName);
            record.commissionUserId = rechargeCommission.userId;
            record.commissionUserName = rechargeCommission.userName;
            record.commissionType = rechargeCommission.commissionType;
            record.commissionValue = rechargeCommission.commissionAmount;
            record.goodsNumber = 1;
            record.totalConsume = rechargeCommission.totalConsume;
            record.totalCommission = rechargeCommission.totalCommission;
            record.dayNumber = ParseUtils.parseInt(TimeUtils.nowDate2());
            record.monthNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
            record.yearNumber = ParseUtils.parseInt(TimeUtils.nowYear());
            record.createTime = TimeUtils.nowDateTime();
        }
        return commissionRecordList;
    }
}
