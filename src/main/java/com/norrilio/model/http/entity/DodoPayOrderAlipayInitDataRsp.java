/*
 * Result subclass carrying one DodoPayOrderAlipayInitData. toString also appends Result's own
 * toString.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

public class DodoPayOrderAlipayInitDataRsp extends Result {
    public DodoPayOrderAlipayInitData data;

    @Override
    public String toString() {
        return "DodoPayOrderAlipayInitDataRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
