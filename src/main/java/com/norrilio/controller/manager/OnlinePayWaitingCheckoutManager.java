/*
 * Polls pending online, Yunzhuo POS and member-card payments for bills and, once a payment is
 * confirmed, checks the bill out and opens the payment result screen. Two background loops feed
 * it: one walks bills waiting for a payment result, the other walks stored QR pay result records.
 * Both send each bill through startCheckPay, which rejects finished or expired bills and then
 * picks a query path by payment source. Every confirmed path ends in startCheckout, which may
 * first reverse an earlier checkout, submits a single or merged checkout, and stops both loops.
 * The loops spot changes by comparing the bill's onlinePayState before and after the call, not by
 * its Result.
 */
package com.norrilio.controller.manager;

import android.content.Intent;

import com.google.common.collect.Lists;
import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.OnlinePayWaitingRechargeStateEnum;
import com.norrilio.controller.ICheckoutController;
import com.norrilio.controller.entity.OnlinePayWaitingCheckoutResult;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.checkout.CheckoutAddVo;
import com.norrilio.controller.entity.checkout.MergeCheckoutAddVo;
import com.norrilio.controller.entity.checkout.ReverseCheckoutVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreQrPayResultDao;
import com.norrilio.model.dao.entity.StoreMemberBalanceChangeRecord;
import com.norrilio.model.dao.entity.StoreQrPayResult;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CheckPayVerifyCodeRsp;
import com.norrilio.model.http.entity.MemberBalanceChangeRecordRsp;
import com.norrilio.model.service.IBillQueryService;
import com.norrilio.support.eventBus.OnlinePayWaitingCheckoutChangeEvent;
import com.norrilio.support.eventBus.QrPayResultCheckoutEvent;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;
import com.norrilio.support.thirdpart.yunzhuo.YunZhuoPosManager;
import com.norrilio.ui.activity.OnlinePayWaitingRechargeResultActivity;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.thread.LoopThread;

import java.util.List;

public class OnlinePayWaitingCheckoutManager {
    private static final OnlinePayWaitingCheckoutManager mInstance = new OnlinePayWaitingCheckoutManager();

    @Autowired
    private IBillQueryService    mBillQueryService;
    @Autowired
    private IStoreBillDao        mStoreBillDao;
    @Autowired
    private IStoreQrPayResultDao mStoreQrPayResultDao;
    @Autowired
    private ICheckoutController  mCheckoutService;
    /**
     * At most one loop of each kind is referenced at a time; starting one always stops and
     * replaces the previous one.
     */
    private CheckThread          mCheckThread;
    private QrPayCheckThread mQrPayCheckThread;

    private OnlinePayWaitingCheckoutManager() {}

    public static OnlinePayWaitingCheckoutManager getInstance() {
        return mInstance;
    }

    public void startCheckThread() {
        // Stopping first keeps a second start from leaving an older loop running unreferenced.
        stopCheckThread();
        mCheckThread = new CheckThread();
        mCheckThread.start();
    }

    public void stopCheckThread() {
        // Reads the field into a local first, so the null check and setStop act on the same
        // instance even if the field is cleared in between.
        CheckThread checkThread = mCheckThread;
        if (checkThread != null) {
            checkThread.setStop();
            mCheckThread = null;
        }
    }

    public void startQrPayCheckThread() {
        stopQrPayCheckThread();
        mQrPayCheckThread = new QrPayCheckThread();
        mQrPayCheckThread.start();
    }

    public void stopQrPayCheckThread() {
        QrPayCheckThread qrPayCheckThread = mQrPayCheckThread;
        if (qrPayCheckThread != null) {
            qrPayCheckThread.setStop();
            mQrPayCheckThread = null;
        }
    }

