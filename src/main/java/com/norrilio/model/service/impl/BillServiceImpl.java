/*
 * Carries out the bill operations of IBillService. Each chain-based operation checks its
 * arguments, fills a BillParam and runs a HandlerChain whose handlers all read and write that one
 * param, then takes any print result from it. Only after the whole chain returns does it flag the
 * bill for upload and, for most operations, post TableChangeEvent, so a failing handler triggers
 * neither. Single-value changes and cancels share doBillChange as one-handler chains. Waiting-pay
 * bills use no chain: newWaitingPayBill builds the row, table data comes from a stored bill or the
 * request, and saveWaitingPayBill inserts it with its own item and payment rows.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.OnlinePayWaitingRechargeStateEnum;
import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.bill.BarWaitingPayBillAddVo;
import com.norrilio.controller.entity.bill.BillHangVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.bill.MergeWaitingPayBillAddVo;
import com.norrilio.controller.entity.bill.WaitingPayBillAddVo;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.controller.manager.data.upload.UploadObservable;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbQuery;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.IBillService;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.HandlerChain;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.chain.bill.BillParam;
import com.norrilio.model.service.chain.bill.CancelMergePayBillHandler;
import com.norrilio.model.service.chain.bill.CancelPayBillHandler;
import com.norrilio.model.service.chain.bill.ChangeBalconyCostHandler;
import com.norrilio.model.service.chain.bill.ChangeDiscountRateHandler;
import com.norrilio.model.service.chain.bill.ChangePeopleCountHandler;
import com.norrilio.model.service.chain.bill.ChangePromoteActiveHandler;
import com.norrilio.model.service.chain.bill.ChangeReduceMantissaHandler;
import com.norrilio.model.service.chain.bill.ChangeServiceRateHandler;
import com.norrilio.model.service.chain.bill.DeleteHangBillHandler;
import com.norrilio.model.service.chain.bill.HangBillHandler;
import com.norrilio.model.service.chain.bill.HangBillObtainCodePrintBuildHandler;
import com.norrilio.model.service.chain.bill.MenuSalesLimitUpdateHandler;
import com.norrilio.model.service.chain.bill.MergePayBillHandler;
import com.norrilio.model.service.chain.bill.MergePayBillTemplateBuildHandler;
import com.norrilio.model.service.chain.bill.PayBillHandler;
import com.norrilio.model.service.chain.bill.PayBillTemplateBuildHandler;
import com.norrilio.model.service.chain.bill.SendBillAddMenuSeqHandler;
import com.norrilio.model.service.chain.bill.SendBillCheckBillItemHandler;
import com.norrilio.model.service.chain.bill.SendBillHandler;
import com.norrilio.model.service.chain.bill.SendBillKitchenPrintHandler;
import com.norrilio.model.service.chain.bill.SendBillTemplateBuildHandler;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.support.eventBus.TableChangeEvent;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EventBusUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 账单操作，每个操作由对应的处理链完成，结束后通知上传和桌台刷新
 */
public class BillServiceImpl implements IBillService {

    /**
     * billType of a bill that waits for an online payment; OriginalID names the bill (or the
     * main bill of a merge) it was raised from.
     */
    private static final int WAITING_PAY_BILL_TYPE = 2;

    /**
     * The DAOs serve only the waiting-pay methods, newWaitingPayBill and deleteBill; the chain
     * handlers are created with new on each call and get nothing from these fields. No constructor
     * sets them, so they must be injected before use.
     */
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;
    @Autowired
    private IStoreUserDao mStoreUserDao;

