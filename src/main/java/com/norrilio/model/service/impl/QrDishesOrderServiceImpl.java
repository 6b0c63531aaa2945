/*
 * Serves scan-to-order, mall and meal orders held locally: paged lists and counts, state changes,
 * confirmation into bills, and ticket printing. List queries fetch rows from the order DAO and
 * pass them through fillOrderList. State changes load the local order first, call the server, and
 * write the new state only when checkResult passes, so a rejected call leaves the local row
 * unchanged. The confirm flows fill one QrDishesOrderParam through a HandlerChain and then signal
 * upload keys. printOrder builds a BillVo from an order and prints its tickets.
 */
package com.norrilio.model.service.impl;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.aop.annotation.Transactional;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.QrDishesOrderDiscountConfig;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.qrdishesOrder.DeliveryAddVo;
import com.norrilio.controller.entity.qrdishesOrder.MallCancelVo;
import com.norrilio.controller.entity.qrdishesOrder.MallPrintVo;
import com.norrilio.controller.entity.qrdishesOrder.QrOrderCount;
import com.norrilio.controller.entity.qrdishesOrder.VerifyCompleteVo;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStoreQrDishesOrderDao;
import com.norrilio.model.dao.IStoreQrDishesOrderItemDao;
import com.norrilio.model.dao.IStoreTableAreaDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.model.dao.entity.StoreQrDishesOrderItem;
import com.norrilio.model.dao.entity.StoreTable;
import com.norrilio.model.dao.entity.StoreTableArea;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.service.IQrDishesOrderService;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.checkout.CheckoutCreatePromoteActiveRecordHandler;
import com.norrilio.model.service.chain.qrDishesOrder.DishConfirmCheckHandler;
import com.norrilio.model.service.chain.qrDishesOrder.DishConfirmHandler;
import com.norrilio.model.service.chain.qrDishesOrder.DishOnlinePayCheckoutHandler;
import com.norrilio.model.service.chain.qrDishesOrder.DishOnlinePayCheckoutPrintHandler;
import com.norrilio.model.service.chain.qrDishesOrder.DishTableOfflineSendBillPrintHandler;
import com.norrilio.model.service.chain.qrDishesOrder.MallConfirmCheckHandler;
import com.norrilio.model.service.chain.qrDishesOrder.MallConfirmCheckoutHandler;
import com.norrilio.model.service.chain.qrDishesOrder.MallConfirmCheckoutPrintHandler;
import com.norrilio.model.service.chain.qrDishesOrder.MallConfirmHandler;
import com.norrilio.model.service.chain.qrDishesOrder.QrDishesOrderParam;
import com.norrilio.model.service.chain.stock.StockCheckoutHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 扫码点餐、商城和报餐订单。改变订单状态的操作先调用服务端，成功后才更新本地订单
 */
public class QrDishesOrderServiceImpl implements IQrDishesOrderService {

    @Autowired
    private IStoreQrDishesOrderDao mStoreQrDishesOrderDao;
    @Autowired
    private IStoreQrDishesOrderItemDao mStoreQrDishesOrderItemDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;
    @Autowired
    private IStoreTableDao mStoreTableDao;
    @Autowired
    private IStoreTableAreaDao mStoreTableAreaDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    @Autowired
    private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;
    @Autowired
    private IStoreMenuUnitDao mStoreMenuUnitDao;

