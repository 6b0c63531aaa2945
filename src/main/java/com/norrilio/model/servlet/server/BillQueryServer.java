/*
 * Read-only bill lookups over string parameters. Each method converts its keys, asks the injected
 * IBillQueryService, and wraps the returned value with ProxyUtils.toSuccessData, or returns the
 * MException as JSON. No method here answers a bare true, since every query has a value to send
 * back.
 */
package com.norrilio.model.servlet.server;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IBillQueryService;
import com.norrilio.model.servlet.ProxyUtils;
import com.norrilio.util.ParseUtils;

import java.util.Map;

/**
 * 账单查询服务类
 *
 */
public class BillQueryServer {

	@Autowired
	private IBillQueryService mBillQueryService;

	public BillQueryServer() {
	}
	
	public String queryBill(Map<String, String> params) {
		
		String billId = params.get("billId");
		try {
			return ProxyUtils.toSuccessData(mBillQueryService.queryBill(billId));
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	/**
	 * Looks up by tableId rather than billId, unlike the other queries here.
	 */
	public String queryLastSubTableId(Map<String, String> params) {
		
		String tableId = params.get("tableId");
		try {
			return ProxyUtils.toSuccessData(mBillQueryService.queryLastSubTableId(tableId));
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	public String queryCheckoutBill(Map<String, String> params) {
		
		String billId = params.get("billId");
		try {
			return ProxyUtils.toSuccessData(mBillQueryService.queryCheckoutBill(billId));
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	public String queryCheckoutBillList(Map<String, String> params) {
		
		// All five values are parsed into primitives before the service call. pageNo and pageSize
		// are forwarded unchanged, so paging rules such as where numbering starts live in the
		// service.
		int billType = ParseUtils.parseInt(params.get("billType"));
		long startTime = ParseUtils.parseLong(params.get("startTime"));
		long endTime = ParseUtils.parseLong(params.get("endTime"));
		int pageNo = ParseUtils.parseInt(params.get("pageNo"));
		int pageSize = ParseUtils.parseInt(params.get("pageSize"));
		
		try {
			
			return ProxyUtils.toSuccessData(mBillQueryService.queryCheckoutBillList(billType, startTime, endTime, pageNo, pageSize));
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
	
	public String queryCheckoutBillVoListBySearchText(Map<String, String> params) {
		
		// searchText is passed unparsed, so a missing key reaches the service as the null that
		// Map.get returns.
		String searchText = params.get("searchText");
		int pageNo = ParseUtils.parseInt(params.get("pageNo"));
		int pageSize = ParseUtils.parseInt(params.get("pageSize"));
		
		try {
			
			return ProxyUtils.toSuccessData(mBillQueryService.queryCheckoutBillVoListBySearchText(searchText, pageNo, pageSize));
		} catch (MException e) {
			e.printStackTrace();
			
			return ProxyUtils.toJson(e);
		}
	}
}
