/*
 * Holds the eight string values of a card reversal on top of Rsp's code and message. Every field
 * starts null, and nothing here checks or converts them. As with CardPayRsp, the subtype returned
 * by ComAnd.cardReverse carries these fields through the binder only if it writes and reads each
 * of them.
 */
package com.eldalix.compos.bean;

/**
 * Result of one card reversal, filled from the POS 0513 reply.
 */
public class CardReverseRsp extends Rsp {

	private String reverseNum;
	private String batchNum;
	private String certificateNum;
	private String authCode;
	private String referenceNum;
	/**
	 * Text as received. No parsing into a date happens here.
	 */
	private String reverseTime;
	private String issuer;
	private String acquirer;

	public String getReverseNum() {
		return reverseNum;
	}

	public void setReverseNum(String reverseNum) {
		this.reverseNum = reverseNum;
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

	public String getReverseTime() {
		return reverseTime;
	}

	public void setReverseTime(String reverseTime) {
		this.reverseTime = reverseTime;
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
}