    /**
     * Both polling loops call this method, and they share the lock key named in the annotation
     * with the checkout code.
     */
    @MReentrantLock("CheckoutLock.checkout")
    public Result startCheckPay(BillVo bill, boolean isCheckTimeout) {
        try {
            // 查询单据还在不在
            if (!mStoreBillDao.isExist(bill.BillID)) {
                return ResultHelper.failed(R.string.bill_not_exist);
            } else if (isCheckTimeout && bill.onlinePayState == OnlinePayWaitingRechargeStateEnum.TIMEOUT.getId()) {
                return ResultHelper.failed(OnlinePayWaitingRechargeStateEnum.TIMEOUT.getName());
            } else if (bill.onlinePayState == OnlinePayWaitingRechargeStateEnum.FAILED.getId()) {
                return ResultHelper.failed(OnlinePayWaitingRechargeStateEnum.FAILED.getName());
            } else if (isCheckTimeout && bill.onlinePayState == OnlinePayWaitingRechargeStateEnum.TIMEOUT.getId()) {
                return ResultHelper.failed(OnlinePayWaitingRechargeStateEnum.TIMEOUT.getName());
            } else if (isCheckTimeout && Math
                    .abs((TimeUtils.get(bill.CreateTime) - TimeUtils.nowLong())) > 600000L) {
                bill.onlinePayState = OnlinePayWaitingRechargeStateEnum.TIMEOUT.getId();
                mStoreBillDao.updateOnlinePayState(bill.BillID, bill.onlinePayState);
                return ResultHelper.success();
            } else if (StoreCache.isYunZhuoFrom() && !CheckUtils.isEmpty(bill.ddnBillId)) {
                // 云卓查询支付结果
                return startCheckPayByYunZhuo(bill);
            } else if (CommUtils.getBillPayment(MSubjectEnum.MEMBER_CARD, bill.billPaymentList) != null) {
                // 会员支付查询结果
                return startCheckPayByMemberPay(bill);
            } else {
                return startCheckPayByDefault(bill);
            }
        } catch (MException e) {
            e.printStackTrace();
            return ResultHelper.failed(e.getMessage());
        }
    }

    /**
     * A failed POS query returns before anything on the bill is touched.
     */
    private Result startCheckPayByYunZhuo(BillVo bill) throws MException {
        YunPosResult result = YunZhuoPosManager.getInstance().qrcodePayQuery(bill.ddnBillId);
        if (ResultHelper.isFailed(result)) {
            return ResultHelper.failed(result.message);
        }
        List<BillPaymentVo> paymentList = bill.billPaymentList;
        double amount = bill.SumToPay;
        // With no payment lines, one line is built for the full SumToPay. With lines, only the
        // Yunzhuo QR line is relabelled, and its SumPaid becomes the amount. If no such line
        // exists, the amount stays SumToPay and the list is passed on unchanged.
        if (CheckUtils.isEmpty(paymentList)) {
            BillPaymentVo payment = new BillPaymentVo();
            payment.SubjectID = result.subjectId;
            payment.SubjectName = result.subjectName;
            payment.SumPaid = bill.SumToPay;
            paymentList = Lists.newArrayList(payment);
        } else {
            BillPaymentVo payment = CommUtils.getBillPayment(MSubjectEnum.YUN_POS_QRCODE_PAY, paymentList);
            if (payment != null) {
                payment.SubjectID = result.subjectId;
                payment.SubjectName = result.subjectName;
                amount = payment.SumPaid;
            }
        }
        bill.yunPosResult = result;
        // The Yunzhuo result rides on the bill so that startCheckout can copy it into the checkout
        // request.
        bill.yunPosResult.payAmount = amount;
        return startCheckout(bill, paymentList, amount, result.subjectName, bill.ddnBillId, result.payTime);
    }

