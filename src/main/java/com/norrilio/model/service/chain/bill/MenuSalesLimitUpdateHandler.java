/*
 * Adjusts today's sold count on menu sales-limit plans for the items in realBillItemList, adding
 * or subtracting as the constructor flag chooses. It runs only for the table business type. Items
 * are first grouped by menu id plus unit price code and their ordered amounts summed, then each
 * group makes at most one plan update.
 */
package com.norrilio.model.service.chain.bill;

import com.google.common.collect.Maps;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IMenuSalesLimitPlanDao;
import com.norrilio.model.dao.entity.StoreMenuSalesLimitPlan;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.Map;

/**
 * 菜品售卖限制处理
 */
public class MenuSalesLimitUpdateHandler implements IHandler<BillParam> {
    @Autowired
    private IMenuSalesLimitPlanDao mMenuSalesLimitPlanDao;

    /**
     * True adds the summed amounts to each plan's sales count; false subtracts them.
     */
    private boolean mIsAdd;

    public MenuSalesLimitUpdateHandler(boolean isAdd) {
        mIsAdd = isAdd;
    }

    @Override
    public BillParam handleRequest(BillParam bp) throws MException {
        if (!StoreCache.isTableBusinessType()) {
            return bp;
        }
        if (CheckUtils.isEmpty(bp.realBillItemList)) {
            return bp;
        }
        // 按菜品和规格汇总当天的点菜数量，过滤掉非当天的菜品
        Map<String, BillItemVo> salesLimitBillItemList = Maps.newHashMap();
        for (BillItemVo vo : bp.realBillItemList) {
            // Items without a MenuID never count against a plan.
            if (CheckUtils.isEmpty(vo.MenuID)) { // 特殊菜品不处理
                continue;
            }
            // Only items whose CreateTime falls on today's date are counted.
            if (TimeUtils.getDateLong(TimeUtils.get(vo.CreateTime)) != TimeUtils.nowDateLong()) { // 非当天不处理
                continue;
            }
            // The key is a plain concatenation; two lines of the same menu and price code with
            // amounts 1.5 and 2 merge into one entry of 3.5.
            String key = vo.MenuID + vo.menuUnitPriceCode;
            BillItemVo item = salesLimitBillItemList.get(key);
            if (item == null) {
                item = new BillItemVo();
                item.MenuID = vo.MenuID;
                item.menuUnitPriceCode = vo.menuUnitPriceCode;
                salesLimitBillItemList.put(key, item);
            }
            // The running total is passed through UnitUtils.decimal2 after each addition.
            item.AmountOrder = UnitUtils.decimal2(item.AmountOrder + vo.AmountOrder);
        }

        // 更新计划售卖计数
        for (String key : salesLimitBillItemList.keySet()) {
            BillItemVo item = salesLimitBillItemList.get(key);
            StoreMenuSalesLimitPlan plan = mMenuSalesLimitPlanDao.getByMenuId(item.MenuID, item.menuUnitPriceCode);
            // Skips menus with no plan, a plan number of zero, or a plan already marked sold out.
            if (plan == null || plan.planNumber == 0 || BooleanEnum.toBoolean(plan.salesOutState)) {
                continue;
            }
            // With mIsAdd false, a total of 3.5 is sent as -3.5, stamped with the current time.
            double salesNum = mIsAdd ? item.AmountOrder : -item.AmountOrder;
            mMenuSalesLimitPlanDao.updateSalesNumber(plan.planCode, salesNum, TimeUtils.nowDateTime());
        }
        return bp;
    }
}
