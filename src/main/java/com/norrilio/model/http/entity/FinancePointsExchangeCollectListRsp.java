/*
 * Result subclass with its own data list of PointsExchangeCollect; toString prints only that list.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

import java.util.List;

public class FinancePointsExchangeCollectListRsp extends Result {

    public List<PointsExchangeCollect> data;

    @Override
    public String toString() {
        return "FinanceBillListRsp{" +
                "data=" + data +
                '}';
    }

}