    private Result startCheckPayByMemberPay(BillVo bill) throws MException {
        // The lookup is keyed by OriginalID; the QR result loop sets it to the bill's own ID
        // before calling.
        MemberBalanceChangeRecordRsp rsp = Api.queryMemberBalanceChangeRecordSync(StoreCache.getStoreId(),
                bill.OriginalID);
        if (ResultHelper.isFailed(rsp)) {
            return ResultHelper.failed(rsp.message);
        } else if (rsp.data == null) {
            bill.onlinePayState = OnlinePayWaitingRechargeStateEnum.FAILED.getId();
            mStoreBillDao.updateOnlinePayState(bill.BillID, bill.onlinePayState);
            return ResultHelper.failed(R.string.check_qr_result_empty);
        }
        StoreMemberBalanceChangeRecord data = rsp.data;
        return startCheckout(bill, bill.billPaymentList, bill.SumToPay, MSubjectEnum.MEMBER_CARD.getName(), data.billId,
                rsp.data.createTime);
    }

    private Result startCheckPayByDefault(BillVo bill) throws MException {
        CheckPayVerifyCodeRsp rsp = Api.checkBillPaySync(StoreCache.getStoreId(), bill.OriginalID);
        if (ResultHelper.isFailed(rsp)) {
            return ResultHelper.failed(rsp.message);
        }
        // This response code is handled as a final failure and saved. Other failures and empty
        // data leave the state alone, so the bill is retried on the next pass.
        if (rsp.code == 22009) {
            bill.onlinePayState = OnlinePayWaitingRechargeStateEnum.FAILED.getId();
            mStoreBillDao.updateOnlinePayState(bill.BillID, bill.onlinePayState);
            return ResultHelper.failed(rsp.message);
        }
        if (rsp.data == null || CheckUtils.isEmpty(rsp.data)) {
            return ResultHelper.failed(R.string.check_qr_result_empty);
        } else {
            List<BillPaymentVo> paymentVoList = bill.billPaymentList;
            // The checkout amount is always the server amount, even when the bill has a QR line
            // whose SumPaid matches it only after rounding.
            double paidAmount = rsp.data.amount;
            if (CheckUtils.isEmpty(paymentVoList)) {
                BillPaymentVo paymentVo = new BillPaymentVo();
                paymentVo.SubjectID = rsp.data.subjectID;
                paymentVo.SubjectName = rsp.data.subjectName;
                paymentVo.SumPaid = rsp.data.amount;
                paymentVoList = Lists.newArrayList(paymentVo);
                // The amounts are compared in whole cents. For example, SumToPay 25.00 against a
                // server amount of 24.99 fails, and both values are shown to two decimals. The
                // built payment list is dropped.
                if (Math.round(bill.SumToPay * 100) != Math.round(rsp.data.amount * 100)) {
                    return ResultHelper.failed(
                            ResUtils.getString(R.string.bill_amount_not_same_format, ParseUtils.decimal2(rsp.data
                                    .amount), ParseUtils.decimal2(bill.SumToPay)));
                }
            } else {
                // Without a QR pay line, the existing list goes to checkout unchanged and no
                // amount comparison happens.
                BillPaymentVo billPaymentVo = CommUtils.getBillPayment(MSubjectEnum.QR_PAY, paymentVoList);
                if (billPaymentVo != null) {
                    // Same whole-cent rule: SumPaid 10.004 and a server amount of 10.00 both round
                    // to 1000 and pass. After that, the line takes the server's subject and exact
                    // amount.
                    if (Math.round(billPaymentVo.SumPaid * 100) != Math.round(rsp.data.amount * 100)) {
                        return ResultHelper.failed(
                                ResUtils.getString(R.string.bill_amount_not_same_format, ParseUtils.decimal2(rsp.data
                                        .amount), ParseUtils.decimal2(billPaymentVo.SumPaid)));
                    }
                    billPaymentVo.SubjectID = rsp.data.subjectID;
                    billPaymentVo.SubjectName = rsp.data.subjectName;
                    billPaymentVo.SumPaid = rsp.data.amount;
                }
            }
            return startCheckout(bill, paymentVoList, paidAmount, rsp.data.subjectName, rsp.data.outTradeCode,
                    rsp.data.payTime);
        }
    }

