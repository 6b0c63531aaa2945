/*
 * Looks up the QR payment result for "billId" by calling IStoreQrPayResultDao directly, with no
 * service in between. It returns the result as success data, or an MException as a JSON error.
 */
package com.norrilio.model.servlet.server;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreQrPayResultDao;
import com.norrilio.model.servlet.ProxyUtils;

import java.util.Map;

public class QrPayResultServer {

	@Autowired
	private IStoreQrPayResultDao mStoreQrPayResultDao;

	public String getQrPayResultByBillId(Map<String, String> params) {
		String billId = params.get("billId");
		try {
			return ProxyUtils.toSuccessData(mStoreQrPayResultDao.getQrPayResultByBillId(billId));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
}
