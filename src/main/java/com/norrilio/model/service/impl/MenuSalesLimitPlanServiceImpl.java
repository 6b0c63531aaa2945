/*
 * Keeps sales-limit plans, each row pairing a menu and unit price code with a planned and a
 * remaining quantity and a sold-out state. Updates and the reset go through the injected DAO. The
 * two add methods build a StoreMenuSalesLimitPlan themselves, insert it with DbUtils and return
 * the new planCode, which is the key that updatePlanNumber and updateSalesOutState take.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IMenuSalesLimitPlanDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenuSalesLimitPlan;
import com.norrilio.model.service.IMenuSalesLimitPlanService;
import com.norrilio.util.IdUtils;
import com.norrilio.util.TimeUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 商品沽清 数量
 */
public class MenuSalesLimitPlanServiceImpl implements IMenuSalesLimitPlanService
{

    private static JoinPoint.StaticPart constructorExecution = null;

    /**
     * Never assigned in this class. Every method that uses it relies on it being filled by the
     * time it runs, and the constructor's aspect call always comes before any such method.
     */
    @Autowired
    private IMenuSalesLimitPlanDao mMenuSalesLimitPlanDao;

    static {
        initJoinPoints();
    }

    // Static join point for the constructor execution that AutowiredAspect advises
    private static void initJoinPoints() {
        Factory factory = new Factory("MenuSalesLimitPlanServiceImpl.java", MenuSalesLimitPlanServiceImpl.class);
        constructorExecution = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.model.service.impl.MenuSalesLimitPlanServiceImpl", "", "",
                        ""), 12);
    }

    public MenuSalesLimitPlanServiceImpl()
    {
        JoinPoint point = Factory.makeJP(constructorExecution, this, this);
        AutowiredAspect.aspectOf().beforeConstructor(point);
    }

    @Override
    public void resetSalesLimitPlan() throws MException {
        mMenuSalesLimitPlanDao.resetSalesLimitPlan();
    }

    /**
     * 手动修改沽清数量
     */
    @Override
    public void updatePlanNumber(String planCode, double remainNumber) throws MException {
        mMenuSalesLimitPlanDao.updatePlanNumber(planCode, remainNumber);
    }

    @Override
    public void updateSalesOutState(String planCode, int salesOutState) throws MException {
        // The change time is taken here rather than from the caller, so each state change is
        // stamped with the moment of this call.
        mMenuSalesLimitPlanDao.updateSalesOutState(planCode, salesOutState, TimeUtils.nowDateTime());
    }

    /**
     * 添加商品沽清数量
     * @param planNumber  总沽清数量，同时作为剩余数量
     * @return planCode
     */
    @Override
    public String addPlanNumber(String menuId, String menuUnitPriceCode, double planNumber) throws MException {
        // planNumber fills both the total and the remaining count, so a new plan starts with
        // nothing used: planNumber 20 stores planNumber 20 and remainNumber 20.
        StoreMenuSalesLimitPlan planNumberEntity = new StoreMenuSalesLimitPlan();
        planNumberEntity.planCode = IdUtils.newId();
        planNumberEntity.menuId = menuId;
        planNumberEntity.menuUnitPriceCode = menuUnitPriceCode;
        planNumberEntity.planNumber = planNumber;
        planNumberEntity.remainNumber = planNumber;
        planNumberEntity.createTime = TimeUtils.nowDateTime();
        // Copying createTime instead of calling nowDateTime again keeps the two stamps exactly
        // equal.
        planNumberEntity.lastUpdateTime = planNumberEntity.createTime;
        DbUtils.insert(planNumberEntity);
        return planNumberEntity.planCode;
    }

    @Override
    public String addSalesOutState(String menuId, String menuUnitPriceCode, int salesOutState) throws MException {
        StoreMenuSalesLimitPlan planNumberEntity = new StoreMenuSalesLimitPlan();
        planNumberEntity.planCode = IdUtils.newId();
        planNumberEntity.menuId = menuId;
        planNumberEntity.menuUnitPriceCode = menuUnitPriceCode;
        // A state-only row carries zero quantities; the returned planCode is the key that
        // updateSalesOutState expects.
        planNumberEntity.planNumber = 0;
        planNumberEntity.remainNumber = 0;
        planNumberEntity.salesOutState = salesOutState;
        // salesOutTime and createTime come from separate nowDateTime calls and can differ
        // slightly, while lastUpdateTime copies createTime.
        planNumberEntity.salesOutTime = TimeUtils.nowDateTime();
        planNumberEntity.createTime = TimeUtils.nowDateTime();
        planNumberEntity.lastUpdateTime = planNumberEntity.createTime;
        DbUtils.insert(planNumberEntity);
        return planNumberEntity.planCode;
    }

}
