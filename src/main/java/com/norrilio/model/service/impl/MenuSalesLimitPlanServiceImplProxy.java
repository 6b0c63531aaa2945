/*
 * Implements IMenuSalesLimitPlanService by sending each change to ServerApi instead of touching
 * the database. Each forwarding method checks the reply with ResultHelper.isFailed and throws the
 * MException built from it. Otherwise the update methods return normally, and the add methods
 * return the planCode string carried in the reply data.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IMenuSalesLimitPlanService;
import com.norrilio.model.servlet.ServerApi;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MenuSalesLimitPlanServiceImplProxy implements IMenuSalesLimitPlanService {

	private static JoinPoint.StaticPart constructorExecution = null;

	static {
		initJoinPoints();
	}

	// Static join point for the constructor execution that AutowiredAspect advises
	private static void initJoinPoints() {
		Factory factory = new Factory("MenuSalesLimitPlanServiceImplProxy.java",
				MenuSalesLimitPlanServiceImplProxy.class);
		constructorExecution = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.service.impl.MenuSalesLimitPlanServiceImplProxy", "",
						"", ""), 11);
	}

	public MenuSalesLimitPlanServiceImplProxy() {
		JoinPoint point = Factory.makeJP(constructorExecution, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	/**
	 * Only a result that isFailed flags stops the call; any other outcome returns normally, and
	 * nothing is read from the reply.
	 */
	@Override
	public void updatePlanNumber(String planCode, double remainNumber) throws MException {
		Result result = ServerApi.updatePlanNumber(planCode, remainNumber);
		if(ResultHelper.isFailed(result)){
			throw MExceptionBuilder.buildException(result);
		}
	}

	@Override
	public void updateSalesOutState(String planCode, int salesOutState) throws MException {
		Result result = ServerApi.updateSalesOutState(planCode, salesOutState);
		if(ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
	}

	/**
	 * The planCode comes from the reply data. The String cast throws ClassCastException, not
	 * MException, if the data holds another type, and it passes null through unchanged.
	 */
	@Override
	public String addPlanNumber(String menuId, String menuUnitPriceCode, double planNumber) throws MException {
		ResultData result = ServerApi.addPlanNumber(menuId, menuUnitPriceCode, planNumber);
		if(ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		return (String)result.data;
	}

	/**
	 * Follows the same pattern as addPlanNumber, forwarding a sold-out state in place of a
	 * quantity.
	 */
	@Override
	public String addSalesOutState(String menuId, String menuUnitPriceCode, int salesOutState) throws MException {
		ResultData result = ServerApi.addSalesOutState(menuId, menuUnitPriceCode, salesOutState);
		if(ResultHelper.isFailed(result)) {
			throw MExceptionBuilder.buildException(result);
		}
		return (String)result.data;
	}

	@Override
	public void resetSalesLimitPlan() throws MException {
	}

}