    /**
     * 上菜，isPreSend 时只处理预上的菜且不出厨房单
     */
    @Override
    public PrintBillVo sendBill(String billID, List<BillItemVo> billItemList, String userID, Boolean isAddMenu,
                                Boolean isPreSend, String devID, String remark) throws MException {
        // The argument check comes first, so a rejected call builds nothing, runs no handler and
        // sends no upload or table event.
        if (CheckUtils.isOrEmpty(billID, billItemList, userID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        BillParam param = new BillParam();
        param.BillID = billID;
        param.billItemList = billItemList;
        param.UserID = userID;
        // Boolean.TRUE.equals maps a null flag to false instead of failing on unboxing; only an
        // explicit true turns on add-menu or pre-send.
        param.isAddMenu = Boolean.TRUE.equals(isAddMenu);
        param.isPreSend = Boolean.TRUE.equals(isPreSend);
        param.devId = devID;
        param.remark = remark;

        // Handlers run in the order added and share the one param, so each sees what the earlier
        // ones wrote into it; an MException from any of them skips the remaining handlers and the
        // notifications below.
        HandlerChain<BillParam> chain = new HandlerChain<>();
        chain.addHandler(new SendBillCheckBillItemHandler());
        chain.addHandler(new SendBillAddMenuSeqHandler());
        chain.addHandler(new SendBillHandler());
        chain.addHandler(new MenuSalesLimitUpdateHandler(true));
        // A pre-send leaves out only the kitchen print handler; the check, sequence, send,
        // sales-limit and template handlers all still run.
        if (!param.isPreSend) {
            chain.addHandler(new SendBillKitchenPrintHandler());
        }
        chain.addHandler(new SendBillTemplateBuildHandler());
        chain.doHandler(param);

        // The menu-sales key is flagged along with the bill because this chain includes the
        // sales-limit handler; the other operations flag only the bill.
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        UploadObservable.getInstance().notifyUpload("KEY_MENU_SALES");
        EventBusUtils.post(new TableChangeEvent());
        // The result is read from the param built here, not from doHandler's return value, so
        // handlers must fill this object rather than return a new one for printBill to arrive.
        return param.printBill;
    }

    @Override
    public void changeBalconyCost(String billID, Double balconyCost, String userID) throws MException {
        if (CheckUtils.isOrEmpty(billID, balconyCost, userID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        BillParam param = newBillParam(billID, userID);
        // The new cost travels in param.amount, the same field changeReduceMantissa uses for the
        // mantissa, so the handler passed in decides what amount means.
        param.amount = balconyCost;
        doBillChange(param, new ChangeBalconyCostHandler());
    }

    @Override
    public void changeDiscountRate(String billID, Double discountRate, String userID) throws MException {
        if (CheckUtils.isOrEmpty(billID, discountRate, userID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        BillParam param = newBillParam(billID, userID);
        // The rate goes into DiscountRate, the same field hangBill fills from the hang request.
        param.DiscountRate = discountRate;
        doBillChange(param, new ChangeDiscountRateHandler());
    }

    @Override
    public void changePeopleCount(String billID, Integer peopleCount, String userID) throws MException {
        if (CheckUtils.isOrEmpty(billID, peopleCount, userID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        BillParam param = newBillParam(billID, userID);
        param.PeopleCount = peopleCount;
        doBillChange(param, new ChangePeopleCountHandler());
    }

    @Override
    public void changeServiceRate(String billID, Double serviceRate, String userID) throws MException {
        if (CheckUtils.isOrEmpty(billID, serviceRate, userID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        BillParam param = newBillParam(billID, userID);
        param.ServiceRate = serviceRate;
        doBillChange(param, new ChangeServiceRateHandler());
    }

    @Override
    public void changeReduceMantissa(String billID, Double reduceMantissa, String userID) throws MException {
        if (CheckUtils.isOrEmpty(billID, reduceMantissa, userID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        BillParam param = newBillParam(billID, userID);
        param.amount = reduceMantissa;
        doBillChange(param, new ChangeReduceMantissaHandler());
    }

    @Override
    public void changePromoteActive(String billID, Long policyId, String userID) throws MException {
        if (CheckUtils.isOrEmpty(billID, policyId, userID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        BillParam param = newBillParam(billID, userID);
        // The policy id is the only value passed on, as promoteActiveConfigId.
        param.promoteActiveConfigId = policyId;
        doBillChange(param, new ChangePromoteActiveHandler());
    }

    /**
     * 搁单，需要取餐码时出取餐码单，否则出结账单
     */
    @Override
    public PrintBillVo hangBill(BillHangVo billHangVo) throws MException {
        // The vo itself is checked before its fields are read, so a null argument gets PARAM_NULL
        // instead of a NullPointerException.
        if (billHangVo == null || CheckUtils.isOrEmpty(billHangVo.BillID, billHangVo.UserID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // Besides id and user, the items, table name, discounts, bar code, member and commission
        // users go into param for the hang and template handlers.
        BillParam param = newBillParam(billHangVo.BillID, billHangVo.UserID);
        param.devId = billHangVo.devId;
        param.isPrint = billHangVo.isPrint;
        param.isPrintObtainCode = billHangVo.isPrintObtainCode;
        param.billItemList = billHangVo.billItemList;
        param.TableFullName = billHangVo.TableFullName;
        param.ReduceMantissa = billHangVo.ReduceMantissa;
        param.DiscountRate = billHangVo.discountRate;
        param.barCode = billHangVo.barCode;
        param.member = billHangVo.member;
        param.commissionDefaultUserList = billHangVo.commissionDefaultUserList;

        HandlerChain<BillParam> chain = new HandlerChain<>();
        chain.addHandler(new HangBillHandler());
        // The pay template is built only when no obtain code is wanted, while the obtain-code
        // handler is added either way, so with isPrintObtainCode false it runs after the pay
        // template on the same param.
        if (!billHangVo.isPrintObtainCode) {
            chain.addHandler(new PayBillTemplateBuildHandler());
        }
        chain.addHandler(new HangBillObtainCodePrintBuildHandler());
        chain.doHandler(param);

        // Unlike the other chain operations, hanging flags only the upload and posts no
        // TableChangeEvent.
        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        return param.printBill;
    }

    @Override
    public void deleteHangBill(String billID, String userID) throws MException {
        if (CheckUtils.isOrEmpty(billID, userID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        doBillChange(newBillParam(billID, userID), new DeleteHangBillHandler());
    }

    /**
     * 合并预结，返回每张单的结账单
     */
    @Override
    public List<PrintBillVo> mergePayBill(String billID, String userID, String devID) throws MException {
        if (CheckUtils.isOrEmpty(billID, userID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        BillParam param = newBillParam(billID, userID);
        param.devId = devID;
        HandlerChain<BillParam> chain = new HandlerChain<>();
        // The template handler runs after the merge step and leaves its results in printBillList
        // rather than printBill.
        chain.addHandler(new MergePayBillHandler());
        chain.addHandler(new MergePayBillTemplateBuildHandler());
        chain.doHandler(param);

        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        EventBusUtils.post(new TableChangeEvent());
        return param.printBillList;
    }

    @Override
    public void cancelMergePayBill(String billID, String userID) throws MException {
        if (CheckUtils.isOrEmpty(billID, userID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // Cancelling reuses doBillChange, so it gets the same upload flag and table refresh as the
        // single-value changes.
        doBillChange(newBillParam(billID, userID), new CancelMergePayBillHandler());
    }

    /**
     * 预结，账单改为结账中并返回结账单
     */
    @Override
    public PrintBillVo payBill(String billID, String userID, String devID) throws MException {
        if (CheckUtils.isOrEmpty(billID, userID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        BillParam param = newBillParam(billID, userID);
        param.devId = devID;
        HandlerChain<BillParam> chain = new HandlerChain<>();
        // The template is built after PayBillHandler, so it reflects the bill as the pay step left
        // it.
        chain.addHandler(new PayBillHandler());
        chain.addHandler(new PayBillTemplateBuildHandler());
        chain.doHandler(param);

        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        EventBusUtils.post(new TableChangeEvent());
        return param.printBill;
    }

    @Override
    public void cancelPayBill(String billID, String userID) throws MException {
        if (CheckUtils.isOrEmpty(billID, userID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        doBillChange(newBillParam(billID, userID), new CancelPayBillHandler());
    }

    /**
     * 待结账：餐台账单等待线上支付结果，保存一张指向原单的待支付账单
     */
    @Override
    public void waitingPayBillAdd(WaitingPayBillAddVo vo) throws MException {
        if (vo == null || CheckUtils.isOrEmpty(vo.BillID, vo.UserID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // The source bill is only read, for its table data and discounts, and is never written, so
        // it stays as it was while the payment is pending.
        BillVo srcBill = mStoreBillDao.getBillVoByPrimaryKey(vo.BillID);
        if (srcBill == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        // vo.BillID is stored as OriginalID, which links the waiting bill back to its source.
        StoreBill bill = newWaitingPayBill(vo.UserID, vo.BillID, vo.SumToPay, vo.member, vo.billDiscountConfig,
                vo.promoteActive, vo.ddnBillId);
        copyTable(bill, srcBill);
        // The discount rate and the mantissa come from the stored source bill, not from the
        // request, and replace whatever the builder set.
        bill.DiscountRate = srcBill.DiscountRate;
        bill.ReduceMantissa = srcBill.ReduceMantissa;
        // Items and payments come from the request and are saved as new rows under the waiting
        // bill.
        saveWaitingPayBill(bill, vo.billItemVoList, vo.billPaymentList);
    }

    /**
     * 待结账（条码枪新增），吧台账单本身就是待支付账单，支付后按它结账
     */
    @Override
    public void barWaitingPayBillAdd(BarWaitingPayBillAddVo vo) throws MException {
        if (vo == null || CheckUtils.isOrEmpty(vo.BillID, vo.UserID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // No stored bill is loaded here; vo.BillID is kept only as OriginalID, and the discounts
        // come from the request instead.
        StoreBill bill = newWaitingPayBill(vo.UserID, vo.BillID, vo.SumToPay, vo.member, vo.billDiscountConfig,
                vo.promoteActive, vo.ddnBillId);
        // An empty devId keeps what buildStoreBill set from DeviceUtils.devId; a devId that is
        // given replaces it.
        if (!CheckUtils.isEmpty(vo.devId)) {
            bill.devId = vo.devId;
        }
        bill.DiscountRate = vo.discountRate;
        bill.ReduceMantissa = vo.reduceMantissa;
        // The bar code stands in for a table: barCode "12" sets TableID and TableName to "12" and
        // TableFullName to CommUtils.getBarFullNameText("12"), while without a bar code the table
        // fields stay as the builder left them.
        if (!CheckUtils.isEmpty(vo.barCode)) {
            bill.TableID = vo.barCode;
            bill.TableName = vo.barCode;
            bill.TableFullName = CommUtils.getBarFullNameText(vo.barCode);
        }
        saveWaitingPayBill(bill, vo.billItemList, vo.billPaymentList);
    }

    /**
     * 待合并结账：OriginalID 和 MainBillID 都是合并的主单
     */
    @Override
    public void mergeWaitingPayBillAdd(MergeWaitingPayBillAddVo vo) throws MException {
        if (vo == null || CheckUtils.isOrEmpty(vo.MainBillID, vo.UserID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // The main bill must exist; as in waitingPayBillAdd it is only read, here for its table
        // data.
        BillVo mainBill = mStoreBillDao.getBillVoByPrimaryKey(vo.MainBillID);
        if (mainBill == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        // The main bill's id becomes OriginalID, no promotion is passed, and only table data is
        // copied from the main bill.
        StoreBill bill = newWaitingPayBill(vo.UserID, vo.MainBillID, vo.SumToPay, vo.member, vo.billDiscountConfig,
                null, vo.ddnBillId);
        copyTable(bill, mainBill);
        // MainBillID is the value deleteMergeWaitingPayBill passes to its named query to find
        // these waiting bills again.
        bill.MainBillID = vo.MainBillID;

        // Items of all checkouts are merged into one list under the single waiting bill, e.g.
        // checkouts with 3 and 2 items give 5; a null or empty checkout list leaves it empty, and
        // the bill is still saved.
        List<BillItemVo> billItemList = new ArrayList<>();
        if (!CheckUtils.isEmpty(vo.checkoutAddList)) {
            for (CheckoutAddVo checkoutAdd : vo.checkoutAddList) {
                if (!CheckUtils.isEmpty(checkoutAdd.billItemVoList)) {
                    billItemList.addAll(checkoutAdd.billItemVoList);
                }
            }
        }
        saveWaitingPayBill(bill, billItemList, vo.billPaymentList);
    }

    /**
     * 删除待合并账单，只删除待支付的账单，原单不动
     */
    @Override
    public void deleteMergeWaitingPayBill(String mainBillID, String userID) throws MException {
        if (CheckUtils.isOrEmpty(mainBillID, userID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // The SQL is fetched from DbQuery by name, with mainBillID as its only parameter.
        List<StoreBill> billList = DbUtils.queryList(StoreBill.class, DbQuery.getSql("getWaitingPayBillListByMainBillID"), mainBillID);
        // Finding no match is not an error: the call just returns, so repeating it after a delete
        // does nothing.
        if (CheckUtils.isEmpty(billList)) {
            return;
        }
        // Each waiting bill found is removed with its items and payments through deleteBill.
        for (StoreBill bill : billList) {
            deleteBill(bill.BillID);
        }
    }

    @Override
    public void deleteWaitingPayBill(String billID, String userID) throws MException {
        if (CheckUtils.isOrEmpty(billID, userID)) {
            throw MExceptionBuilder.buildException(MExceptionEnum.PARAM_NULL);
        }
        // Unlike the merge variant, a missing bill is reported as BILL_NULL; the lookup only
        // proves the bill exists before deleteBill runs.
        StoreBill bill = mStoreBillDao.getStoreBillByPrimaryKey(billID);
        if (bill == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
        }
        deleteBill(billID);
    }

    /**
     * Sets only the id and the user; each caller adds what its handler needs, and the rest stays
     * at BillParam's defaults.
     */
    private BillParam newBillParam(String billID, String userID) {
        BillParam param = new BillParam();
        param.BillID = billID;
        param.UserID = userID;
        return param;
    }

    /**
     * Runs one change handler on the bill, then has the bill uploaded and the tables redrawn.
     */
    private void doBillChange(BillParam param, IHandler<BillParam> handler) throws MException {
        HandlerChain<BillParam> chain = new HandlerChain<>();
        chain.addHandler(handler);
        chain.doHandler(param);

        UploadObservable.getInstance().notifyUpload("KEY_BILL");
        EventBusUtils.post(new TableChangeEvent());
    }

    private StoreBill newWaitingPayBill(String userID, String originalID, double sumToPay, StoreMember member,
                                        BillDiscountConfig discountConfig, PromoteActiveVo promoteActive,
                                        String ddnBillId) throws MException {
        // The user must exist and must not have StopFlag 1; any other StopFlag value is accepted.
        StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(userID);
        if (user == null) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
        }
        if (user.StopFlag == 1) {
            throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
        }
        // The builder gets the user and this device's id; every assignment after this overrides or
        // adds to its result.
        StoreBill bill = BillBuilder.buildStoreBill(user, DeviceUtils.devId);
        bill.OriginalID = originalID;
        // Together these mark the row as a waiting-pay bill: type 2, IsCheckOuting 1 and the
        // WAITING online-pay state, plus the caller's amount to pay and ddn bill id.
        bill.billType = WAITING_PAY_BILL_TYPE;
        bill.IsCheckOuting = 1;
        bill.onlinePayState = OnlinePayWaitingRechargeStateEnum.WAITING.getId();
        bill.SumToPay = sumToPay;
        bill.ddnBillId = ddnBillId;
        // A memberId of 0 counts as no member and leaves the member fields as built; otherwise the
        // id is stored as text, e.g. 1024 becomes "1024", along with the card, name and level.
        if (member != null && member.memberId != 0) {
            bill.MemberID = String.valueOf(member.memberId);
            bill.MemberCardID = member.cardId;
            bill.MemberName = member.memberName;
            bill.DiscountID = member.cardLevelID;
            bill.DiscountName = member.levelName;
        }
        // The discount config is stored as a single JSON string in discountConfigJson.
        if (discountConfig != null) {
            bill.discountConfigJson = CommUtils.parseBillDiscountConfigToJson(discountConfig);
        }
        // The promotion's id, name and total discount are copied; mergeWaitingPayBillAdd passes
        // null, so merged waiting bills carry none.
        if (promoteActive != null) {
            bill.promoteActiveConfigId = promoteActive.id;
            bill.promoteActiveConfigName = promoteActive.name;
            bill.promoteActiveDiscount = promoteActive.totalDiscount;
        }
        return bill;
    }

    /**
     * Copies only the location and the people count; money, discounts and member data are left to
     * the caller.
     */
    private void copyTable(StoreBill bill, StoreBill srcBill) {
        bill.TableID = srcBill.TableID;
        bill.TableFullName = srcBill.TableFullName;
        bill.TableName = srcBill.TableName;
        bill.TableAreaID = srcBill.TableAreaID;
        bill.TableAreaName = srcBill.TableAreaName;
        bill.PeopleCount = srcBill.PeopleCount;
    }

    /**
     * The items are copied under the new bill, so the original bill keeps its own rows.
     */
    private void saveWaitingPayBill(StoreBill bill, List<BillItemVo> billItemList, List<BillPaymentVo> billPaymentList)
            throws MException {
        // Payments are stored twice: as JSON text in paymentContent on the bill row, and as
        // separate payment rows below.
        bill.paymentContent = CommUtils.parseToPaymentContentJson(billPaymentList);
        DbUtils.insert(bill);
        // The item rows are keyed with bill.BillID, so it must already be set when this runs; the
        // bill row is written before its items and payments.
        DbUtils.insertBatch(BillBuilder.buildStoreBillItemListByVo2(bill.BillID, billItemList));
        DbUtils.insertBatch(BillBuilder.buildStoreBillPaymentList(bill, billPaymentList));
    }

    /**
     * Items and payments are deleted by bill id before the bill row itself.
     */
    private void deleteBill(String billID) throws MException {
        mStoreBillItemDao.deleteStoreBillItemByBillID(billID);
        mStoreBillPaymentDao.deleteStoreBillPaymentByBillID(billID);
        mStoreBillDao.deleteStoreBillByPrimaryKey(billID);
    }

}
