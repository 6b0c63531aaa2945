/*
 * Response extending Result with a list of StoreCommissionMenuConfig, and toString appends
 * Result's own string.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreCommissionMenuConfig;
import com.norrilio.model.http.Result;

import java.util.List;

public class CommissionMenuConfigListRsp extends Result {

    public List<StoreCommissionMenuConfig> data;

    @Override
    public String toString() {
        return "CommissionMenuConfigListRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
