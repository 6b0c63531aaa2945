/*
 * Holds the trade number and pay type found by a QR-code query. Both start null.
 */
package com.eldalix.compos.bean;

/**
 * Result of a QR-code payment query.
 */
public class QrcodeQueryRsp extends Rsp {

	private String tradeNum;
	private String payType;

	public String getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}
}
