/*
 * Validates a confirmed QR dish order and turns it into a bill and bill items that later handlers
 * in the chain use. handleRequest checks date sync, the acting user, the QR-order switch, that the
 * order exists, that its qrDishesState is 0 and that it has items, and throws an MException at the
 * first failure. It then resolves the table and picks or builds the target bill: an open table
 * bill, the POS bill that an obtain-code order points to, or a new bill. It fills the shared
 * request with the member, discount config, brand code and built items. buildBillItemList maps
 * each order item to a BillItemVo and expands set meals through buildSetBillItemList; each item
 * and sub-item goes through checkMenuState and checkBillItemStock, and default commission users
 * from the bill are attached to top-level items.
 */
package com.norrilio.model.service.chain.qrDishesOrder;

import com.google.common.collect.Lists;
import com.google.common.reflect.TypeToken;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.QrOrderConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.QrOrderDishTypeEnum;
import com.norrilio.constant.res.QrOrderFromTypeEnum;
import com.norrilio.constant.res.QrOrderTypeEnum;
import com.norrilio.controller.entity.BillItemDiscountConfig;
import com.norrilio.controller.entity.CommissionDefaultUser;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.QrDishesOrderDiscountConfig;
import com.norrilio.controller.entity.QrDishesOrderSetItem;
import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.manager.CommissionManager;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStoreQrDishesOrderDao;
import com.norrilio.model.dao.IStoreQrDishesOrderItemDao;
import com.norrilio.model.dao.IStoreTableAreaDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.model.dao.entity.StoreQrDishesOrderItem;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.ui.manager.DateSyncManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 点菜确认参数及状态校验
 */
public class DishConfirmCheckHandler implements IHandler<QrDishesOrderParam> {

    /**
     * Every DAO here is read through an annotated field and none is assigned in this class, so
     * they must be populated before handleRequest runs.
     */
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreQrDishesOrderDao mStoreQrOrderBillDao;
    @Autowired
    private IStoreQrDishesOrderItemDao mStoreQrOrderBillItemDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreTableAreaDao mStoreTableAreaDao;
    @Autowired
    private IStoreTableDao mStoreTableDao;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    @Autowired
    private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;
    /**
     * Unit DAO used in three ways: lookups by menu id plus price code for prices, by price code
     * alone for stock, and by menu id for unit lists and stock totals.
     */
    @Autowired
    private IStoreMenuUnitDao mMenuUnitDao;

    /**
     * Mutates and returns the same request object; the checks run in a fixed order, so the
     * exception thrown names the first rule that fails.
     */
    @Override
    public QrDishesOrderParam handleRequest(QrDishesOrderParam request) throws MException {
        // Runs before any database read, so nothing is looked up while the local date is out of
        // sync.
        if (!DateSyncManager.getInstance().checkLocalDateSyncState()) {
            throw MExceptionBuilder.buildFailed(com.norrilio.R.string.date_not_sync);
        }
        // 判断用户是否存在
        StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(request.UserID);
        // The requesting user must exist, and a StopFlag of 1 rejects it.
        if (storeUser == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        if (storeUser.StopFlag == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
        }
        // 是否开启 扫码点餐 功能
        if (!QrOrderConfigCache.enableQrOrder()) {
            throw MExceptionBuilder.buildException(MExceptionEnum.QR_ORDER_DISABLE);
        }
        // The QR order is loaded by request.orderId; everything after this point is derived from
        // this record and its items.
        StoreQrDishesOrder storeOrderBill = mStoreQrOrderBillDao.getStoreQrDishesOrderByPrimaryKey(request.orderId);
        if (storeOrderBill == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.QR_ORDER_BILL_NULL);
        }
        // 订单状态是否是 未处理
        if (storeOrderBill.qrDishesState != 0) {
            throw MExceptionBuilder.buildException(MExceptionEnum.QR_ORDER_BILL_NOT_NEW);
        }
        List<StoreQrDishesOrderItem> orderItemList = mStoreQrOrderBillItemDao.getStoreQrDishesOrderItemListByOrderId(request.orderId);
        // An empty item list is rejected here, so the empty-list branch in buildBillItemList is
        // not reached from this method.
        if (CheckUtils.isEmpty(orderItemList)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_ITEM_NULL);
        }
        // 服务端 -----------------------------------------------
        if (storeOrderBill.fromType == QrOrderFromTypeEnum.SERVICE.getId()) {
            // 统一账号
            StoreUser tempStoreUser = mStoreUserDao.getStoreUserByPrimaryKey(storeOrderBill.userCode);
            // For service-side orders, the user who placed the order replaces the requesting user,
            // looked up first by userCode and then by userName. If neither lookup finds a user,
            // the requesting user stays. The chosen user becomes CreatePerson on every item and is
            // passed to BillBuilder.
            if (tempStoreUser == null) {
                tempStoreUser = mStoreUserDao.getStoreUserByUserName(storeOrderBill.userName);
            }
            if (tempStoreUser != null) {
                storeUser = tempStoreUser;
            }
        }

