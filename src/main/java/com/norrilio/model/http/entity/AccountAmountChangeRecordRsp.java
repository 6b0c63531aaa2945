/*
 * Response extending Result whose nested Data holds a DetailArray list of
 * StoreAccountAmountChangeRecord entries.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreAccountAmountChangeRecord;
import com.norrilio.model.http.Result;

import java.util.List;

public class AccountAmountChangeRecordRsp extends Result {
    public Data data;

    /**
     * Non-static inner class, so building one by hand needs an enclosing response, as in rsp.new
     * Data().
     */
    public class Data {
        public List<StoreAccountAmountChangeRecord> DetailArray;

        @Override
        public String toString() {
            return "Data{" +
                    "DetailArray=" + DetailArray +
                    '}';
        }
    }
}
