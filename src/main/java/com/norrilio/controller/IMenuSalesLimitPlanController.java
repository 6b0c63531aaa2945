/*
 * Declares create and update calls for per-goods, per-date sales limits. The add methods take
 * menuId and planDate and return a String, while the update methods take a planId, with the
 * sold-out state as an int and the plan number as a double.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.impl.MenuSalesLimitPlanControllerImpl;
import com.norrilio.exception.MException;

@Controller(MenuSalesLimitPlanControllerImpl.class)
public interface IMenuSalesLimitPlanController {

    /**
     * 增加限量售罄
     */
    String addSalesOutState(String menuId, String planDate, int salesOutState) throws MException;

    /**
     * 更新限量售罄状态
     */
    void updateSalesOutState(String planId, int salesOutState) throws MException;

    /**
     * 增加限量计划数量
     */
    String addPlanNumber(String menuId, String planDate, double planNumber) throws MException;

    /**
     * 更新限量计划数量
     */
    void updatePlanNumber(String planId, double planNumber) throws MException;

}