        // These stay null unless the store is table-based and the order carries a tableId; later
        // code checks request.table for null before using it.
        StoreTable table = null;
        StoreTableArea tableArea = null;
        // ---------------- 桌台 数据  ----------------
        boolean isTableBill = false;
        if (StoreCache.isTableBusinessType() && !CheckUtils.isEmpty(storeOrderBill.tableId)) {
            table = mStoreTableDao.getStoreTableByPrimaryKey(storeOrderBill.tableId);
            // A missing table, a stopped table (IsStop 1) or a missing table area each abort the
            // whole confirmation.
            if (table == null) {
                throw MExceptionBuilder.buildFailed(com.norrilio.R.string.table_not_add);
            }
            if (table.IsStop == 1) {
                throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_STOP);
            }
            tableArea = mStoreTableAreaDao.getStoreTableAreaByPrimaryKey(table.TableAreaID);
            if (tableArea == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_AREA_NULL);
            }
            // Stored on the request so later handlers and the bill's TableFullName can use them.
            request.table = table;
            request.tableArea = tableArea;
        }
        // ---------------- 账单 数据  ----------------
        if (!BooleanEnum.toBoolean(storeOrderBill.payState)) {
            // 桌台
            if (StoreCache.isTableBusinessType() && !CheckUtils.isEmpty(storeOrderBill.tableId)) {
                // Only for unpaid orders at a table: more than one open bill on the table is
                // rejected. With exactly one, that bill is reused and isAddMenu marks the items as
                // added to it. With none, a new table bill is built with the order's peopleCount
                // and this device's id.
                List<BillVo> billVoList = mStoreBillDao.getUnCheckoutBillVoListByTableID(storeOrderBill.tableId);
                if (!CheckUtils.isEmpty(billVoList) && billVoList.size() > 1) {
                    // 并台
                    throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_HAS_TAKE);
                }
                if (!CheckUtils.isEmpty(billVoList)) {
                    BillVo pBillVo = billVoList.get(0);
                    // A reused bill with IsCheckOuting 1 is rejected.
                    if (pBillVo.IsCheckOuting == 1) {
                        throw MExceptionBuilder.buildException(MExceptionEnum.TABLE_HAS_PAY);
                    }
                    request.bill = pBillVo;
                    request.isAddMenu = true;
                } else {
                    String computerId = DeviceUtils.devId;
                    request.bill = BillBuilder.buildBillVo(table, tableArea, storeUser, storeOrderBill.peopleCount, computerId, 0);
                }
                // request.table is non-null here because this branch has the same condition as the
                // table lookup above, which throws when the table is missing.
                request.table.TableState = 1;
                // isTableBill is true only on this path; it decides whether items get category and
                // bill discount settings.
                isTableBill = true;
            }
        }
        // Obtain-code orders replace whatever bill was chosen above with the POS bill at
        // posBillId. That bill must exist and its IsCheckOuting must be below 2.
        if (QrOrderTypeEnum.OBTAIN_CODE_ORDER.getId() == storeOrderBill.type) {
            request.isUpdateStock = false;
            request.bill = mStoreBillDao.getBillVoByPrimaryKey(storeOrderBill.posBillId);
            if (request.bill == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
            }
            if (request.bill.IsCheckOuting >= 2) {
                throw MExceptionBuilder.buildException(MExceptionEnum.BILL_CHECKOUT);
            }
        }
        // Fallback when no bill was chosen: paid orders, non-table stores, or orders without a
        // tableId. The new bill reuses the QR order's orderId as BillID. TableName falls back to
        // the raw tableId when no table was loaded.
        if (request.bill == null) {
            request.bill = BillBuilder.buildBillVo(storeUser, DeviceUtils.devId);
            request.bill.BillID = storeOrderBill.orderId;
            request.bill.TableID = storeOrderBill.tableId;
            request.bill.TableName = request.table != null ? request.table.TableName : storeOrderBill.tableId;
            request.bill.TableFullName = CommUtils.getQrOrderTableFullNameText(storeOrderBill, request.tableArea, request.table);
            request.bill.Remark = storeOrderBill.remark;
            // billFrom is 14 for service-side orders and 1 for all others.
            request.bill.billFrom = storeOrderBill.fromType == QrOrderFromTypeEnum.SERVICE.getId() // 服务端 代下单
                    ? 14
                    : 1;
            // Discount rate comes from common config; the other fields are copied directly from
            // the QR order.
            request.bill.DiscountRate = CommonConfigCache.getBillDiscountRate();
            request.bill.PeopleCount = storeOrderBill.peopleCount;
            request.bill.AtLeaseCost = storeOrderBill.integralPayAmount;
            // 税额
            request.bill.SumOfTax = storeOrderBill.sumOfTax;
            request.bill.taxRateItem = storeOrderBill.taxRateItem;
            request.bill.CreateTime = storeOrderBill.createTime;
        }
        // 备注
        if (!CheckUtils.isEmpty(storeOrderBill.remark)) {
            // A non-empty order remark overrides the remark on any bill, including a reused table
            // bill; an empty remark leaves the bill's remark as it is.
            request.bill.Remark = storeOrderBill.remark;
        }
        // 会员
        request.member = JsonUtils.from(storeOrderBill.memberJson, StoreMember.class);
        // 优惠配置
        request.discountConfigInfo = JsonUtils.from(storeOrderBill.discountConfig, QrDishesOrderDiscountConfig.class);
        // 账单明细
        request.billItemList = buildBillItemList(request.bill, storeUser, orderItemList, isTableBill);
        // 品牌code
        request.brandCode = parseToBrandCode(storeOrderBill);
        // The order, the chosen user, which may be the service-side creator, and the raw items are
        // kept on the request next to the built bill items.
        request.qrDishesOrder = storeOrderBill;
        request.user = storeUser;
        request.qrDishesOrderItemList = orderItemList;
        // 是否更新库存
        {
            // Stock is updated only for paid orders that are not obtain-code orders; this value is
            // assigned last, after all bill branches.
            request.isUpdateStock = BooleanEnum.toBoolean(storeOrderBill.payState)
                    && QrOrderTypeEnum.OBTAIN_CODE_ORDER.getId() != storeOrderBill.type;
        }
        // BillID mirrors the chosen bill: the reused table bill, the new table bill, the POS bill,
        // or the QR orderId in the fallback path.
        request.BillID = request.bill.BillID;
        return request;
    }

    /**
     * For dine-in orders in a food-business store, the code is tableId#daySeq, for example table
     * T01 with daySeq 12 gives T01#12. Otherwise the dish type's name replaces the table id.
     */
    private String parseToBrandCode(StoreQrDishesOrder qrOrderBill) {
        if (StoreCache.isFoodBusinessType() && qrOrderBill.dishType == QrOrderDishTypeEnum.DINE.getId()) {
            return String.format("%s#%s", qrOrderBill.tableId, qrOrderBill.daySeq);
        }
        return QrOrderDishTypeEnum.getNameById(qrOrderBill.dishType) + "#" + qrOrderBill.daySeq;
    }

    // 获取账单项
    private List<BillItemVo> buildBillItemList(StoreBill storeBill, StoreUser storeUser,
                                               List<StoreQrDishesOrderItem> orderItemList,
                                               boolean isTableBill
    ) throws MException {
        // Returns null on an empty list instead of an empty list.
        if (CheckUtils.isEmpty(orderItemList)) return null;
        List<BillItemVo> itemVoList = Lists.newArrayList();
        for (StoreQrDishesOrderItem orderItem : orderItemList) {
            // The menu and its second category must both exist for every item; the first missing
            // one aborts the whole list.
            MenuVo menuVo = mStoreMenuDao.getMenuVoByPrimaryKey(orderItem.menuId);
            if (menuVo == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
            }
            MenuSecondCategoryVo secondCategoryVo = mStoreMenuSecondCategoryDao.getMenuSecondCategoryVoByMenuTypeID(menuVo.MenuTypeID);
            if (secondCategoryVo == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_TYPE_NULL);
            }
            BillItemVo itemVo = new BillItemVo();
            // The item is added before its fields are filled and before the checks; if a check
            // throws, the partly built list is dropped along with the exception.
            itemVoList.add(itemVo);
            {
                // A fresh id per item; set sub-items link back to it through MenuSetItemID.
                itemVo.BillItemID = IdUtils.newId();
                itemVo.BillID = storeBill.BillID;
                itemVo.MenuID = orderItem.menuId;
                itemVo.MenuName = orderItem.menuName;
                itemVo.menuUnitPriceCode = orderItem.menuUnitPriceCode;
                itemVo.MenuUnitName = orderItem.menuUnit;

                itemVo.MenuTypeID = menuVo.MenuTypeID;
                itemVo.MenuTypeName = menuVo.MenuTypeName;
                itemVo.DepartID = secondCategoryVo.partDepartId;
                itemVo.DepartName = secondCategoryVo.partDepartName;
                itemVo.passDepartID = secondCategoryVo.passDepartId;
                itemVo.passDepartName = secondCategoryVo.passDepartName;
                itemVo.DepartTypeID = menuVo.DepartTypeID;
                itemVo.DepartTypeName = menuVo.DepartTypeName;
                itemVo.AmountOrder = orderItem.itemNum;
                // MenuPrice0 and avePrice start from the menu and may be replaced by unit data
                // below; MenuPrice and MenuPrice2 keep the order's price and memberPrice.
                itemVo.MenuPrice0 = menuVo.MenuPrice0;
                itemVo.avePrice = menuVo.getAvePrice();
                itemVo.MenuPrice = orderItem.price;
                itemVo.MenuPrice2 = orderItem.memberPrice;
                itemVo.Request = orderItem.menuTaste;
                itemVo.CreatePersonID = storeUser.UserID;
                itemVo.CreatePerson = storeUser.UserName;
                itemVo.CreateTime = orderItem.createTime;

                // Category flags become 1 or 0. AutoSaleOut is 1 only when the category tracks
                // stock and the global stock switch is on; checkBillItemStock skips items where it
                // is 0.
                itemVo.IsDiscount = secondCategoryVo.enableBillDiscount ? 1 : 0;
                itemVo.IsMemberDiscount = secondCategoryVo.enableMemberDiscount ? 1 : 0;
                itemVo.IsService = secondCategoryVo.enableService ? 1 : 0;
                itemVo.AutoSaleOut = secondCategoryVo.enableStock && CommonConfigCache.stockSwitch() ? 1 : 0;
                itemVo.DiscountRate = 1;

                itemVo.CookWay = orderItem.tasteInfoJson;
                itemVo.CookWayPrice = orderItem.tasteAddPrice;

                itemVo.SumOfTax = orderItem.sumOfTax;
                itemVo.TaxRate = orderItem.taxRate;
                itemVo.taxType = orderItem.taxType;
            }
            // 如果有规格
            if (!CheckUtils.isEmpty(orderItem.menuUnitPriceCode)) {
                // With a price code, the unit found by menu and code supplies MenuPrice0 and
                // avePrice; if no unit is found, the menu's values stay.
                MenuUnitVo menuUnitVo = mMenuUnitDao.getMenuUnitVo(orderItem.menuId, orderItem.menuUnitPriceCode);
                if (menuUnitVo != null) {
                    itemVo.MenuPrice0 = menuUnitVo.MenuPrice0;
                    itemVo.avePrice = menuUnitVo.getAvePrice();
                }
            } else {
                // Without a price code, the unit is matched by name and its price code is copied
                // to the item, so the stock check below looks at that unit's stock.
                StoreMenuUnit menuUnit = getMenuUnit(menuVo, orderItem.menuUnit);
                if (menuUnit != null) {
                    itemVo.menuUnitPriceCode = menuUnit.menuUnitPriceCode;
                    itemVo.MenuPrice0 = menuUnit.MenuPrice0;
                    itemVo.avePrice = menuUnit.getMenuPrice0();
                }
            }
            // 优惠配置
            BillItemDiscountConfig discountConfig = new BillItemDiscountConfig();
            {
                // 优惠信息
                itemVo.IsSentMenu = 0;
                itemVo.discountPrice = orderItem.discountPrice;
                // IsSingleDiscount is 1 whenever the order's discountPrice differs from MenuPrice,
                // for example price 20 with discountPrice 18 gives 1, and 20 with 20 gives 0.
                itemVo.IsSingleDiscount = itemVo.MenuPrice == orderItem.discountPrice ? 0 : 1;
                itemVo.DiscountRate = 1;
                // 优惠配置
                discountConfig.qrOrderDiscountType = 1;
                discountConfig.qrOrderDiscountPrice = orderItem.discountPrice;
                // Only table bills get category and bill discount settings; on any other bill the
                // item's member discount is switched off. A category rate of 1 means no category
                // discount (type 0); a rate of 0.9 gives type 1.
                if (isTableBill) {
                    // 品类折上折折扣率
                    double discountRate = PromoteActiveManager.getInstance().getCategoryDiscountRate(itemVo.MenuTypeID);
                    discountConfig.categoryDiscountType = discountRate != 1 ? 1 : 0;
                    discountConfig.categoryDiscountRate = discountRate;
                    // 单品折扣率类型
                    discountConfig.billDiscountType = itemVo.IsDiscount;
                    // storeBill here is the reused or newly built table bill, so its DiscountRate
                    // is what the item records.
                    discountConfig.billDiscountRate = storeBill.DiscountRate;
                } else {
                    itemVo.IsMemberDiscount = 0;
                }
            }
            // Serialized only after every discount field is set.
            itemVo.discountConfigJson = CommUtils.parseBillItemDiscountConfigToJson(discountConfig);
            // 菜品 是否是套餐
            if (!CheckUtils.isEmpty(orderItem.setInfoJson)) {
                itemVo.MenuSetType = 1;
                // Set meals are marked with MenuSetType 1. A setInfoJson that parses to an empty
                // list is rejected before any sub-items are built.
                List<QrDishesOrderSetItem> setItemList = (List<QrDishesOrderSetItem>) JsonUtils.fromType(orderItem.setInfoJson,
                        new TypeToken<List<QrDishesOrderSetItem>>() {
                        }.getType());
                if (CheckUtils.isEmpty(setItemList)) {
                    throw MExceptionBuilder.buildException(MExceptionEnum.BILL_SET_ITEM_NULL);
                }
                // 构建 套餐中的子菜
                itemVo.setItemList = buildSetBillItemList(storeBill, storeUser, itemVo, setItemList);
            }
            // 校验 菜品 可售状态
            checkMenuState(menuVo);
            // 校验 库存 状态
            checkBillItemStock(itemVo);
            // 提成
            {
                // Default commission users are parsed from the bill's commissionDefaultUserJson
                // and looked up again for every item; the member argument is null here.
                addCommissionDefaultUser(itemVo, getCommissionDefaultUserList(storeBill.commissionDefaultUserJson), null);
            }
        }

        return itemVoList;
    }

    // 构建 套餐中的子菜
    private List<BillItemVo> buildSetBillItemList(StoreBill storeBill, StoreUser storeUser, BillItemVo topItemVo,
                                                  List<QrDishesOrderSetItem> setItemList) throws MException {
        // Sub-items follow the same menu and category rules as top-level items, and any failure
        // aborts the parent's list.
        List<BillItemVo> setItemVoList = Lists.newArrayList();
        for (QrDishesOrderSetItem setItem : setItemList) {
            MenuVo menuVo = mStoreMenuDao.getMenuVoByPrimaryKey(setItem.subMenuId);
            if (menuVo == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
            }
            MenuSecondCategoryVo secondCategoryVo = mStoreMenuSecondCategoryDao.getMenuSecondCategoryVoByMenuTypeID(menuVo.MenuTypeID);
            if (secondCategoryVo == null) {
                throw MExceptionBuilder.buildException(MExceptionEnum.MENU_TYPE_NULL);
            }
            BillItemVo itemVo = new BillItemVo();
            setItemVoList.add(itemVo);
            // 基类 赋值
            {
                itemVo.BillItemID = IdUtils.newId();
                itemVo.BillID = storeBill.BillID;
                itemVo.MenuID = setItem.subMenuId;
                itemVo.MenuName = setItem.subMenuName;
                itemVo.menuUnitPriceCode = setItem.menuUnitPriceCode;
                itemVo.MenuUnitName = setItem.menuUnit;

                itemVo.MenuTypeID = menuVo.MenuTypeID;
                itemVo.MenuTypeName = menuVo.MenuTypeName;
                itemVo.DepartID = secondCategoryVo.partDepartId;
                itemVo.DepartName = secondCategoryVo.partDepartName;
                itemVo.passDepartID = secondCategoryVo.passDepartId;
                itemVo.passDepartName = secondCategoryVo.passDepartName;
                itemVo.DepartTypeID = menuVo.DepartTypeID;
                itemVo.DepartTypeName = menuVo.DepartTypeName;
                // 套餐数量
                itemVo.AmountOrder = UnitUtils.decimal2(topItemVo.AmountOrder * setItem.amount);
                // 单价
                itemVo.MenuPrice0 = 0;
                itemVo.MenuPrice = 0;
                itemVo.MenuPrice2 = 0;
                itemVo.CreatePersonID = storeUser.UserID;
                itemVo.CreatePerson = storeUser.UserName;
                itemVo.CreateTime = topItemVo.CreateTime;
                // 配置
                itemVo.IsDiscount = secondCategoryVo.enableBillDiscount ? 1 : 0;
                itemVo.IsMemberDiscount = secondCategoryVo.enableMemberDiscount ? 1 : 0;
                itemVo.IsService = secondCategoryVo.enableService ? 1 : 0;
                itemVo.AutoSaleOut = secondCategoryVo.enableStock && CommonConfigCache.stockSwitch() ? 1 : 0;

                // Sub-items take the bill's DiscountRate, while top-level items are set to 1.
                itemVo.DiscountRate = storeBill.DiscountRate;
            }
            // 子菜
            itemVo.MenuSetItemID = topItemVo.BillItemID;
            itemVo.MenuSetAmount = setItem.amount;
            itemVo.MenuSetType = 2;
            // 做法
            itemVo.CookWay = setItem.tasteInfoJson;
            // The taste add price is copied only when taste info is present.
            if (!CheckUtils.isEmpty(itemVo.CookWay)) {
                itemVo.CookWayPrice = setItem.tasteAddPrice;
            }
            // 如果有规格 且没有 unitPriceCode
            if (CheckUtils.isEmpty(setItem.menuUnitPriceCode)) {
                // When the order gives no price code, only the matched unit's price code is
                // copied; the zero prices are left as they are.
                StoreMenuUnit menuUnit = getMenuUnit(menuVo, setItem.menuUnit);
                if (menuUnit != null) {
                    itemVo.menuUnitPriceCode = menuUnit.menuUnitPriceCode;
                }
            }
            // 校验 菜品 可售状态
            checkMenuState(menuVo);
            // 校验 库存 状态
            checkBillItemStock(itemVo);
        }
        return setItemVoList;
    }

    // 校验 菜品状态
    private void checkMenuState(MenuVo menuVo) throws MException {
        // Deletion is checked before drop-off and sale-out; each error carries the menu name.
        if (menuVo.isDeleted == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.MENU_DELETE, menuVo.MenuName);
        }
        if (menuVo.isDeleted == 2) {
            throw MExceptionBuilder.buildException(MExceptionEnum.MENU_DROP_OFF, menuVo.MenuName);
        }
        // 当发现菜品销售完时，直接销售完
        if (menuVo.isSaleOut == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.MENU_SALE_OUT, menuVo.MenuName);
        }
    }

    // 校验 原料状态
    private void checkBillItemStock(BillItemVo itemVo) throws MException {
        // 不启用 库存功能 || 可超额售卖时  不校验
        if (!CommonConfigCache.stockSwitch() || CommonConfigCache.stockLowSellSwitch()) {
            return;
        }
        // 不校验
        if (itemVo.AutoSaleOut == 0 || itemVo.MenuSetType == 1) {
            return;
        }
        // In the price-code branch storeMenu is read without a null check, so the menu row must
        // exist there.
        StoreMenu storeMenu = mStoreMenuDao.getStoreMenuByPrimaryKey(itemVo.MenuID);
        if (!CheckUtils.isEmpty(itemVo.menuUnitPriceCode)) {
            StoreMenuUnit storeMenuUnit = mMenuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(itemVo.menuUnitPriceCode);
            // For a menu with menuUnitType 3 whose ordered unit has unitRate 1 or less, the order
            // is compared against the stock total of all the menu's units. Otherwise the unit's
            // own stockNumber is used; for example stockNumber 2 with AmountOrder 3 throws. If the
            // unit is not found, nothing is checked.
            if (storeMenu.menuUnitType == 3 &&
                    storeMenuUnit != null && storeMenuUnit.unitRate <= 1) {
                double stock = CommUtils.getUnitTotalStockNumber(mMenuUnitDao.getStoreMenuUnitByMenuID(itemVo.MenuID));
                if (stock < itemVo.AmountOrder) {
                    throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_STOCK_NO_ENOUGH_FORMAT, itemVo.MenuName);
                }
            } else if (storeMenuUnit != null && storeMenuUnit.stockNumber < itemVo.AmountOrder) {
                throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_STOCK_NO_ENOUGH_FORMAT, itemVo.MenuName);
            }
        } else {
            // Without a price code, stock is the total over the menu's units, or saleLimitNumber
            // when the menu has no units. If there are neither units nor a menu, stock stays 0 and
            // any positive amount throws.
            double stock = 0;
            List<StoreMenuUnit> menuUnitList = mMenuUnitDao.getStoreMenuUnitByMenuID(itemVo.MenuID);
            if (!CheckUtils.isEmpty(menuUnitList)) {
                stock = CommUtils.getTotalStockNumber(menuUnitList);
            } else if (storeMenu != null) {
                // 老版本用户 缺省库存 校验
                stock = storeMenu.saleLimitNumber;
            }
            if (stock < itemVo.AmountOrder) {
                throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_STOCK_NO_ENOUGH_FORMAT, itemVo.MenuName);
            }
        }
    }

    // 获取 菜品规格
    private StoreMenuUnit getMenuUnit(MenuVo menuVo, String orderMenuUnitName) throws MException {
        // Returns the first unit in DAO order that matches. An empty order unit name matches a
        // unit with an empty MenuUnit; otherwise the unit's display name is compared with the
        // trimmed order name. Returns null when the menu has no units or nothing matches.
        if (menuVo == null) return null;
        List<StoreMenuUnit> storeMenuUnitList = mMenuUnitDao.getStoreMenuUnitByMenuID(menuVo.MenuID);
        if (CheckUtils.isEmpty(storeMenuUnitList)) {
            return null;
        }
        for (StoreMenuUnit menuUnit : storeMenuUnitList) {
            // 如果未指定 无规格 则 返回无规格
            if (CheckUtils.isEmpty(orderMenuUnitName) && CheckUtils.isEmpty(menuUnit.MenuUnit)) {
                return menuUnit;
            } else if (!CheckUtils.isEmpty(orderMenuUnitName) && CheckUtils.isEquals(CommUtils.getMenuUnitName(menuUnit), orderMenuUnitName.trim())) {
                return menuUnit;
            }
        }
        return null;
    }

    // 默认提成
    private void addCommissionDefaultUser(BillItemVo billItemVo, List<UserVo> commissionDefaultUserList, StoreMember member) {
        // Does nothing for a null or empty list; otherwise it creates the commission list if
        // needed.
        if (CheckUtils.isEmpty(commissionDefaultUserList)) {
            return;
        }
        if (billItemVo.billItemCommissionList == null) {
            billItemVo.billItemCommissionList = Lists.newArrayList();
        }
        // 默认提成人是否已存在当前提成列表
        boolean isExist = false;
        // A default user is added only when no existing commission on the item has a userId equal
        // to that user's UserID.
        for (UserVo forNewVo : commissionDefaultUserList) {
            isExist = false;
            for (StoreBillItemCommission oldCommission : billItemVo.billItemCommissionList) {
                if (CheckUtils.isEquals(oldCommission.userId, forNewVo.UserID)) {
                    isExist = true;
                    break;
                }
            }
            if (!isExist) {
                billItemVo.billItemCommissionList.add(CommissionManager.getInstance().createBillItemCommission(billItemVo, forNewVo, member));
            }
        }
    }

    /**
     * Returns null when the JSON gives no entries. Default users missing from the store or whose
     * lookup throws are skipped; each user found is marked selected and keeps its specifySwitch.
     */
    private List<UserVo> getCommissionDefaultUserList(String commissionDefaultUserJson) {
        List<UserVo> toUserList = null;
        List<CommissionDefaultUser> fromUserList = (List<CommissionDefaultUser>) JsonUtils.fromType(commissionDefaultUserJson, new TypeToken<List<CommissionDefaultUser>>() {
        }.getType());
        if (!CheckUtils.isEmpty(fromUserList)) {
            StoreUser storeUser;
            UserVo userVo;
            toUserList = new ArrayList<>();
            for (CommissionDefaultUser defaultUser : fromUserList) {
                try {
                    storeUser = mStoreUserDao.getStoreUserByPrimaryKey(defaultUser.UserID);
                    if (storeUser != null) {
                        userVo = MappingUtils.mapping(storeUser, UserVo.class);
                        userVo.isSelect = true;
                        userVo.specifySwitch = defaultUser.specifySwitch;
                        toUserList.add(userVo);
                    }
                } catch (MException e) {
                }
            }
        }
        return toUserList;
    }
}
