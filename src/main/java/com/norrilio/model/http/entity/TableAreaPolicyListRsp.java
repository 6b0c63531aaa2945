/*
 * Extends Result with a public list of StoreTableAreaPolicy entries that stays null until
 * assigned; toString prints each element through its own toString.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreTableAreaPolicy;
import com.norrilio.model.http.Result;

import java.util.List;

public class TableAreaPolicyListRsp extends Result {
    public List<StoreTableAreaPolicy> data;

    @Override
    public String toString() {
        return "TableAreaPolicyListRsp{" +
                "data=" + data +
                '}';
    }
}
