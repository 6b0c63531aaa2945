/*
 * Declares sales-limit plan operations. The two add methods take a menu id and a store menu uid
 * and return a String. The updates address a plan by salesLimitPlanUID, with a double planNumber
 * or an int saleOutState.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.MenuSalesLimitPlanServiceImpl;
import com.norrilio.model.service.impl.MenuSalesLimitPlanServiceImplProxy;

@Service(value = MenuSalesLimitPlanServiceImpl.class, proxy = MenuSalesLimitPlanServiceImplProxy.class)
public interface IMenuSalesLimitPlanService {
	public String addPlanNumber(String menuID, String storeMenuUID, double planNumber) throws MException;
	
	public void updatePlanNumber(String salesLimitPlanUID, double planNumber) throws MException;
	
	public String addSalesOutState(String menuID, String storeMenuUID, int saleOutState) throws MException;
	
	public void updateSalesOutState(String salesLimitPlanUID, int saleOutState) throws MException;
	
	/**
	 * Takes no arguments, so it cannot be limited to one menu.
	 */
	public void resetSalesLimitPlan() throws MException;
}
