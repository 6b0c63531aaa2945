/*
 * Keeps the result code and message shared by every result type. A new object reports isInitCode()
 * true until some code calls setRetCode with another value.
 */
package com.eldalix.compos.bean;

/**
 * Base of every result. retCode starts at INIT_CODE, which means no result yet: the callers in
 * RtxCom poll isInitCode() until a worker thread sets a real code.
 */
public class Rsp {

	public static final int INIT_CODE = -999;

	private int retCode = INIT_CODE;
	private String retMsg;

	public int getRetCode() {
		return retCode;
	}

	public void setRetCode(int retCode) {
		this.retCode = retCode;
	}

	public String getRetMsg() {
		return retMsg;
	}

	public void setRetMsg(String retMsg) {
		this.retMsg = retMsg;
	}

	public boolean isInitCode() {
		return retCode == INIT_CODE;
	}

	/**
	 * 设备未连接或未初始化
	 */
	public void setRetMsgDisconnect() {
		// Sets only the message. retCode keeps its value, so if it was never set, isInitCode still
		// reports true.
		this.retMsg = "设备未连接";
	}
}
