/*
 * Turns a booked-dish order into a checked-out bill in memory. It loads the cashier, fills a
 * StoreBill from the order totals, payments and member, then builds one bill item per ordered dish
 * plus child items for set dishes, checking each menu's state and stock. The items are
 * recalculated by BillRecountUtils.billCalculate2 and converted, along with the payments, into
 * storage entities. Every result is written back onto the BookDishParam, so later handlers that
 * persist, print or upload the bill must run after this one. A missing user, menu or category, or
 * a failed check, aborts with an MException before anything is stored.
 */
package com.norrilio.model.service.chain.bookDish;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.BookDishOrderItemSetVo;
import com.norrilio.controller.entity.BookDishOrderItemVo;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

public class BookDishCheckoutCheckHandler implements IHandler<BookDishParam> {

    /**
     * Looks up unit rows by menu or by price code; used both to resolve an item's price code and
     * to read stock counts.
     */
    @Autowired
    private IStoreMenuUnitDao mMenuUnitDao;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    /**
     * Gives the second-level category of a menu type, whose flags decide each item's department
     * routing and its discount, service and stock switches.
     */
    @Autowired
    private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;

    /**
     * Reads the cashier from request.UserID, derives the bill header fields, builds the items, and
     * stores the bill, items and payments on the same request object it returns.
     */
    @Override
    public BookDishParam handleRequest(BookDishParam request) throws MException {
        StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(request.UserID);
        if (storeUser == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }

        StoreBill billVo = BillBuilder.buildBillVo(storeUser, DeviceUtils.devId);
        // The order code becomes the bill ID, so every item and payment built later carries it.
        billVo.BillID = request.bookDishBill.orderCode;
        // Only the first payment entry is used here, to name the bill's subject, which needs at
        // least one entry in billPaymentList; the full payment list is rebuilt at the end, after
        // the bill is complete.
        StoreBillPayment firstBillPayment = BillBuilder.buildStoreBillPaymentList(billVo, request.billPaymentList).get(0);
        billVo.billFrom = 11;
        billVo.IsCheckOuting = 2;
        billVo.CheckOutTime = TimeUtils.nowDateTime();
        billVo.CheckOutPersonID = storeUser.UserID;
        billVo.CheckOutPerson = storeUser.UserName;
        billVo.SumOfConsume = request.bookDishBill.totalSubtotal;
        billVo.SumForDiscount = request.bookDishBill.totalDiscount;
        billVo.SumToPay = request.SumToPay;
        // Paid and invoice sums are both set to the amount to pay, so the bill is recorded as
        // fully settled.
        billVo.SumPaid = request.SumToPay;
        billVo.SumOfInvoice = request.SumToPay;
        billVo.SumOfCashBack = request.SumOfCashBack;
        billVo.SubjectID = firstBillPayment.SubjectID;
        billVo.SubjectName = firstBillPayment.SubjectName;
        billVo.paymentContent = CommUtils.parseToPaymentContentJson(request.billPaymentList);
        billVo.Remark = request.bookDishBill.remark;
        billVo.TableID = request.bookDishBill.takeNo;
        --billVo.IsUploaded;
        // A non-empty payTime from the order replaces the current time set above as the checkout
        // time.
        if (!CheckUtils.isEmpty(request.payTime)) {
            billVo.CheckOutTime = request.payTime;
        }
        // Only a cash payment fills SumInCash; without one the field keeps whatever BillBuilder
        // gave it.
        BillPaymentVo cashBillPayment = CommUtils.getBillPayment(MSubjectEnum.CASH, request.billPaymentList);
        if (cashBillPayment != null) {
            billVo.SumInCash = cashBillPayment.SumPaid;
        }
        // Member fields are filled only when a member is attached, and the member ID is stored as
        // a string.
        if (request.member != null) {
            billVo.MemberID = String.valueOf(request.member.memberId);
            billVo.MemberCardID = request.member.cardId;
            billVo.MemberName = request.member.memberName;
        }
        // Items must be built after the bill header is filled, because each item copies BillID and
        // set children copy the bill's DiscountRate.
        List<BillItemVo> billItemList = buildBillItemList(billVo, storeUser, request.bookDishBill.itemList);
        List<StoreBillItem> storeBillItemList = BillBuilder.buildStoreBillItemList(billItemList);
        List<StoreBillPayment> storeBillPaymentList = BillBuilder.buildStoreBillPaymentList(billVo, request.billPaymentList);
        // Copies the results onto the request for the following handlers: persistence reads bill,
        // storeBillItemList and storeBillPaymentList, while printing reads bill, billItemList and
        // user.
        request.SumToPay = billVo.SumToPay;
        request.BillID = billVo.BillID;
        request.user = storeUser;
        request.bill = billVo;
        request.billItemList = billItemList;
        request.storeBillItemList = storeBillItemList;
        request.storeBillPaymentList = storeBillPaymentList;
        return request;
    }

