/*
 * Holds the ten string values of a card payment on top of Rsp's code and message. Every field
 * starts null and stays null until set. Nothing here checks, trims or converts a value, so the
 * format of each is whatever the filling code stores. A Parcelable subtype such as the one
 * ComAnd.cardPay returns must write and read each field for it to cross the binder.
 */
package com.eldalix.compos.bean;

/**
 * Result of one card payment, filled from the POS 0507 reply.
 */
public class CardPayRsp extends Rsp {

	private String tradeNum;
	private String cardNum;
	private String batchNum;
	private String certificateNum;
	private String authCode;
	private String referenceNum;
	/**
	 * Kept as text in whatever form the reply gives. No date parsing happens here.
	 */
	private String payTime;
	private String issuer;
	private String acquirer;
	/**
	 * May differ from the payType of the QR-code results. Each class stores its own copy.
	 */
	private String payType;

	public String getTradeNum() {
		return tradeNum;
	}

	public void setTradeNum(String tradeNum) {
		this.tradeNum = tradeNum;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getBatchNum() {
		return batchNum;
	}

	public void setBatchNum(String batchNum) {
		this.batchNum = batchNum;
	}

	public String getCertificateNum() {
		return certificateNum;
	}

	public void setCertificateNum(String certificateNum) {
		this.certificateNum = certificateNum;
	}

	public String getAuthCode() {
		return authCode;
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}

	public String getReferenceNum() {
		return referenceNum;
	}

	public void setReferenceNum(String referenceNum) {
		this.referenceNum = referenceNum;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public String getIssuer() {
		return issuer;
	}

	public void setIssuer(String issuer) {
		this.issuer = issuer;
	}

	public String getAcquirer() {
		return acquirer;
	}

	public void setAcquirer(String acquirer) {
		this.acquirer = acquirer;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}
}
