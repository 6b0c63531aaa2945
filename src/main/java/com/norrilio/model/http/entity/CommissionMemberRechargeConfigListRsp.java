/*
 * Response extending Result with a list of StoreCommissionMemberRechargeConfig; toString appends
 * Result's own string after the list.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.dao.entity.StoreCommissionMemberRechargeConfig;
import com.norrilio.model.http.Result;

import java.util.List;

public class CommissionMemberRechargeConfigListRsp extends Result {

    public List<StoreCommissionMemberRechargeConfig> data;

    @Override
    public String toString() {
        return "CommissionMemberRechargeConfigListRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
