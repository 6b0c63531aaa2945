/*
 * Writes a cancel promotion record for each reversed bill item that carries a non-zero
 * promoteActiveConfigId. Each record is stamped with today's day, month and year numbers and the
 * current date-time. The records go to param.promoteActiveRecordList and are inserted in one
 * batch. The constructor's flag sets the billNumber on the first record only.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.service.builder.PromoteActiveBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

public class ReverseCheckoutCreatePromoteActiveRecordHandler implements IHandler<CheckoutParam> {

    private boolean mIsBackGoods;

    public ReverseCheckoutCreatePromoteActiveRecordHandler(boolean isBackGoods) {
        mIsBackGoods = isBackGoods;
    }

    @Override
    public CheckoutParam handleRequest(CheckoutParam param) throws MException {
        if (CheckUtils.isEmpty(param.storeBillItemList)) return param;

        // The period numbers and timestamp are read once before the loop, so all records of one
        // call share the same values.
        int dayNum = ParseUtils.parseInt(TimeUtils.nowDate2());
        int monthNum = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
        int yearNum = ParseUtils.parseInt(TimeUtils.nowYear());
        String dateTime = TimeUtils.nowDateTime();

        param.promoteActiveRecordList = Lists.newArrayList();

        for (StoreBillItem storeBillItem : param.storeBillItemList) {
            if (storeBillItem.promoteActiveConfigId == 0) continue;

            param.promoteActiveRecordList.add(PromoteActiveBuilder.newStorePromoteActiveRecord(storeBillItem, "cancel",
                    dayNum, monthNum, yearNum, dateTime));
        }

        if (!CheckUtils.isEmpty(param.promoteActiveRecordList)) {
            // Only the first record gets this value: 0 when built for returned goods, -1
            // otherwise; the remaining records keep what the builder set.
            param.promoteActiveRecordList.get(0).billNumber = mIsBackGoods ? 0 : -1;
        }

        DbUtils.insertBatch(param.promoteActiveRecordList);

        return param;
    }
}
