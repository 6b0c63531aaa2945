/*
 * Result response with a Data payload that pairs a list of SystemValueAddedServiceRecord entries
 * with a long lastId.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;
import com.norrilio.model.http.Result;

import java.util.List;

public class ValueAddedServicePayRecordListRsp extends Result {

    public Data data;

    @Override
    public String toString() {
        return "ValueAddedServicePayResultListRsp{" +
                "data=" + data +
                '}';
    }

    /**
     * Non-static inner class, so each instance needs an enclosing response, e.g. rsp.new Data();
     * lastId is a primitive long and stays 0 when unset.
     */
    public class Data {
        public long lastId;
        public List<SystemValueAddedServiceRecord> list;
        @Override
        public String toString() {
            return "Data{" +
                    "lastId=" + lastId +
                    ", list=" + list +
                    '}';
        }
    }
}
