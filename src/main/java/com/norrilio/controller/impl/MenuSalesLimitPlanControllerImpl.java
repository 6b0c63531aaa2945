/*
 * Passes sales limit plan and sold-out state requests straight to IMenuSalesLimitPlanService,
 * returning its results and letting its MException propagate.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IMenuSalesLimitPlanController;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IMenuSalesLimitPlanService;

public class MenuSalesLimitPlanControllerImpl implements IMenuSalesLimitPlanController {
    @Autowired
    private IMenuSalesLimitPlanService mMenuSalesLimitPlanService;

    /**
     * The add methods take both menuId and menuUnitPriceCode and return the String the service
     * produces.
     */
    @Override
    public String addPlanNumber(String menuId, String menuUnitPriceCode, double planNumber) throws MException {
        return mMenuSalesLimitPlanService.addPlanNumber(menuId, menuUnitPriceCode, planNumber);
    }

    /**
     * The update methods receive only menuId, so any narrowing to a unit happens in the service.
     */
    @Override
    public void updatePlanNumber(String menuId, double planNumber) throws MException {
        mMenuSalesLimitPlanService.updatePlanNumber(menuId, planNumber);
    }

    @Override
    public String addSalesOutState(String menuId, String menuUnitPriceCode, int salesOutState) throws MException {
        return mMenuSalesLimitPlanService.addSalesOutState(menuId, menuUnitPriceCode, salesOutState);
    }

    @Override
    public void updateSalesOutState(String menuId, int salesOutState) throws MException {
        mMenuSalesLimitPlanService.updateSalesOutState(menuId, salesOutState);
    }
}
