/*
 * Turns a booked-dish order into an in-memory bill, with one bill item per ordered dish and child
 * items for each dish inside a set meal. handleRequest loads the booking user and builds the bill
 * header. buildBillItemList then turns each order item into a bill item, and buildSetBillItemList
 * expands set-meal items into child items. The results are written onto the request as user, bill,
 * billItemList and storeBillItemList. The print handler reads those fields later in the chain.
 * Nothing is persisted here, and a missing user, menu or menu category throws before the request
 * is touched.
 */
package com.norrilio.model.service.chain.bookDish;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.BookDishOrderItemSetVo;
import com.norrilio.controller.entity.BookDishOrderItemVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * 预定时生成账单
 */
public class BookDishNotifyKitchenCreateBillHandler implements
        IHandler<BookDishParam> {

    @Autowired
    private IStoreUserDao mStoreUserDao;

    @Autowired
    private IStoreMenuDao mStoreMenuDao;

    @Autowired
    private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;

    @Autowired
    private IStoreMenuUnitDao mMenuUnitDao;

    public BookDishNotifyKitchenCreateBillHandler() {

    }

    @Override
    public BookDishParam handleRequest(BookDishParam request)
            throws MException {
        // The user must exist because it supplies the checkout person here and the creator of
        // every bill item. A missing user fails with USER_NULL.
        StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(request.UserID);
        if (user == null) {
            throw MExceptionBuilder
                    .buildException(MExceptionEnum.USER_NULL);
        }
        StoreBill bill = BillBuilder.buildBillVo(user, DeviceUtils.devId);
        // The bill ID is the booking's order code. It must be set before buildBillItemList runs,
        // because every item and set child copies bill.BillID at the moment it is built.
        bill.BillID = request.bookDishBill.orderCode;
        bill.IsCheckOuting = 2;//预订
        bill.CheckOutTime = TimeUtils.nowDateTime();
        bill.CheckOutPersonID = user.UserID;
        bill.CheckOutPerson = user.UserName;

        // The header totals are copied from the booking as they are, not recomputed from the
        // items.
        bill.SumOfConsume = request.bookDishBill.totalSubtotal;
        bill.SumForDiscount = request.bookDishBill.totalDiscount;

        bill.SumToPay = request.bookDishBill.totalConsume;
        bill.SumPaid = request.bookDishBill.totalPaid;
        bill.Remark = request.bookDishBill.remark;
        bill.IsUploaded --;

        //账单分部分单
        List<BillItemVo> billItemList = buildBillItemList(bill, user, request.bookDishBill.itemList);

        //获取账单数据库对象列表
        List<StoreBillItem> storeBillItemList = BillBuilder.buildStoreBillItemList(billItemList);

        // All four results are written only after every lookup has succeeded. A failure leaves the
        // request unchanged.
        request.user = user;
        request.bill = bill;
        request.billItemList = billItemList;
        request.storeBillItemList = storeBillItemList;

        return request;
    }


    /**
     * 构造账单分部分单数据
     *
     * @param bill    账单实体
     * @param items   账单菜品列表
     */
    private List<BillItemVo> buildBillItemList(StoreBill bill, StoreUser user, List<BookDishOrderItemVo> items) throws MException {
        // The empty or null case returns null, not an empty list, so callers must handle null.
        if (CheckUtils.isEmpty(items)) return null;
        List<BillItemVo> billItemList = Lists.newArrayList();
        for (BookDishOrderItemVo item : items) {
            // Each dish must have a menu record and its menu type must map to a second category.
            // Otherwise the whole bill is rejected with MENU_NULL or MENU_TYPE_NULL.
            MenuVo menu = mStoreMenuDao.getMenuVoByPrimaryKey(item.menuId);
            if (menu == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
            }
            MenuSecondCategoryVo menuSecondCategoryVo = mStoreMenuSecondCategoryDao.getMenuSecondCategoryVoByMenuTypeID(menu.MenuTypeID);
            if (menuSecondCategoryVo == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_TYPE_NULL);
            }
            BillItemVo billItem = new BillItemVo();
            // The item is added before its fields are filled, so a lookup failure later in the
            // loop discards the whole list.
            billItemList.add(billItem);
            // 构造账单项目
            billItem.BillItemID = IdUtils.newId();
            billItem.BillID = bill.BillID;
            billItem.MenuID = item.menuId;
            billItem.MenuName = item.menuName;
            billItem.MenuUnitName = item.menuUnitName;
            billItem.MenuTypeID = menu.MenuTypeID;
            billItem.MenuTypeName = menu.MenuTypeName;
            // Both departments come from the dish's second category, not from the order.
            billItem.DepartID = menuSecondCategoryVo.partDepartId;
            billItem.DepartName = menuSecondCategoryVo.partDepartName;
            billItem.passDepartID = menuSecondCategoryVo.passDepartId;
            billItem.passDepartName = menuSecondCategoryVo.passDepartName;
            billItem.DepartTypeID = menu.DepartTypeID;
            billItem.DepartTypeName = menu.DepartTypeName;
            billItem.AmountOrder = item.menuNumber;
            // MenuPrice0 is the menu's stored price, while MenuPrice and MenuPrice2 both take the
            // price agreed in the booking.
            billItem.MenuPrice0 = menu.MenuPrice0;
            billItem.avePrice = menu.getAvePrice();
            billItem.MenuPrice = item.menuPrice;
            billItem.MenuPrice2 = item.menuPrice;
            billItem.CreatePersonID = user.UserID;
            billItem.CreatePerson = user.UserName;
            billItem.CreateTime = item.createTime;
            // Category booleans are stored as 1/0 flags.
            billItem.IsDiscount = menuSecondCategoryVo.enableBillDiscount ? 1 : 0;
            billItem.IsMemberDiscount = menuSecondCategoryVo.enableMemberDiscount ? 1 : 0;
            billItem.IsService = menuSecondCategoryVo.enableService ? 1 : 0;
            // Auto sale-out needs both the category stock flag and the global stock switch. For
            // example, enableStock true with the switch off gives 0.
            billItem.AutoSaleOut = (menuSecondCategoryVo.enableStock && CommonConfigCache.stockSwitch()) ? 1 : 0;
            // Top-level items always get rate 1, unlike set children, which copy the bill's rate.
            billItem.DiscountRate = 1d;
            // Line totals come from the booking item and are not derived from price times
            // quantity.
            billItem.SumOfConsume = item.totalSubtotal;
            billItem.SumForDiscount = item.totalDiscount;
            //口味
            billItem.CookWay = item.tasteDetailJson;
            billItem.CookWayPrice = item.totalTaste;
            //优惠费
            billItem.discountConfigJson = item.discountDetailJson;
            //实收
            billItem.totalGoodsConsume = item.totalConsume;
            //是否是套餐
            if (!CheckUtils.isEmpty(item.setDetailJson)) {
                // A non-empty set detail JSON makes this a set meal (MenuSetType 1). Its children
                // are built after the parent's BillItemID and AmountOrder have been set, because
                // the children reference both.
                List<BookDishOrderItemSetVo> setVos = JsonUtils.fromType(item.setDetailJson, new TypeToken<List<BookDishOrderItemSetVo>>() {
                }.getType());
                billItem.MenuSetType = 1;
                billItem.setItemList = buildSetBillItemList(bill, user, billItem, setVos);
            }
        }
        return billItemList;
    }

    /**
     * 构造套餐子项账单数据
     *
     * @param bill    账单实体
     * @param billItem 套餐账单项
     */
    private List<BillItemVo> buildSetBillItemList(StoreBill bill, StoreUser user, BillItemVo billItem, List<BookDishOrderItemSetVo> setVos) throws MException {

        List<BillItemVo> setBillItemList = Lists.newArrayList();
        // Each set child goes through the same menu and category checks as a top-level dish, with
        // the same exceptions.
        for (BookDishOrderItemSetVo setVo : setVos) {
            MenuVo menu = mStoreMenuDao.getMenuVoByPrimaryKey(setVo.menuId);
            if (menu == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
            }
            MenuSecondCategoryVo menuSecondCategoryVo = mStoreMenuSecondCategoryDao.getMenuSecondCategoryVoByMenuTypeID(menu.MenuTypeID);
            if (menuSecondCategoryVo == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_TYPE_NULL);
            }
            BillItemVo setBillItem = new BillItemVo();
            setBillItemList.add(setBillItem);
            // 构造账单项目
            setBillItem.BillItemID = IdUtils.newId();
            setBillItem.BillID = bill.BillID;
            setBillItem.MenuID = setVo.menuId;
            setBillItem.MenuName = setVo.menuName;
            setBillItem.MenuUnitName = setVo.menuUnitName;
            setBillItem.MenuTypeID = menu.MenuTypeID;
            setBillItem.MenuTypeName = menu.MenuTypeName;
            setBillItem.DepartID = menuSecondCategoryVo.partDepartId;
            setBillItem.DepartName = menuSecondCategoryVo.partDepartName;
            setBillItem.passDepartID = menuSecondCategoryVo.passDepartId;
            setBillItem.passDepartName = menuSecondCategoryVo.passDepartName;
            setBillItem.DepartTypeID = menu.DepartTypeID;
            setBillItem.DepartTypeName = menu.DepartTypeName;
            setBillItem.AmountOrder = setVo.menuNumber;
            // Child prices are zero, so the set's price and totals stay on the parent item only.
            setBillItem.MenuPrice0 = 0.0;
            setBillItem.MenuPrice = 0.0;
            setBillItem.MenuPrice2 = 0.0;
            setBillItem.CreatePersonID = user.UserID;
            setBillItem.CreatePerson = user.UserName;
            // Children share the parent's creation time instead of a time of their own.
            setBillItem.CreateTime = billItem.CreateTime;
            setBillItem.IsDiscount = menuSecondCategoryVo.enableBillDiscount ? 1 : 0;
            setBillItem.IsMemberDiscount = menuSecondCategoryVo.enableMemberDiscount ? 1 : 0;
            setBillItem.IsService = menuSecondCategoryVo.enableService ? 1 : 0;
            setBillItem.AutoSaleOut = (menuSecondCategoryVo.enableStock && CommonConfigCache.stockSwitch()) ? 1 : 0;
            setBillItem.DiscountRate = bill.DiscountRate;

            // 设置与套餐有关的字段
            setBillItem.MenuSetItemID = billItem.BillItemID;
            // This is the quantity per single set. For example, 4 of a child dish in an order of 2
            // sets gives 4 / 2 = 2, passed through UnitUtils.decimal2.
            setBillItem.MenuSetAmount = UnitUtils.decimal2(setVo.menuNumber / billItem.AmountOrder);
            // A value of 2 marks a set child, versus 1 on the parent set item.
            setBillItem.MenuSetType = 2;

            setBillItem.CookWay = setVo.tasteDetailJson;
        }

        return setBillItemList;
    }
}
