/*
 * Result subclass carrying one DodoPayOrderAlipayPartnerInfoData, which it prints together with
 * Result's own toString.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

public class DodoPayOrderAlipayPartnerInfoDataRsp extends Result {
    public DodoPayOrderAlipayPartnerInfoData data;

    @Override
    public String toString() {
        return "DodoPayOrderAlipayPartnerInfoDataRsp{" +
                "data=" + data +
                "} " + super.toString();
    }
}
