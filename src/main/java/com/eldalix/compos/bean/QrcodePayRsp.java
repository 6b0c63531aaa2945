/*
 * Holds the three strings of a QR-code payment on top of Rsp's code and message. All three start
 * null and are never checked here.
 */
package com.eldalix.compos.bean;

/**
 * Result of one QR-code payment. serialNum is the order number sent to the server.
 */
public class QrcodePayRsp extends Rsp {

	private String serialNum;
	private String tradeNum;
	private String payType;

	public String getSerialNum() {
		return serialNum;
	}

	public void setSerialNum(String serialNum) {
		this.serialNum = serialNum;
	}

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