    /**
     * 点餐流程,查询支付结果的
     */
    private Result startCheckout(BillVo bill, List<BillPaymentVo> paymentList, double paidAmount, String subjectName,
            String ddnBillId, String payTime) throws MException {
        String billId = bill.BillID;
        String mainBillId = bill.MainBillID;
        double sumToPay = bill.SumToPay;
        String userId = bill.CreatePersonID;
        // 查询原单据是否有线上支付或会员支付
        boolean isRevert = false;
        // The original bill decides whether a checkout already in progress must be undone first.
        // This only happens when none of its payments is online or member-card, because those
        // cannot be reversed automatically here.
        BillVo originalBillVo = mBillQueryService.queryBill(bill.OriginalID);
        if (originalBillVo != null) {
            boolean hasOnlinePayOrMemberPay = false;
            if (!CheckUtils.isEmpty(originalBillVo.billPaymentList)) {
                for (BillPaymentVo paymentVo : originalBillVo.billPaymentList) {
                    if (MSubjectEnum.isOnlinePay(paymentVo.SubjectID) || MSubjectEnum.MEMBER_CARD.getId().equals
                            (paymentVo.SubjectID)) {
                        hasOnlinePayOrMemberPay = true;
                    }
                }
            }
            // State 2 triggers a reverse checkout before continuing. State 3 skips the reversal
            // but is still flagged as a revert on the result screen. Any other state checks out
            // normally.
            if (!hasOnlinePayOrMemberPay && (originalBillVo.IsCheckOuting == 2 ||
                   originalBillVo.IsCheckOuting == 3)) {
                // 如果已经在撤销中，并且没有线上/会员支付
                if (originalBillVo.IsCheckOuting == 2) {
                    Result result = startReverseCheckout(originalBillVo);
                    if (ResultHelper.isFailed(result)) {
                        return result;
                    }
                }
                isRevert = true;
            }
        }

        // For billType 2 in table business mode, the checkout and the result screen use OriginalID
        // instead of the bill's own ID.
        if (bill.billType == 2 && StoreCache
                .isTableBusinessType()) {
            billId = bill.OriginalID;
        }

        // An empty MainBillID means a single-bill checkout; otherwise the whole merged group is
        // checked out through its main bill.
        if (CheckUtils.isEmpty(mainBillId)) {
            CheckoutAddVo checkoutAddVo = new CheckoutAddVo();
            checkoutAddVo.BillID = billId;
            checkoutAddVo.userPay = sumToPay;
            checkoutAddVo.SumToPay = sumToPay;
            checkoutAddVo.billPaymentList = paymentList;
            checkoutAddVo.devId = DeviceUtils.devId;
            checkoutAddVo.UserID = userId;
            // 云卓的结果
            checkoutAddVo.yunPosResult = bill.yunPosResult;
            checkoutAddVo.ddnBillId = ddnBillId;
            checkoutAddVo.payTime = payTime;
            checkoutAddVo.reduceMantissa = bill.ReduceMantissa;
            checkoutAddVo.member = bill.member;
            checkoutAddVo.billDiscountConfig = bill.billDiscountConfig;
            // Both requests set isMemberVerifyCheckout to true.
            checkoutAddVo.isMemberVerifyCheckout = true;
            // Throws MException on failure, which skips everything below, leaves the loops running
            // and lets startCheckPay turn it into a failed Result.
            mCheckoutService.checkout(checkoutAddVo);
        } else {
            MergeCheckoutAddVo mergeCheckoutAddVo = new MergeCheckoutAddVo();
            mergeCheckoutAddVo.MainBillID = mainBillId;
            mergeCheckoutAddVo.userPay = sumToPay;
            mergeCheckoutAddVo.SumToPay = sumToPay;
            mergeCheckoutAddVo.billPaymentList = paymentList;
            mergeCheckoutAddVo.devId = DeviceUtils.devId;
            mergeCheckoutAddVo.UserID = userId;
            mergeCheckoutAddVo.ddnBillId = ddnBillId; // 如果是云卓这些值有
            mergeCheckoutAddVo.yunPosResult = bill.yunPosResult;
            mergeCheckoutAddVo.payTime = payTime;
            mergeCheckoutAddVo.isMemberVerifyCheckout = true;
            mCheckoutService.mergeCheckout(mergeCheckoutAddVo);
        }

        // When reached from a polling loop, this asks the calling loop itself to stop. The loop
        // then exits at its next mIsStop check, so polling ends after the first successful
        // checkout until it is started again.
        stopCheckThread();
        stopQrPayCheckThread();
        OnlinePayWaitingCheckoutResult result = new OnlinePayWaitingCheckoutResult();
        result.tableCode = bill.TableFullName;
        // 餐台模式
        result.billId = billId;
        // Falls back to the current time when the payment time is missing or cannot be parsed.
        result.time = ParseUtils.parseDefault(payTime, TimeUtils.nowDateTime());
        result.amount = paidAmount;
        result.subjectName = subjectName;
        result.isRevert = isRevert;

        Intent intent = new Intent(MyApp.getInstance(), OnlinePayWaitingRechargeResultActivity.class);
        // The activity is started from the application context rather than an Activity, which
        // Android only allows with FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_TYPE", 2);
        intent.putExtra("KEY_ONLINE_PAY_WAITING_RESULT", result);
        MyApp.getInstance().startActivity(intent);

        // Changed only in memory and never saved; it exists so the calling loop sees a state
        // change and posts update events.
        bill.onlinePayState = -1;
        return ResultHelper.success();
    }

