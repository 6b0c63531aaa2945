/*
 * Adds quantity to one existing bill item. After the same user, item, bill and menu checks as
 * cancellation, it checks the dish's daily sales limit plan. It then raises the item's quantity
 * and checks stock for the item and, for a set, for each component, throwing on the first failure.
 * Finally it recounts the bill, saves the bill and the recounted items, and leaves the bill, the
 * user and the item in the parameter; the item's quantity is overwritten with the added amount for
 * later handlers such as kitchen printing. The two private helpers do the stock test and resolve a
 * unit price code from a unit name.
 */
package com.norrilio.model.service.chain.billItem;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IMenuSalesLimitPlanDao;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuSalesLimitPlan;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;

import java.util.List;

import static com.norrilio.constant.res.MExceptionEnum.BILL_CHECKOUT;
import static com.norrilio.constant.res.MExceptionEnum.BILL_ITEM_NULL;
import static com.norrilio.constant.res.MExceptionEnum.BILL_NULL;
import static com.norrilio.constant.res.MExceptionEnum.GOODS_STOCK_NO_ENOUGH_FORMAT;
import static com.norrilio.constant.res.MExceptionEnum.MENU_DROP_OFF;
import static com.norrilio.constant.res.MExceptionEnum.MENU_NULL;
import static com.norrilio.constant.res.MExceptionEnum.USER_NULL;
import static com.norrilio.constant.res.MExceptionEnum.USER_STOP;
import static com.norrilio.exception.MExceptionBuilder.buildException;
import static com.norrilio.exception.MExceptionBuilder.buildFailed;
import static com.norrilio.model.dao.db.DbUtils.update;
import static com.norrilio.model.dao.db.DbUtils.updateBatch;
import static com.norrilio.model.service.builder.BillBuilder.buildStoreBillItemList;
import static com.norrilio.util.CheckUtils.isEmpty;
import static com.norrilio.util.CheckUtils.isEquals;
import static com.norrilio.util.CheckUtils.isOrEmpty;
import static com.norrilio.util.CommUtils.getMenuUnitName;
import static com.norrilio.util.CommUtils.parseToBillItemVoList;
import static com.norrilio.util.UnitUtils.decimal2;

/**
 * 添加菜品
 */
public class AmountOrderHandler implements IHandler<BillItemParam> {
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreMenuUnitDao mMenuUnitDao;
    @Autowired
    private IMenuSalesLimitPlanDao mMenuSalesLimitPlanDao;

    @Override
    public BillItemParam handleRequest(BillItemParam param) throws MException {
        StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(param.UserID);
        if (user == null) {
            throw buildException(USER_NULL);
        }
        // StopFlag 1 marks a stopped user, who may not order.
        if (user.StopFlag == 1) {
            throw buildException(USER_STOP);
        }
        List<BillItemVo> billItemList = mStoreBillItemDao.getBillItemVoListByBillID(param.BillID);
        if (isEmpty(billItemList)) {
            throw buildException(BILL_ITEM_NULL);
        }
        List<BillItemVo> parsedList = parseToBillItemVoList(billItemList);
        BillItemVo validBillItem = null;
        // validBillItem is a reference into parsedList, so the quantity change below reaches the
        // recount.
        for (BillItemVo billVo : parsedList) {
            if (isEquals(param.BillItemID, billVo.BillItemID)) {
                validBillItem = billVo;
                break;
            }
        }
        if (validBillItem == null) {
            throw buildException(BILL_ITEM_NULL);
        }
        BillVo billVo = mStoreBillDao.getBillVoByPrimaryKey(validBillItem.BillID);
        if (billVo == null) {
            throw buildException(BILL_NULL);
        }
        if (billVo.IsCheckOuting == 2) {
            throw buildException(BILL_CHECKOUT);
        }
        StoreMenu menu = mStoreMenuDao.getStoreMenuByPrimaryKey(validBillItem.MenuID);
        if (menu == null) {
            throw buildException(MENU_NULL);
        }
        // Deleted dishes (isDeleted 2) are refused by name; here the sold-out test comes from the
        // limit plan, not from the menu row.
        if (menu.isDeleted == 2) {
            throw buildException(MENU_DROP_OFF, menu.MenuName);
        }

        // 检查可点数量;  每日限量表
        StoreMenuSalesLimitPlan limitPlan = mMenuSalesLimitPlanDao.getByMenuId(validBillItem.MenuID, validBillItem.menuUnitPriceCode);
        // With no plan for this menu and price code there is no daily limit. A plan marked sold
        // out rejects the order. A planNumber of 0 or less means no cap; otherwise the added
        // amount must fit the remainder: plan 10 with 2 remaining fails an addition of 3 and
        // passes an addition of 2.
        if (limitPlan != null) {
            if (BooleanEnum.toBoolean(limitPlan.salesOutState)) {
                throw buildException(MExceptionEnum.MENU_SALE_OUT, menu.MenuName);
            }
            if (limitPlan.planNumber > 0 && limitPlan.remainNumber < param.amount) {
                throw buildFailed(R.string.can_not_sales_number); // 可售数量不足
            }
        }

        // The quantity is raised before the stock test because the test compares the item's whole
        // quantity, not the added amount: 2 ordered plus 1 added against a stock of 2 compares 3
        // with 2 and fails.
        validBillItem.AmountOrder = decimal2(validBillItem.AmountOrder + param.amount);
        if (!isMenuStockEnough(menu, validBillItem)) { // 检查菜品库存
            throw buildException(GOODS_STOCK_NO_ENOUGH_FORMAT, validBillItem.MenuName);
        }
        if (!isEmpty(validBillItem.setItemList)) {
            for (StoreBillItem item : validBillItem.setItemList) {
                // Each component's total is the new set quantity times its MenuSetAmount, checked
                // against its own menu's stock; the error still names the set.
                item.AmountOrder = decimal2(validBillItem.AmountOrder * item.MenuSetAmount);
                // A component with no menu row passes, since the helper treats a null menu as
                // enough stock.
                StoreMenu mainMenu = mStoreMenuDao.getStoreMenuByPrimaryKey(item.MenuID);
                if (!isMenuStockEnough(mainMenu, item)) { // 检查套餐内菜品库存
                    throw buildException(GOODS_STOCK_NO_ENOUGH_FORMAT, validBillItem.MenuName);
                }
            }
        }
        List<BillItemVo> resultList = BillRecountUtils.billCalculate2(billVo, parsedList, null);
        billVo.IsUploaded--;
        update(billVo);
        updateBatch(buildStoreBillItemList(resultList));
        param.bill = billVo;
        param.user = user;
        param.billItem = validBillItem;
        // This is set after saving, so the database keeps the total while later handlers get only
        // the added amount: 2 ordered plus 1 added stores 3 and passes 1 on, and a component with
        // MenuSetAmount 2 is passed on as 2.
        param.billItem.AmountOrder = param.amount;
        if (!isEmpty(param.billItem.setItemList)) {
            for (BillItemVo item : param.billItem.setItemList) {
                item.AmountOrder = decimal2(param.billItem.AmountOrder * item.MenuSetAmount);
            }
        }
        return param;
    }

