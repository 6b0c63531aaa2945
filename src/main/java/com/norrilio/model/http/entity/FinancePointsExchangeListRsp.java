/*
 * Result subclass whose data holds a list of PointsExchangeRecord and a long lastId.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

import java.util.List;

public class FinancePointsExchangeListRsp extends Result {

    public Data data;

    @Override
    public String toString() {
        return "FinanceBillListRsp{" +
                "data=" + data +
                '}';
    }

    /**
     * A non-static inner class, so new Data() needs an enclosing FinancePointsExchangeListRsp.
     * lastId defaults to 0 when unset.
     */
    public class Data {

        public List<PointsExchangeRecord> list;
        public long lastId;

        @Override
        public String toString() {
            return "Data{" +
                    "list=" + list +
                    ", lastId=" + lastId +
                    '}';
        }
    }

}
