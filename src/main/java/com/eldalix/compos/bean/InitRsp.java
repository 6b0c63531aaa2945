/*
 * Holds the six string codes and names returned by an init, on top of Rsp's code and message. Both
 * groups are plain fields with no checks and may each stay null when the filling code leaves them
 * unset. The ComAidl subtype returned by ComAnd.init must carry every field it should deliver
 * across the binder.
 */
package com.eldalix.compos.bean;

/**
 * Result of the device init: merchant and terminal codes from the server, and the pt-prefixed
 * ones of the payment platform.
 */
public class InitRsp extends Rsp {

	private String merchantCode;
	private String merchantName;
	private String terminalCode;
	/**
	 * The pt-prefixed fields are set through their own setters and have no link in this class to
	 * the other three.
	 */
	private String ptMerchantCode;
	private String ptMerchantName;
	private String ptTerminalCode;

	public String getMerchantCode() {
		return merchantCode;
	}

	public void setMerchantCode(String merchantCode) {
		this.merchantCode = merchantCode;
	}

	public String getMerchantName() {
		return merchantName;
	}

	public void setMerchantName(String merchantName) {
		this.merchantName = merchantName;
	}

	public String getTerminalCode() {
		return terminalCode;
	}

	public void setTerminalCode(String terminalCode) {
		this.terminalCode = terminalCode;
	}

	public String getPtMerchantCode() {
		return ptMerchantCode;
	}

	public void setPtMerchantCode(String ptMerchantCode) {
		this.ptMerchantCode = ptMerchantCode;
	}

	public String getPtMerchantName() {
		return ptMerchantName;
	}

	public void setPtMerchantName(String ptMerchantName) {
		this.ptMerchantName = ptMerchantName;
	}

	public String getPtTerminalCode() {
		return ptTerminalCode;
	}

	public void setPtTerminalCode(String ptTerminalCode) {
		this.ptTerminalCode = ptTerminalCode;
	}
}
