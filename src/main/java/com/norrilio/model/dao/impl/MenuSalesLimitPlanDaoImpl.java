/*
 * Keeps per-menu sales limit counters in StoreMenuSalesLimitPlan, where remainNumber tracks
 * planNumber minus salesNumber. The update methods locate a plan by its planCode column, passed in
 * as planId. Numbers are bound as text through String.valueOf, e.g. 3.0 becomes "3.0".
 */
package com.norrilio.model.dao.impl;

import com.norrilio.exception.MException;
import com.norrilio.model.dao.IMenuSalesLimitPlanDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenuSalesLimitPlan;
import com.norrilio.util.CheckUtils;

public class MenuSalesLimitPlanDaoImpl implements IMenuSalesLimitPlanDao {

	@Override
	public void resetSalesLimitPlan() throws MException {
		// Resets every plan at once: sales go to 0, the remaining count returns to the full plan
		// and the sold-out state goes to 0.
		DbUtils.execSql("update StoreMenuSalesLimitPlan set salesNumber=0, remainNumber=planNumber, salesOutState=0");
	}

	@Override
	public void updatePlanNumber(String planId, double planNumber)
			throws MException {
		// remainNumber is recomputed from the new plan and the sales so far. For example,
		// planNumber 10 with salesNumber 3 leaves remainNumber 7.
		DbUtils.execSql("update StoreMenuSalesLimitPlan set planNumber=?, remainNumber=?-salesNumber where planCode=?", String.valueOf(planNumber), String.valueOf(planNumber), planId);
	}

	@Override
	public void updateSalesNumber(String planId, double number, String lastSalesTime)
			throws MException {
		// Both counters move by the same amount, so selling 2 from salesNumber 3 and remainNumber
		// 7 gives 5 and 5. The sold-out state is not touched here.
		DbUtils.execSql("update StoreMenuSalesLimitPlan set salesNumber=salesNumber+?, remainNumber=remainNumber-?, lastSalesTime=? where planCode=?", String.valueOf(number), String.valueOf(number), lastSalesTime, planId);
	}

	@Override
	public void updateSalesOutState(String planId, int salesOutState,
			String salesOutTime) throws MException {
		DbUtils.execSql("update StoreMenuSalesLimitPlan set salesOutState=?, salesOutTime=? where planCode=?", String.valueOf(salesOutState), salesOutTime, planId);
	}

	@Override
	public StoreMenuSalesLimitPlan getByMenuId(String menuId, String menuUnitPriceId)
			throws MException {
		// An empty menuUnitPriceId matches on menuId alone; otherwise the menuUnitPriceCode column
		// narrows the match to that price unit.
		if(CheckUtils.isEmpty(menuUnitPriceId)){
			return DbUtils.queryObject(StoreMenuSalesLimitPlan.class, "select * from StoreMenuSalesLimitPlan where menuId=?", menuId);
		}else{
			return DbUtils.queryObject(StoreMenuSalesLimitPlan.class, "select * from StoreMenuSalesLimitPlan where menuId=? and menuUnitPriceCode=?", menuId, menuUnitPriceId);
		}
	}

}
