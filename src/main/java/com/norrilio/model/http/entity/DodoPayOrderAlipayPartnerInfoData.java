/*
 * Holds two strings, appId and partnerId, and toString prints both quoted.
 */
package com.norrilio.model.http.entity;

public class DodoPayOrderAlipayPartnerInfoData {

    public String appId;
    public String partnerId;

    @Override
    public String toString() {
        return "DodoPayOrderAlipayPartnerInfoData{" +
                "appId='" + appId + '\'' +
                ", partnerId='" + partnerId + '\'' +
                '}';
    }
}