    /**
     * Reverses a single or merged checkout with a fixed reason and no replacement bill; an
     * MException becomes a failed Result instead of propagating.
     */
    private Result startReverseCheckout(BillVo originalBillVo) {
        String billId = originalBillVo.BillID;
        String mainBillId = originalBillVo.MainBillID;
        String userId = originalBillVo.CreatePersonID;
        try {
            ReverseCheckoutVo checkoutVo = new ReverseCheckoutVo();
            checkoutVo.BillID = billId;
            checkoutVo.MainBillID = mainBillId;
            checkoutVo.UserID = userId;
            checkoutVo.reason = "系统自动撤销";
            checkoutVo.isCreateNewBill = false;
            if (CheckUtils.isEmpty(mainBillId)) {
                mCheckoutService.reverseCheckout(checkoutVo);
            } else {
                // 撤销合并结账
                mCheckoutService.reverseMergeCheckout(checkoutVo);
            }
        } catch (MException e) {
            e.printStackTrace();
            return ResultHelper.result(e);
        }
        return ResultHelper.success();
    }

    /**
     * Pages through stored QR pay result records ten at a time by offset and checks each record's
     * bill without the timeout rule.
     */
    private class QrPayCheckThread extends LoopThread {

        public QrPayCheckThread() {
            super(10_000);
        }

