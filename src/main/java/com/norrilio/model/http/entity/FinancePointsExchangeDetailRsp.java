/*
 * Result subclass carrying one PointsExchangeRecord in data; toString prints only that field.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

public class FinancePointsExchangeDetailRsp extends Result {

    public PointsExchangeRecord data;

    @Override
    public String toString() {
        return "FinancePointsExchangeDetailRsp{" +
                "data=" + data +
                '}';
    }

}
