/*
 * Deletes a kitchen print record by passing the "billId" parameter to
 * IPrintKitchenService.deletePrintBillVo. The reply is true on success or the serialized
 * MException.
 */
package com.norrilio.model.servlet.server;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IPrintKitchenService;
import com.norrilio.model.servlet.ProxyUtils;

import java.util.Map;

public class PrintKitchenServer {

	@Autowired
	private IPrintKitchenService mPrintKitchenService;

	public String deletePrintBill(Map<String, String> params) {
		String billId = params.get("billId");
		try {
			mPrintKitchenService.deletePrintBillVo(billId);
			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
}
