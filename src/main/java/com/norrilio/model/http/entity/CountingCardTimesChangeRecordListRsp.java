/*
 * Extends Result directly and declares its own data list of StoreCountingCardingTimesChangeRecord,
 * instead of going through ResultData.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreCountingCardingTimesChangeRecord;
import com.norrilio.model.http.Result;

import java.util.List;

public class CountingCardTimesChangeRecordListRsp extends Result {

    public List<StoreCountingCardingTimesChangeRecord> data;

    /**
     * Prints only data, not the fields inherited from Result.
     */
    @Override
    public String toString() {
        return "CountingCardTimesChangeRecordListRsp{" +
                "data=" + data +
                '}';
    }
}
