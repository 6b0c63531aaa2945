/*
 * Result subclass with flat public fields: ids, client data, amount, trade number and tokens,
 * followed by the four bill fields also found in AlipayFacePayData. It defines no toString.
 */
package com.norrilio.model.http.entity;

import com.norrilio.model.http.Result;

public class AlipayfaceResult extends Result {
    public String zimId;
    public String zimInitClientData;
    public String appId;
    public String partnerId;
    public double amount;
    public String outTradeNo;
    public String metaInfo;
    public String fToken;

    public String outTradeCode;
    public String billId;
    public String subjectID;
    public String subjectName;
}