        @Override
        public void loopRun() throws Exception {
            int start = 0;
            int size = 10;
            boolean hasChanged = false; // 是否有变化
            while (!mIsStop) {
                // The offset is page index times page size, so page 2 reads rows 20 to 29.
                List<StoreQrPayResult> resultList = mStoreQrPayResultDao.getCheckResultList(start * size, size);
                if (!CheckUtils.isEmpty(resultList)) {
                    for (StoreQrPayResult item : resultList) {
                        if (mIsStop) {
                            break;
                        }
                        BillVo billVo = mBillQueryService.queryBill(item.billId);
                        if (billVo == null) {
                            // A record whose bill no longer exists gets checkout state 3 and is
                            // skipped.
                            mStoreQrPayResultDao.updateCheckoutState(item.id, 3);
                            continue;
                        }
                        // 使用本单ID作为原单ID来查询
                        billVo.OriginalID = billVo.BillID;
                        // Bills whose IsCheckOuting is 2 or 3 copy that value into the record and
                        // are not queried.
                        if (billVo.IsCheckOuting == 2 || billVo
                                .IsCheckOuting == 3) {
                            mStoreQrPayResultDao.updateCheckoutState(item.id, billVo.IsCheckOuting);
                            continue;
                        }
                        int state = billVo.onlinePayState;
                        // The Result is ignored; only the change in onlinePayState counts.
                        startCheckPay(billVo, false);
                        if (state != billVo.onlinePayState) {
                            // 如果和原单状态是不一样的，则提示界面更新
                            hasChanged = true;
                        }
                        // 更新UI界面
                        if (hasChanged && StoreCache.isTableBusinessType()) {
                            QrPayResultCheckoutEvent resultCheckoutEvent = new QrPayResultCheckoutEvent();
                            resultCheckoutEvent.BillID = billVo.billType == 2 ? billVo
                                    .OriginalID : billVo
                                    .BillID;
                            resultCheckoutEvent.MainBillID = billVo.MainBillID;
                            EventBusUtils.post(resultCheckoutEvent);
                        }
                        // Waits one second between bills, so a full page of ten takes at least ten
                        // seconds.
                        SystemUtils.sleep(1000);
                    }
                    start++;
                } else {
                    // An empty first page stops the loop entirely, while an empty later page only
                    // ends this pass.
                    if (start == 0) {
                        stopQrPayCheckThread();
                    }
                    break;
                }
            }
            // One summary event is posted per pass if any bill changed, in every business mode.
            if (hasChanged) {
                EventBusUtils.post(new OnlinePayWaitingCheckoutChangeEvent());
            }
        }
    }


    /**
     * Pages through bills waiting for a payment result, ten at a time, applying the ten-minute
     * timeout so stale bills are marked and dropped.
     */
    private class CheckThread extends LoopThread {

        public CheckThread() {
            super(10_000);
        }

        @Override
        public void loopRun() throws Exception {
            int start = 0;
            int size = 10;
            boolean hasChanged = false; // 是否有变化
            while (!mIsStop) {
                List<BillVo> billVoList = mBillQueryService.queryCheckResultWaitingPayBillVoList(start * size, size);
                LogUtils.d("billVoList:" + billVoList);
                if (!CheckUtils.isEmpty(billVoList)) {
                    for (BillVo bill : billVoList) {
                        if (mIsStop) {
                            break;
                        }
                        int state = bill.onlinePayState;
                        // Passing true lets a bill older than ten minutes change to TIMEOUT here,
                        // which also counts as a change.
                        startCheckPay(bill, true);
                        if (state != bill.onlinePayState) {
                            // 如果和原单状态是不一样的，则提示界面更新
                            hasChanged = true;
                        }
                        // 更新UI界面
                        if (hasChanged && StoreCache.isTableBusinessType()) {
                            QrPayResultCheckoutEvent resultCheckoutEvent = new QrPayResultCheckoutEvent();
                            // Unlike the QR result loop, this event carries only the bill ID and
                            // no MainBillID.
                            resultCheckoutEvent.BillID = bill.billType == 2 ? bill
                                    .OriginalID : bill
                                    .BillID;
                            EventBusUtils.post(resultCheckoutEvent);
                        }
                        SystemUtils.sleep(1000);
                    }
                    start++;
                } else {
                    // Like the QR result loop, this stops itself only when there is nothing
                    // pending at all; an empty later page just ends this pass.
                    if (start == 0) {
                        stopCheckThread();
                    }
                    break;
                }
            }
            if (hasChanged) {
                EventBusUtils.post(new OnlinePayWaitingCheckoutChangeEvent());
            }
        }
    }
}
