/*
 * Result response carrying the same SystemValueAddedServiceRecord type as
 * ValueAddedServicePayRecordListRsp, but as a bare list with no lastId; toString omits inherited
 * Result fields.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;
import com.norrilio.model.http.Result;

import java.util.List;

public class ValueAddedServicePayResultListRsp extends Result {

    public List<SystemValueAddedServiceRecord> data;

    @Override
    public String toString() {
        return "ValueAddedServicePayResultListRsp{" +
                "data=" + data +
                '}';
    }
}
