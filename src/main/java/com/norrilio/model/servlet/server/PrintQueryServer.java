/*
 * Looks up print records through handlers that take a parameter map and return a JSON string. Each
 * handler takes the identifiers it needs (bill, user, device or print code) from the map and
 * passes them in that order to IPrintQueryService. Whatever the service returns is wrapped with
 * ProxyUtils.toSuccessData, and an MException is printed and returned through
 * ProxyUtils.toJson(e). No state is kept between calls besides the service reference.
 */
package com.norrilio.model.servlet.server;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IPrintQueryService;
import com.norrilio.model.servlet.ProxyUtils;

import java.util.Map;

public class PrintQueryServer {

	@Autowired
	private IPrintQueryService mPrintQueryService;
	
	public String queryTotalPrintBill(Map<String, String> params) {
		String billId = params.get("billId");
		String userId = params.get("userId");
		String devId = params.get("devId");
		try {
			return ProxyUtils.toSuccessData(mPrintQueryService.queryTotalPrintBillVo(billId, userId, devId));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
	public String queryAddMenuPrintBill(Map<String, String> params) {
		// This lookup is keyed by "printCode" instead of "billId", with the user and device
		// identifiers in the same positions as in the other lookups.
		String printCode = params.get("printCode");
		String userId = params.get("userId");
		String devId = params.get("devId");
		try {
			return ProxyUtils.toSuccessData(mPrintQueryService.queryAddMenuPrintBillVo(printCode,userId, devId));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
	// 查询所有加菜打印记录
	public String queryAddMenuPrintBillList(Map<String, String> params) {
		// No user identifier is read here; only the bill and the device go to the service.
		String billId = params.get("billId");
		String devId = params.get("devId");
		try {
			return ProxyUtils.toSuccessData(mPrintQueryService.queryAddMenuPrintBillVoList(billId, devId));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
	public String hasPrintBill(Map<String, String> params) {
		String devId = params.get("devId");
		try {
			// Only the device identifier is used, and the service's answer is sent back as success
			// data.
			return ProxyUtils.toSuccessData(mPrintQueryService.hasPrintBill(devId));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
	/**
	 * The parameter map is ignored and the service is called with no arguments, so the result
	 * cannot depend on the request.
	 */
	public String queryPrintBillList(Map<String, String> params) {
		try {
			return ProxyUtils.toSuccessData(mPrintQueryService.queryPrintBillVoList());
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
	
	public String queryCheckoutPrintBill(Map<String,String> params) {
		String billId = params.get("billId");
		String userId = params.get("userId");
		String devId = params.get("devId");
		try {
			return ProxyUtils.toSuccessData(mPrintQueryService.queryCheckoutPrintBillVo(billId, userId, devId));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
	// 退货账单收银单的打印记录
	public String queryBackGoodsCheckoutPrintBill(Map<String,String> params) {
		// The returns and exchange lookups read the same three keys as the checkout lookup and
		// differ only in the service method they call.
		String billId = params.get("billId");
		String userId = params.get("userId");
		String devId = params.get("devId");
		try {
			return ProxyUtils.toSuccessData(mPrintQueryService.queryBackGoodsCheckoutPrintBillVo(billId, userId, devId));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
	// 换货账单收银单的打印记录
	public String queryChangeGoodsCheckoutPrintBill(Map<String,String> params) {
		String billId = params.get("billId");
		String userId = params.get("userId");
		String devId = params.get("devId");
		try {
			return ProxyUtils.toSuccessData(mPrintQueryService.queryChangeGoodsCheckoutPrintBillVo(billId, userId, devId));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
	
	public String queryCheckoutPrintBillVoListByMainBillID(Map<String,String> params) {
		String billId = params.get("billId");
		String userId = params.get("userId");
		String devId = params.get("devId");
		try {
			return ProxyUtils.toSuccessData(
					mPrintQueryService.queryCheckoutPrintBillVoListByMainBillID(billId, userId, devId));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
}
