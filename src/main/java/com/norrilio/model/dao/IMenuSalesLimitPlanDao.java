/*
 * Sales limit plans for each menu: a reset that takes no arguments, then updates of plan number,
 * sold-out state and sales number.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreMenuSalesLimitPlan;
import com.norrilio.model.dao.impl.MenuSalesLimitPlanDaoImpl;

@Repository(MenuSalesLimitPlanDaoImpl.class)
public interface IMenuSalesLimitPlanDao {

    void resetSalesLimitPlan() throws MException;

    void updatePlanNumber(String idx, double planNumber) throws MException;

    /**
     * A menu id plus a menu unit id select a plan. The updates use the same pair, with menuUnitId
     * last, after the value, except updatePlanNumber, which takes an idx.
     */
    StoreMenuSalesLimitPlan getByMenuId(String menuId, String menuUnitId) throws MException;

    void updateSalesOutState(String menuId, int outStateCashCard, String menuUnitId) throws MException;

    void updateSalesNumber(String menuId, double salesNumber, String menuUnitId) throws MException;
}