    /**
     * 菜品库存验证
     * 原则:
     * 1. 手动划菜, 不做库存验证[ CommonConfigCache.stockLowSellSwitch() ]
     */
    private boolean isMenuStockEnough(StoreMenu menu, StoreBillItem item) throws MException {
        // A missing menu or item counts as enough stock.
        if (menu == null || item == null) {
            return true;
        }
        // No check is made when the stock switch is off or the low-sell switch is on.
        if (!CommonConfigCache.stockSwitch() || CommonConfigCache.stockLowSellSwitch()) { // 库存开关关闭 , 或 手动划菜
            return true;
        }

        // Items with AutoSaleOut 0 and set headers (MenuSetType 1) are not stock-limited; the
        // caller checks set components one by one.
        if (item.AutoSaleOut == 0 || item.MenuSetType == 1) { // 未开启估清, 或为套餐
            return true;
        }

        // A missing price code is looked up from the unit name and written back on the item, so
        // later reads of the item see it.
        if (isEmpty(item.menuUnitPriceCode)) {
            item.menuUnitPriceCode = getMenuUnitPriceCode(item.MenuID, item.MenuUnitName);
        }
        if (!isEmpty(item.menuUnitPriceCode)) {
            StoreMenuUnit menuUnit = mMenuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(item.menuUnitPriceCode);
            if (menuUnit != null) {
                // Stock equal to the quantity passes: stock 3 allows quantity 3 but not 3.5. A
                // code with no unit row falls through to true.
                return !(menuUnit.stockNumber < item.AmountOrder);
            }
        } else {
            if (menu != null) {
                // Without a price code, the menu-level saleLimitNumber is the bound.
                return !(menu.saleLimitNumber < item.AmountOrder);
            }
        }
        return true;
    }

    /**
     * Returns the price code of the menu's first unit whose name from getMenuUnitName equals the
     * trimmed unit name. It returns null when either argument is empty, the menu has no units, or
     * no unit matches.
     */
    private String getMenuUnitPriceCode(String menuID, String menuUnitName) throws MException {
        if (isOrEmpty(new String[]{menuID, menuUnitName})) {
            return null;
        }
        List<StoreMenuUnit> units = mMenuUnitDao.getStoreMenuUnitByMenuID(menuID);
        if (isEmpty(units)) {
            return null;
        }
        for (StoreMenuUnit unit : units) {
            String unitName = getMenuUnitName(unit);
            // Only the requested name is trimmed; unit names are compared exactly as
            // getMenuUnitName returns them.
            if (isEquals(unitName, menuUnitName.trim())) {
                return unit.menuUnitPriceCode;
            }
        }
        return null;
    }
}