    /**
     * Builds one item per ordered dish, resolving menu and category through the DAOs, and returns
     * the list produced by billCalculate2 rather than the raw list; a null or empty input gives
     * null.
     */
    private List<BillItemVo> buildBillItemList(StoreBill billVo, StoreUser storeUser,
                                               List<BookDishOrderItemVo> itemVoList) throws MException {
        if (CheckUtils.isEmpty(itemVoList)) {
            return null;
        }
        List<BillItemVo> billItemVoList = Lists.newArrayList();
        for (BookDishOrderItemVo v : itemVoList) {
            MenuVo menuVo = mStoreMenuDao.getMenuVoByPrimaryKey(v.menuId);
            if (menuVo == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
            }

            MenuSecondCategoryVo categoryVo = mStoreMenuSecondCategoryDao.getMenuSecondCategoryVoByMenuTypeID(menuVo.MenuTypeID);
            if (categoryVo == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_TYPE_NULL);
            }

            BillItemVo billItemVo = new BillItemVo();
            billItemVoList.add(billItemVo);

            billItemVo.BillItemID = IdUtils.newId();
            billItemVo.BillID = billVo.BillID;
            billItemVo.MenuID = v.menuId;
            billItemVo.MenuName = v.menuName;
            // Resolves the unit price code by matching the unit name; it may be null, which
            // changes how stock is checked below.
            billItemVo.menuUnitPriceCode = getMenuUnitPriceCode(menuVo, v.menuUnitName);
            billItemVo.MenuUnitName = v.menuUnitName;
            billItemVo.MenuTypeID = menuVo.MenuTypeID;
            billItemVo.MenuTypeName = menuVo.MenuTypeName;
            billItemVo.DepartID = categoryVo.partDepartId;
            billItemVo.DepartName = categoryVo.partDepartName;
            billItemVo.passDepartID = categoryVo.passDepartId;
            billItemVo.passDepartName = categoryVo.passDepartName;
            billItemVo.DepartTypeID = menuVo.DepartTypeID;
            billItemVo.DepartTypeName = menuVo.DepartTypeName;
            billItemVo.AmountOrder = v.menuNumber;
            // MenuPrice0 and avePrice come from the stored menu, while the charged prices come
            // from the order.
            billItemVo.MenuPrice0 = menuVo.MenuPrice0;
            billItemVo.avePrice = menuVo.getAvePrice();
            billItemVo.MenuPrice = v.menuPrice;
            billItemVo.MenuPrice2 = v.menuPrice;
            billItemVo.CreatePersonID = storeUser.UserID;
            billItemVo.CreatePerson = storeUser.UserName;
            billItemVo.CreateTime = v.createTime;
            billItemVo.IsDiscount = categoryVo.enableBillDiscount ? 1 : 0;
            billItemVo.IsMemberDiscount = categoryVo.enableMemberDiscount ? 1 : 0;
            billItemVo.IsService = categoryVo.enableService ? 1 : 0;
            // AutoSaleOut is 1 only when the category tracks stock and the global stock switch is
            // on; a 0 also turns off the stock check for this item.
            billItemVo.AutoSaleOut = categoryVo.enableStock ? (CommonConfigCache.stockSwitch() ? 1 : 0)
                    : 0;
            // The parent item gets a rate of 1.0, while set children copy billVo.DiscountRate.
            billItemVo.DiscountRate = 1.0;
            billItemVo.CookWay = v.tasteDetailJson;
            billItemVo.CookWayPrice = v.totalTaste;
            billItemVo.totalGoodsConsume = v.totalConsume;
            billItemVo.SumOfConsume = v.totalSubtotal;
            billItemVo.SumForDiscount = v.totalDiscount;
            billItemVo.discountConfigJson = v.discountDetailJson;

            // Marking a set dish with MenuSetType 1 before checkBillItemStock makes that check
            // skip the parent; the stock of a set is checked through its children instead.
            if (!CheckUtils.isEmpty(v.setDetailJson)) {
                billItemVo.MenuSetType = 1;
            }
            checkMenuState(menuVo);
            checkBillItemStock(billItemVo);

            // The set contents arrive as JSON and are parsed into child items linked to this item.
            if (!CheckUtils.isEmpty(v.setDetailJson)) {
                List<BookDishOrderItemSetVo> setItemVoList = JsonUtils.fromType(v.setDetailJson,
                        new TypeToken<List<BookDishOrderItemSetVo>>() {}.getType());
                billItemVo.MenuSetType = 1;
                billItemVo.setItemList = buildSetBillItemList(billVo, storeUser, billItemVo, setItemVoList);
            }
        }
        // The bill header is mapped into a BillVo only for the recalculation; the items go in as
        // built, with set children attached through setItemList.
        return BillRecountUtils.billCalculate2(MappingUtils.mapping(billVo, BillVo.class), billItemVoList, false);
    }

    /**
     * Builds the child items of a set dish. Each child is priced at zero, inherits the parent's
     * creation time and points at the parent through MenuSetItemID with MenuSetType 2; menu state
     * and stock are checked per child.
     */
    private List<BillItemVo> buildSetBillItemList(StoreBill billVo, StoreUser storeUser, BillItemVo parentItemVo,
                                                  List<BookDishOrderItemSetVo> setItemVoList) throws MException {
        List<BillItemVo> billItemVoList = Lists.newArrayList();
        for (BookDishOrderItemSetVo v : setItemVoList) {
            MenuVo menuVo = mStoreMenuDao.getMenuVoByPrimaryKey(v.menuId);
            if (menuVo == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
            }

            MenuSecondCategoryVo categoryVo = mStoreMenuSecondCategoryDao.getMenuSecondCategoryVoByMenuTypeID(menuVo.MenuTypeID);
            if (categoryVo == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_TYPE_NULL);
            }

            BillItemVo billItemVo = new BillItemVo();
            billItemVoList.add(billItemVo);

            billItemVo.BillItemID = IdUtils.newId();
            billItemVo.BillID = billVo.BillID;
            billItemVo.MenuID = v.menuId;
            billItemVo.MenuName = v.menuName;
            billItemVo.menuUnitPriceCode = getMenuUnitPriceCode(menuVo, v.menuUnitName);
            billItemVo.MenuUnitName = v.menuUnitName;
            billItemVo.MenuTypeID = menuVo.MenuTypeID;
            billItemVo.MenuTypeName = menuVo.MenuTypeName;
            billItemVo.DepartID = categoryVo.partDepartId;
            billItemVo.DepartName = categoryVo.partDepartName;
            billItemVo.passDepartID = categoryVo.passDepartId;
            billItemVo.passDepartName = categoryVo.passDepartName;
            billItemVo.DepartTypeID = menuVo.DepartTypeID;
            billItemVo.DepartTypeName = menuVo.DepartTypeName;
            billItemVo.AmountOrder = v.menuNumber;
            billItemVo.MenuPrice0 = 0.0;
            billItemVo.MenuPrice = 0.0;
            billItemVo.MenuPrice2 = 0.0;
            billItemVo.CreatePersonID = storeUser.UserID;
            billItemVo.CreatePerson = storeUser.UserName;
            billItemVo.CreateTime = parentItemVo.CreateTime;
            billItemVo.IsDiscount = categoryVo.enableBillDiscount ? 1 : 0;
            billItemVo.IsMemberDiscount = categoryVo.enableMemberDiscount ? 1 : 0;
            billItemVo.IsService = categoryVo.enableService ? 1 : 0;
            billItemVo.AutoSaleOut = categoryVo.enableStock ? (CommonConfigCache.stockSwitch() ? 1 : 0)
                    : 0;
            billItemVo.DiscountRate = billVo.DiscountRate;
            billItemVo.MenuSetItemID = parentItemVo.BillItemID;
            // MenuSetAmount is the child quantity per one parent, passed through
            // UnitUtils.decimal2; for example, 4 of a child in a set ordered twice gives 4 / 2 =
            // 2.
            billItemVo.MenuSetAmount = UnitUtils.decimal2(v.menuNumber / parentItemVo.AmountOrder);
            billItemVo.MenuSetType = 2;
            billItemVo.CookWay = v.tasteDetailJson;

            checkMenuState(menuVo);
            checkBillItemStock(billItemVo);
        }
        return billItemVoList;
    }

    /**
     * Rejects a menu whose isDeleted is 2 with MENU_DROP_OFF and one whose isSaleOut is 1 with
     * MENU_SALE_OUT, naming the menu in the message; the deletion check runs first.
     */
    private void checkMenuState(MenuVo menuVo) throws MException {
        if (menuVo.isDeleted == 2) {
            throw MExceptionBuilder.buildException(MExceptionEnum.MENU_DROP_OFF, menuVo.MenuName);
        }
        if (menuVo.isSaleOut == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.MENU_SALE_OUT, menuVo.MenuName);
        }
    }

    /**
     * 检查商品库存是否足够
     *
     * @param billItemVo
     * @throws MException
     */
    private void checkBillItemStock(BillItemVo billItemVo) throws MException {
        // The check runs only when stock tracking is on, low-stock selling is off, the item is
        // marked AutoSaleOut and it is not a set parent.
        if (CommonConfigCache.stockSwitch() && !CommonConfigCache.stockLowSellSwitch() &&
                billItemVo.AutoSaleOut != 0 && billItemVo.MenuSetType != 1) {
            StoreMenu menuVo = mStoreMenuDao.getStoreMenuByPrimaryKey(billItemVo.MenuID);
            // With a known price code, a menu of unit type 3 whose unit has a unitRate of at most
            // 1 is compared against the stock summed over all its units. Any other case compares
            // against that one unit's stockNumber, and a unit that is not found skips the
            // comparison.
            if (!CheckUtils.isEmpty(billItemVo.menuUnitPriceCode)) {
                StoreMenuUnit menuUnitVo = mMenuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(billItemVo.menuUnitPriceCode);
                if (menuVo.menuUnitType == 3 && menuUnitVo != null && menuUnitVo.unitRate <= 1) {
                    List<StoreMenuUnit> storeMenuUnitList = mMenuUnitDao.getStoreMenuUnitByMenuID(billItemVo.MenuID);
                    double totalStockNumber = CommUtils.getUnitTotalStockNumber(storeMenuUnitList);
                    if (totalStockNumber < billItemVo.AmountOrder) {
                        throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_STOCK_NO_ENOUGH_FORMAT, billItemVo.MenuName);
                    }
                } else {
                    if (menuUnitVo != null && menuUnitVo.stockNumber < billItemVo.AmountOrder) {
                        throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_STOCK_NO_ENOUGH_FORMAT, billItemVo.MenuName);
                    }
                }
            } else {
                // Without a price code, the stock is summed over the menu's units; with no units
                // the menu's saleLimitNumber is used. With neither, the total stays 0, so ordering
                // 1 raises GOODS_STOCK_NO_ENOUGH_FORMAT.
                List<StoreMenuUnit> storeMenuUnitList = mMenuUnitDao.getStoreMenuUnitByMenuID(billItemVo.MenuID);
                double totalStockNumber = 0;
                if (!CheckUtils.isEmpty(storeMenuUnitList)) {
                    totalStockNumber = CommUtils.getTotalStockNumber(storeMenuUnitList);
                } else if (menuVo != null) {
                    totalStockNumber = menuVo.saleLimitNumber;
                }
                if (totalStockNumber < billItemVo.AmountOrder) {
                    throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_STOCK_NO_ENOUGH_FORMAT, billItemVo.MenuName);
                }
            }
        }
    }

    /**
     * Returns the price code of the first unit of the menu whose name, as given by
     * CommUtils.getMenuUnitName, equals the trimmed requested name; a null menu, an empty name, no
     * units or no match gives null.
     */
    private String getMenuUnitPriceCode(MenuVo menuVo, String menuUnitName) throws MException {
        if (menuVo == null || CheckUtils.isEmpty(menuUnitName)) {
            return null;
        }
        List<StoreMenuUnit> storeMenuUnitList = mMenuUnitDao.getStoreMenuUnitByMenuID(menuVo.MenuID);
        if (CheckUtils.isEmpty(storeMenuUnitList)) {
            return null;
        }
        for (StoreMenuUnit v : storeMenuUnitList) {
            if (CheckUtils.isEquals(CommUtils.getMenuUnitName(v), menuUnitName.trim())) {
                return v.menuUnitPriceCode;
            }
        }
        return null;
    }

}
