/*
 * Creates a sales promotion activity record for each bill item that has a promotion config and
 * stores the list on the parameter. It is generic over StockParam subtypes, so any chain whose
 * parameter carries storeBillItemList can use it. Day, month, year and timestamp are read once and
 * shared by every record of the call.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StorePromoteActiveRecord;
import com.norrilio.model.service.builder.PromoteActiveBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.chain.stock.StockParam;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class CheckoutCreatePromoteActiveRecordHandler<T extends StockParam> implements IHandler<T> {

    @Override
    public T handleRequest(T param) throws MException {
        if (CheckUtils.isEmpty(param.storeBillItemList)) {
            return param;
        }

        // Time values are taken once before the loop, so all records of one checkout carry the
        // same date keys even if the loop spans a boundary.
        int dayTime = ParseUtils.parseInt(TimeUtils.nowDate2());
        int monthTime = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        int yearTime = ParseUtils.parseInt(TimeUtils.nowYear());
        String timestamp = TimeUtils.nowDateTime();

        List<StorePromoteActiveRecord> list = Lists.newArrayList();
        for (StoreBillItem item : param.storeBillItemList) {
            // A config id of 0 marks an item without a promotion.
            if (item.promoteActiveConfigId == 0L) {
                continue;
            }

            list.add(PromoteActiveBuilder.newStorePromoteActiveRecord(
                    item,
                    "sales",
                    dayTime,
                    monthTime,
                    yearTime,
                    timestamp));
        }

        if (!CheckUtils.isEmpty(list)) {
            list.get(0).billNumber = 1; /* the bill is counted on the first record only */
        }
        // Replaced even when empty; only the early return for an empty item list leaves the
        // earlier value in place.
        param.promoteActiveRecordList = list;

        LogUtils.d("checkout:" + TimeUtils.nowLong());
        return param;
    }

}
