/*
 * Builds a promotion usage record from a bill item, with the caller supplying the date stamps.
 */
package com.norrilio.model.service.builder;

import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StorePromoteActiveRecord;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.UnitUtils;

public class PromoteActiveBuilder {
    /**
     * The discount is the per-unit promoteActiveDiscount times the quantity: for example, 1.25 × 3
     * gives 3.75. For "cancel", the quantity and discount are then negated to -3 and -3.75. This
     * uses plain negation, so an item quantity that is already negative becomes positive.
     */
    public static StorePromoteActiveRecord newStorePromoteActiveRecord(
            StoreBillItem item,
            String type,
            int dayNumber,
            int monthNumber,
            int yearNumber,
            String createTime){
        StorePromoteActiveRecord record = new StorePromoteActiveRecord();
        record.recordCode = IdUtils.newId();
        record.billId = item.BillID;
        record.type = type;
        record.configId = item.promoteActiveConfigId;
        record.configName = item.promoteActiveConfigName;
        record.goodsId = item.MenuID;
        record.goodsName = CommUtils.getMenuNameText(item);
        record.goodsNumber = item.AmountOrder;
        record.discount = UnitUtils.decimal2(item.promoteActiveDiscount*item.AmountOrder);
        record.dayNumber = dayNumber;
        record.monthNumber = monthNumber;
        record.yearNumber = yearNumber;
        record.createTime = createTime;
        if(CheckUtils.isEquals(type,"cancel")){
            record.goodsNumber = -record.goodsNumber;
            record.discount = -record.discount;
        }
        return record;
    }
}