    /**
     * serialNumber narrows the list when given; the states are the qrDishesState values asked for.
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public List<QrDishesOrderVo> queryQrDishesOrderList(String serialNumber, int pageIndex, int pageSize, int... states)
            throws MException {
        // The DAO does the paging and filtering; this method only adds the fill step. Each
        // returned row costs one item query, plus table and area queries for table stores.
        List<QrDishesOrderVo> list = mStoreQrDishesOrderDao.getQrDishesOrderVoListByStateArray(serialNumber, pageIndex,
                pageSize, states);
        fillOrderList(list);
        return list;
    }

    @Override
    public List<QrDishesOrderVo> queryMealOrderList(int state, int pageIndex, int pageSize) throws MException {
        List<QrDishesOrderVo> list = mStoreQrDishesOrderDao.queryMealOrderList(pageIndex, pageSize, state);
        fillOrderList(list);
        return list;
    }

    @Override
    public QrOrderCount queryNewQrOrderCount() throws MException {
        QrOrderCount count = new QrOrderCount();
        // Two separate count queries: state 0 becomes newCount and state 1 becomes confirmCount.
        count.newCount = mStoreQrDishesOrderDao.getQrDishesOrderCountByState(0);
        count.confirmCount = mStoreQrDishesOrderDao.getQrDishesOrderCountByState(1);
        return count;
    }

    /**
     * 拒单
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void refuse(String orderId, String reason, String orderType) throws MException {
        if (CheckUtils.isEmpty(orderId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // Loaded before the server call. An order absent here fails with QR_ORDER_BILL_NULL
        // instead of being refused remotely with no local row to update.
        StoreQrDishesOrder order = getOrder(orderId);
        // checkResult throws when the server reports failure, so the local state below is written
        // only after the server accepted the refusal.
        checkResult(Api.qrDishesOrderRefuseSync(StoreCache.getStoreId(), orderId, reason));

        // State 2 marks a refused order, with the reason kept in refuseReason.
        order.qrDishesState = 2;
        order.refuseReason = reason;
        order.lastOperateTime = TimeUtils.nowDateTime();
        DbUtils.update(order);
    }

    /**
     * 商城订单补打，isPrintAll 时同时出传菜和厨房单
     */
    @Override
    public void mallPrint(MallPrintVo vo) throws MException {
        if (vo == null || CheckUtils.isEmpty(vo.orderId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // Not a meal print and not a cancel, so printOrder uses the checkout template. Pass and
        // part tickets follow only when isPrintAll is set, and the stored order state is never
        // changed.
        printOrder(vo.orderId, vo.UserID, vo.isPrintAll, vo.order, false, false);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void mallCancel(MallCancelVo vo) throws MException {
        // UserID is required here, unlike refuse, because it is passed on to the server cancel
        // call.
        if (vo == null || CheckUtils.isOrEmpty(vo.orderId, vo.UserID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        StoreQrDishesOrder order = getOrder(vo.orderId);
        checkResult(Api.mallCancelSync(StoreCache.getStoreId(), vo.orderId, vo.reason, vo.UserID));

        // State 4 marks a cancelled mall order, distinct from the refuse state 2. Its reason is
        // stored in the same refuseReason field.
        order.qrDishesState = 4;
        order.refuseReason = vo.reason;
        order.lastOperateTime = TimeUtils.nowDateTime();
        DbUtils.update(order);
    }

    /**
     * 自提核销：校验取货码并完成订单
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void mallSelfPickVerify(VerifyCompleteVo vo) throws MException {
        if (vo == null || CheckUtils.isOrEmpty(vo.orderId, vo.userId, vo.verifyCode)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        StoreQrDishesOrder order = getOrder(vo.orderId);
        checkResult(Api.consumeCodeCompleteSync(StoreCache.getStoreId(), vo.orderId, vo.verifyCode, vo.userId));

        // The verified code is set before completeOrder, so the same update that writes the
        // completion state also saves it.
        order.consumeCode = vo.verifyCode;
        completeOrder(order);
    }

    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void mallSelfPickComplete(VerifyCompleteVo vo) throws MException {
        if (vo == null || CheckUtils.isOrEmpty(vo.orderId, vo.userId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        StoreQrDishesOrder order = getOrder(vo.orderId);
        // Same flow as mallSelfPickVerify but without a pick-up code, so consumeCode keeps
        // whatever value was stored.
        checkResult(Api.mallSelfPickCompleteSync(StoreCache.getStoreId(), vo.orderId, vo.userId));

        completeOrder(order);
    }

    /**
     * 商城发货（或自提确认）：确认订单，生成已结账的账单，出库并打印
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void mallDelivery(DeliveryAddVo vo) throws MException {
        if (vo == null || CheckUtils.isOrEmpty(vo.orderId, vo.UserID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // Copies the request into the parameter object every handler in the chain reads. Fields
        // not set here, such as bill and the lists saveMallBill inserts, come from the handlers.
        QrDishesOrderParam param = new QrDishesOrderParam();
        param.orderId = vo.orderId;
        param.UserID = vo.UserID;
        param.deliveryType = vo.deliveryType;
        param.deliveryCompany = vo.deliveryCompany;
        param.deliveryCode = vo.deliveryCode;
        param.deliveryPhone = vo.deliveryPhone;
        param.remark = vo.remark;
        param.isSelfPickConfirm = vo.isSelfPickConfirm;

        HandlerChain<QrDishesOrderParam> chain = new HandlerChain<>();
        chain.addHandler(new MallConfirmCheckHandler());
        chain.addHandler(new MallConfirmHandler());
        chain.addHandler(new MallConfirmCheckoutHandler());
        chain.addHandler(new StockCheckoutHandler<QrDishesOrderParam>());
        chain.addHandler(new CheckoutCreatePromoteActiveRecordHandler<QrDishesOrderParam>());
        chain.doHandler(param);

        // Saving follows the whole chain because it stores what the handlers put on param. It
        // deletes and rewrites the bill's items and payments.
        saveMallBill(param);

        // The tickets go out only once the bill is stored.
        new MallConfirmCheckoutPrintHandler().handleRequest(param);

        // Signals UploadObservable with one key per kind of record this flow wrote: bill, received
        // order, menu sales, promotion record and stock report.
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        UploadObservable.getInstance().notifyUpload("KEY_QR_DISHES_ORDER_RECEIVE");
        UploadObservable.getInstance().notifyUpload("KEY_MENU_SALES");
        UploadObservable.getInstance().notifyUpload("KEY_PROMOTE_ACTIVE_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_STOCK_BILL_REPORT");
    }

    @Override
    public List<QrDishesOrderVo> queryAutoPrintMealOrderList(int pageIndex, int pageSize) throws MException {
        // Same fill as the other lists. Which orders are awaiting auto print is decided by the DAO
        // query.
        List<QrDishesOrderVo> list = mStoreQrDishesOrderDao.queryAutoPrintMealOrderList(pageIndex, pageSize);
        fillOrderList(list);
        return list;
    }

    @Override
    public List<QrDishesOrderVo> queryAutoPrintMealOrderCancelList(int pageIndex, int pageSize) throws MException {
        List<QrDishesOrderVo> list = mStoreQrDishesOrderDao.queryAutoPrintMealOrderCancelList(pageIndex, pageSize);
        fillOrderList(list);
        return list;
    }

    /**
     * 报餐订单打印，打印后标为已自动打印
     */
    @Override
    public void mealOrderPrint(String orderId, String userId, boolean isPrintAll, QrDishesOrderVo orderVo)
            throws MException {
        if (CheckUtils.isEmpty(orderId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // isMeal true selects the meal front template. autoPrintState is set only after printOrder
        // returns, so a print that throws leaves the order unmarked.
        StoreQrDishesOrder order = printOrder(orderId, userId, isPrintAll, orderVo, true, false);
        order.autoPrintState = 1;
        DbUtils.update(order);
    }

    @Override
    public void mealOrderCancelPrint(String orderId, String userId, boolean isPrintAll, QrDishesOrderVo orderVo)
            throws MException {
        if (CheckUtils.isEmpty(orderId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // A cancel print gets the cancelled title suffix and no pass or part tickets, whatever
        // isPrintAll says. It is marked in cancelAutoPrintState, separate from autoPrintState.
        StoreQrDishesOrder order = printOrder(orderId, userId, isPrintAll, orderVo, true, true);
        order.cancelAutoPrintState = 1;
        DbUtils.update(order);
    }

    /**
     * 扫码点餐接单：未付款的餐台单加菜，已付款的直接结账，并出单
     */
    @Override
    @Monitor(MonitorEnum.BUSINESS)
    public void dishConfirm(String orderId, String userId) throws MException {
        if (CheckUtils.isOrEmpty(orderId, userId)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        QrDishesOrderParam param = new QrDishesOrderParam();
        param.orderId = orderId;
        param.UserID = userId;

        // Unlike mallDelivery, this chain itself ends with the online-pay checkout and the two
        // print handlers, and no separate save step follows it.
        HandlerChain<QrDishesOrderParam> chain = new HandlerChain<>();
        chain.addHandler(new DishConfirmCheckHandler());
        chain.addHandler(new DishConfirmHandler());
        chain.addHandler(new StockCheckoutHandler<QrDishesOrderParam>());
        chain.addHandler(new CheckoutCreatePromoteActiveRecordHandler<QrDishesOrderParam>());
        chain.addHandler(new DishOnlinePayCheckoutHandler());
        chain.addHandler(new DishOnlinePayCheckoutPrintHandler());
        chain.addHandler(new DishTableOfflineSendBillPrintHandler());
        chain.doHandler(param);

        // Also flags KEY_QR_DISHES_ORDER_COMPLETE, which mallDelivery does not.
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        UploadObservable.getInstance().notifyUpload("KEY_QR_DISHES_ORDER_RECEIVE");
        UploadObservable.getInstance().notifyUpload("KEY_QR_DISHES_ORDER_COMPLETE");
        UploadObservable.getInstance().notifyUpload("KEY_MENU_SALES");
        UploadObservable.getInstance().notifyUpload("KEY_PROMOTE_ACTIVE_RECORD");
        UploadObservable.getInstance().notifyUpload("KEY_STOCK_BILL_REPORT");
    }

    /**
     * The mall bill is stored checked out, with its items, payment, stock and promotion records,
     * all in one transaction.
     */
    @Transactional
    private void saveMallBill(QrDishesOrderParam param) throws MException {
        // Existing items and payments for the bill are deleted first, so re-saving the same BillID
        // replaces them rather than adding duplicates. The bill row itself is upserted.
        String billId = param.bill.BillID;
        mStoreBillItemDao.deleteStoreBillItemByBillID(billId);
        mStoreBillPaymentDao.deleteStoreBillPaymentByBillID(billId);
        DbUtils.insertOrUpdate(BillBuilder.buildStoreBill(param.bill));
        DbUtils.insertBatch(param.storeBillItemList);
        DbUtils.insertBatch(BillBuilder.buildStoreBillPaymentList(param.bill, param.billPaymentList));
        // Sale-limited menus and menu units are updated in place, while promotion records and
        // stock reports are inserted as new rows.
        DbUtils.updateBatch(param.saleLimitMenuList);
        DbUtils.updateBatch(param.storeMenuUnitList);
        DbUtils.insertBatch(param.promoteActiveRecordList);
        DbUtils.insertBatch(param.stockBillReportList);
    }

    private StoreQrDishesOrder getOrder(String orderId) throws MException {
        StoreQrDishesOrder order = mStoreQrDishesOrderDao.getStoreQrDishesOrderByPrimaryKey(orderId);
        // Null means the order is not stored locally. Every state-changing caller stops here,
        // before any server call.
        if (order == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.QR_ORDER_BILL_NULL);
        }
        return order;
    }

    private void checkResult(Result result) throws MException {
        // Any non-success result becomes an MException built from that same result, which carries
        // it to the caller.
        if (!ResultHelper.isSuccess(result)) {
            throw MExceptionBuilder.buildException(result);
        }
    }

    private void completeOrder(StoreQrDishesOrder order) throws MException {
        // State 5 marks completion. lastOperateTime reuses the exact completeTime value rather
        // than reading the clock a second time.
        order.qrDishesState = 5;
        order.completeTime = TimeUtils.nowDateTime();
        order.lastOperateTime = order.completeTime;
        DbUtils.update(order);
    }

    /**
     * Items, member, discount and, for table stores, the table's full name, as the lists show
     * them.
     */
    private void fillOrderList(List<QrDishesOrderVo> list) throws MException {
        if (CheckUtils.isEmpty(list)) {
            return;
        }
        for (QrDishesOrderVo vo : list) {
            // Member and discount config are stored as JSON text on the row and parsed into
            // objects here.
            vo.items = mStoreQrDishesOrderItemDao.getStoreQrDishesOrderItemListByOrderId(vo.orderId);
            vo.member = JsonUtils.from(vo.memberJson, StoreMember.class);
            vo.discountConfigInfo = JsonUtils.from(vo.discountConfig, QrDishesOrderDiscountConfig.class);
            // The table name is filled only for table-type stores, and only when both the table
            // and its area exist. For example, area "Hall" and table "A1" give "Hall A1".
            // Otherwise tableFullName is left as the DAO returned it.
            if (StoreCache.isTableBusinessType() && !CheckUtils.isEmpty(vo.tableId)) {
                StoreTable table = mStoreTableDao.getStoreTableByPrimaryKey(vo.tableId);
                StoreTableArea tableArea = table == null ? null : mStoreTableAreaDao.getStoreTableAreaByPrimaryKey(table.TableAreaID);
                if (tableArea != null) {
                    vo.tableFullName = String.format("%s %s", tableArea.TableAreaName, table.TableName);
                }
            }
        }
    }

    /**
     * Prints the order from the local copy, or from the order passed in when it is not stored
     * here. Returns the order that was printed.
     */
    private StoreQrDishesOrder printOrder(String orderId, String userId, boolean isPrintAll, QrDishesOrderVo orderVo,
                                          boolean isMeal, boolean isCancel) throws MException {
        // The local row wins. orderVo is used only when no local copy exists, and then its items
        // come from the vo rather than the item DAO.
        StoreQrDishesOrder order = mStoreQrDishesOrderDao.getStoreQrDishesOrderByPrimaryKey(orderId);
        List<StoreQrDishesOrderItem> itemList;
        if (order != null) {
            itemList = mStoreQrDishesOrderItemDao.getStoreQrDishesOrderItemListByOrderId(orderId);
        } else if (orderVo != null) {
            order = MappingUtils.mapping(orderVo, StoreQrDishesOrder.class);
            itemList = orderVo.items;
        } else {
            throw MExceptionBuilder.buildException(MExceptionEnum.QR_ORDER_BILL_NULL);
        }

        StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(userId);
        // With no stored user, a bare StoreUser holding just the given id is passed to the
        // builders and templates.
        if (user == null) {
            // Automatic printing runs without an operator.
            user = new StoreUser();
            user.UserID = userId;
        }
        StoreMember member = JsonUtils.from(order.memberJson, StoreMember.class);
        BillVo bill = BillBuilder.buildBillVo(order, itemList, user, mStoreMenuDao, mStoreMenuSecondCategoryDao,
                mStoreMenuUnitDao);
        // Remark and customer contact fields are copied from the order onto the bill after
        // BillBuilder has built it.
        bill.Remark = order.remark;
        bill.mobile = order.userMobile;
        bill.fullName = order.userName;
        bill.address = order.address;

        PrintBillVo frontPrintBill = PrintTemplateBuilder.buildPrintQrOrder(bill, user, order, member);
        // A null front bill skips only the front ticket; pass and part tickets can still print.
        if (frontPrintBill != null) {
            if (isCancel) {
                // For a cancel, the title gets the has_cancel text in parentheses, so a title T
                // becomes T followed by "(" that text ")".
                frontPrintBill.title = frontPrintBill.title + "(" + ResUtils.getString(R.string.has_cancel) + ")";
            }
            if (isMeal) {
                PrintTemplateFactory.newFrontOrderMealTemplate(frontPrintBill).print();
            } else {
                PrintTemplateFactory.newCheckoutTemplate(frontPrintBill).print();
            }
        }
        // Pass and part tickets need isPrintAll and never print on a cancel. Each ticket the
        // builders return is printed through its own template.
        if (isPrintAll && !isCancel) {
            List<PrintBillVo> passPrintBillList = PrintTemplateBuilder.buildQrOrderPassBill(bill, user, order);
            if (!CheckUtils.isEmpty(passPrintBillList)) {
                for (PrintBillVo printBill : passPrintBillList) {
                    PrintTemplateFactory.newPassBillTemplate(printBill).print();
                }
            }
            List<PrintBillVo> partPrintBillList = PrintTemplateBuilder.buildQrOrderPartBillItem(bill, user, order);
            if (!CheckUtils.isEmpty(partPrintBillList)) {
                for (PrintBillVo printBill : partPrintBillList) {
                    PrintTemplateFactory.newPartBillTemplate(printBill).print();
                }
            }
        }
        // May be a mapped copy that was never stored, when the local row was missing and orderVo
        // was used.
        return order;
    }

}
