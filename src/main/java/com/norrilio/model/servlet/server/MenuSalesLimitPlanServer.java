/*
 * Forwards sales-limit plan edits from request maps to the injected IMenuSalesLimitPlanService.
 * The update methods address an existing plan by planCode and report success as
 * ProxyUtils.toJson(true). The add methods identify a menu and a price code and return the service
 * result through toSuccessData. Any MException is printed and returned as JSON.
 */
package com.norrilio.model.servlet.server;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IMenuSalesLimitPlanService;
import com.norrilio.model.servlet.ProxyUtils;
import com.norrilio.util.ParseUtils;

import java.util.Map;

public class MenuSalesLimitPlanServer {
	@Autowired
	private IMenuSalesLimitPlanService mMenuSalesLimitPlanService;

	public String updatePlanNumber(Map<String, String> map) {
		try {
			String planCode = map.get("planCode");
			// planNumber is parsed as a double, so fractional amounts such as 2.5 pass through
			// unchanged.
			double planNumber = ParseUtils.parseDouble(map.get("planNumber"));

			mMenuSalesLimitPlanService.updatePlanNumber(planCode, planNumber);

			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String updateSalesOutState(Map<String, String> map) {
		try {
			String planCode = map.get("planCode");
			// salesOutState is an int code passed on as it is; this class does not check its
			// range.
			int salesOutState = ParseUtils.parseInt(map.get("salesOutState"));

			mMenuSalesLimitPlanService.updateSalesOutState(planCode,
					salesOutState);

			return ProxyUtils.toJson(true);
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	/**
	 * Creating a plan returns the service's result, whereas updatePlanNumber returns only true.
	 */
	public String addPlanNumber(Map<String, String> map) {
		try {
			String menuId = map.get("menuId");
			String menuUnitPriceCode = map.get("menuUnitPriceCode");
			double planNumber = ParseUtils.parseDouble(map.get("planNumber"));

			return ProxyUtils.toSuccessData(mMenuSalesLimitPlanService
					.addPlanNumber(menuId, menuUnitPriceCode, planNumber));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}

	public String addSalesOutState(Map<String, String> map) {
		try {
			String menuId = map.get("menuId");
			String menuUnitPriceCode = map.get("menuUnitPriceCode");
			int salesOutState = ParseUtils.parseInt(map.get("salesOutState"));

			return ProxyUtils.toSuccessData(mMenuSalesLimitPlanService
					.addSalesOutState(menuId, menuUnitPriceCode, salesOutState));
		} catch (MException e) {
			e.printStackTrace();
			return ProxyUtils.toJson(e);
		}
	}
}
