/*
 * Keeps local records of counting-card sales and recharges that wait for an online payment, and
 * settles each one once the server confirms the payment. save stores a record unless one with the
 * same bill id and amount is already there. A background CheckThread pages through the records
 * awaiting a check and hands each to checkAndUpdatePayResult. That method times out old records
 * and asks the server for the payment result. It then cancels any uploaded order not paid online,
 * reopens or recharges the card with the paid subject, deletes the record and opens the result
 * screen. The one shared instance holds the DAO, service, controller and the current check thread.
 */
package com.norrilio.controller.manager;

import android.content.Intent;

import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.CountingCardSellTypeEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.OnlinePayWaitingRechargeStateEnum;
import com.norrilio.controller.ICountingCardController;
import com.norrilio.controller.entity.OnlinePayWaitingSellCardResult;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.countingCard.CountingCardBatchAddVo;
import com.norrilio.controller.entity.countingCard.CountingCardRechargeVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IOnlinePayWaitingCountingCardRecordDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.OnlinePayWaitingCountingCardRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CheckPayVerifyCodeRsp;
import com.norrilio.model.http.entity.CountingCardSellOrder;
import com.norrilio.model.service.ICountingCardService;
import com.norrilio.support.eventBus.OnlinePayWaitingSellCardChangeEvent;
import com.norrilio.ui.activity.OnlinePayWaitingRechargeResultActivity;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.thread.LoopThread;

import java.util.List;

public class OnlinePayWaitingSellCardManager {
    private static final OnlinePayWaitingSellCardManager mInstance;

    static {
        // Created eagerly when the class loads, so getInstance never returns null and needs no
        // locking.
        mInstance = new OnlinePayWaitingSellCardManager();
    }

    @Autowired
    private IOnlinePayWaitingCountingCardRecordDao mOnlinePayWaitingCountingCardRecordDao;
    @Autowired
    private ICountingCardService mCountingCardService;
    @Autowired
    private ICountingCardController mCountingCardController;

    private OnlinePayWaitingSellCardManager() {
    }

    public static OnlinePayWaitingSellCardManager getInstance() {
        return mInstance;
    }

    public List<OnlinePayWaitingCountingCardRecord> getList(int offset, int num) throws MException {
        return mOnlinePayWaitingCountingCardRecordDao.getList(offset, num);
    }

    public int getCheckResultCount() throws MException {
        return mOnlinePayWaitingCountingCardRecordDao.getCheckResultCount();
    }

    /**
     * A null record is ignored, and a record matching an existing bill id and amount is skipped.
     * If the lookup fails, the error is printed and treated as "not found", so the insert still
     * runs. An insert failure is also only printed; the caller is never told.
     */
    public void save(OnlinePayWaitingCountingCardRecord record) {
        if (record == null) {
            return;
        }

        OnlinePayWaitingCountingCardRecord db = null;
        try {
            db = mOnlinePayWaitingCountingCardRecordDao.getByBillIdAndAmount(record.billId, record.amount);
        } catch (MException e) {
            e.printStackTrace();
        }
        if (db != null) {
            return;
        }

        try {
            DbUtils.insert(record);
        } catch (MException e) {
            e.printStackTrace();
        }
    }

    private CheckThread mCheckThread;

    /**
     * Stops and drops any thread held in mCheckThread before starting a new one, so only the
     * newest thread stays referenced here.
     */
    public void startCheckThread() {
        stopCheckThread();

        mCheckThread = new CheckThread();
        mCheckThread.start();
    }

    /**
     * Also called from inside CheckThread and from checkAndUpdatePayResult. Settling any one
     * record therefore ends polling until startCheckThread is called again.
     */
    public void stopCheckThread() {
        if (mCheckThread != null) {
            mCheckThread.setStop();
            mCheckThread = null;
        }
    }

    private class CheckThread extends LoopThread {

        public CheckThread() {
            super(10 * 1000);
        }

        @Override
        public void loopRun() throws Exception {
            // offset counts pages, not rows. The query starts at len * offset, so page 0 reads
            // rows 0-9 and page 1 reads rows 10-19.
            int offset = 0;
            int len = 10;
            boolean isChange = false;

            while (!mIsStop) {
                List<OnlinePayWaitingCountingCardRecord> list = mOnlinePayWaitingCountingCardRecordDao.getCheckResultList(len * offset, len);
                LogUtils.d("list:" + list);
                // An empty first page means nothing is waiting, so the thread stops itself. An
                // empty later page only ends this pass.
                if (CheckUtils.isEmpty(list)) {
                    if (offset == 0) {
                        stopCheckThread();
                    }
                    break;
                }

                for (OnlinePayWaitingCountingCardRecord record : list) {
                    // Waits one second before each record, spacing out the server calls. mIsStop
                    // is checked after the pause, so a stop request made during it skips the
                    // remaining records.
                    SystemUtils.sleep(1000);
                    if (mIsStop) {
                        break;
                    }

                    // checkAndUpdatePayResult changes record.state in place (TIMEOUT, FAILED or
                    // -1), so comparing with the old value shows whether anything happened.
                    int oldState = record.state;
                    checkAndUpdatePayResult(record, true);

                    if (oldState != record.state) {
                        isChange = true;
                    }
                }

                offset++;
            }

            // At most one change event is posted per pass, and only when at least one record
            // changed state.
            if (isChange) {
                EventBusUtils.post(new OnlinePayWaitingSellCardChangeEvent());
            }
        }
    }

    /**
     * Returns a failed Result when the record is missing, already timed out (only if
     * isCheckTimeout is set), already failed, or not yet paid. On a newly found timeout it saves
     * TIMEOUT and returns success. It throws MException from the DAO and DB calls.
     */
    @MReentrantLock("OnlinePayWaitingSellCardManager.checkAndUpdatePayResult")
    public Result checkAndUpdatePayResult(OnlinePayWaitingCountingCardRecord record, boolean isCheckTimeout) throws MException {
        // 查找订单是否存在
        if (!mOnlinePayWaitingCountingCardRecordDao.isExist(record.recordCode)) {
            return ResultHelper.failed(R.string.bill_not_exist);
        }

        // 该二维码已超时
        if (isCheckTimeout && record.state == OnlinePayWaitingRechargeStateEnum.TIMEOUT.getId()) {
            return ResultHelper.failed(OnlinePayWaitingRechargeStateEnum.TIMEOUT.getName());
        }

        if (record.state == OnlinePayWaitingRechargeStateEnum.FAILED.getId()) {
            return ResultHelper.failed(record.reason);
        }

        // 超过10分钟
        if (isCheckTimeout && Math.abs(TimeUtils.get(record.createTime) - TimeUtils.nowLong()) > 600000) {
            record.state = OnlinePayWaitingRechargeStateEnum.TIMEOUT.getId();
            DbUtils.update(record);
            return ResultHelper.success();
        }

        // 轮询核实支付接口
        CheckPayVerifyCodeRsp codeRsp = Api.checkBillPaySync(StoreCache.getStoreId(), record.billId);
        // Code 22009 stores FAILED with the server message. Later calls then return that message
        // at the FAILED check without calling the server again.
        if (codeRsp.code == 22009) {
            record.state = OnlinePayWaitingRechargeStateEnum.FAILED.getId();
            record.reason = codeRsp.message;
            DbUtils.update(record);
            return ResultHelper.failed(codeRsp.message);
        }

        // 未查到支付结果
        if (codeRsp.data == null || CheckUtils.isEmpty(codeRsp.data.subjectID)) {
            // The record is left unchanged, so the next polling pass asks again.
            return ResultHelper.failed(R.string.check_qr_result_empty);
        }

        // 查询服务端是否已存在该售卡订单
        ResultData<CountingCardSellOrder> orderResult = Api.getCountingCardSellOrder(StoreCache.getStoreId(), record.billId);
        if (ResultHelper.isFailed(orderResult)) {
            return ResultHelper.failed(orderResult.message);
        }

        // 已存在且为在线支付的订单无需重开/重充，否则需要
        boolean isExistOrder = orderResult.data != null;
        boolean isRevert = false;
        boolean isOnlinePay = isExistOrder && MSubjectEnum.isOnlinePay(orderResult.data.subjectId);

        String realBillId = null;
        if (!isOnlinePay) {
            // 撤销已上传的订单
            if (orderResult.data != null) {
                mCountingCardService.sellCancel(orderResult.data);
                isRevert = true;

                SystemUtils.sleep(1000);
            }

            BillPaymentVo billPayment = new BillPaymentVo();
            billPayment.SubjectID = codeRsp.data.subjectID;
            billPayment.SubjectName = codeRsp.data.subjectName;
            billPayment.SumPaid = codeRsp.data.amount;

            // 撤销过旧订单时，以支付结果的外部单号作为新单号
            if (record.type == CountingCardSellTypeEnum.OPEN.getId()) {
                CountingCardBatchAddVo batchAddVo = JsonUtils.from(record.detailJson, CountingCardBatchAddVo.class);
                // After a cancel, the payment's outTradeCode becomes the new bill id. Without a
                // cancel, the stored bill id is kept.
                batchAddVo.billId = isRevert ? codeRsp.data.outTradeCode : batchAddVo.billId;
                batchAddVo.billPayment = billPayment;
                realBillId = batchAddVo.billId;
                mCountingCardController.addBatchCountingCard(batchAddVo);
            } else {
                CountingCardRechargeVo rechargeVo = JsonUtils.from(record.detailJson, CountingCardRechargeVo.class);
                rechargeVo.billId = isRevert ? codeRsp.data.outTradeCode : rechargeVo.billId;
                rechargeVo.billPayment = billPayment;
                realBillId = rechargeVo.billId;
                mCountingCardController.rechargeCountingCard(rechargeVo);
            }
        }

        // 删除该待开/充的记录
        DbUtils.deleteById(OnlinePayWaitingCountingCardRecord.class, record.recordCode);

        // 跳转结果页面
        record.state = -1;

        stopCheckThread();

        OnlinePayWaitingSellCardResult result = new OnlinePayWaitingSellCardResult();
        result.billId = realBillId;
        result.time = TimeUtils.nowDateTime();
        result.amount = codeRsp.data.amount;
        result.subjectName = codeRsp.data.subjectName;
        result.cardName = record.cardName;
        result.sellCardType = record.type;
        result.isRevert = isRevert;

        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context, not from an Activity.
        Intent intent = new Intent(MyApp.getInstance(), OnlinePayWaitingRechargeResultActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("KEY_TYPE", 3);
        intent.putExtra("KEY_ONLINE_PAY_WAITING_RESULT", result);
        MyApp.getInstance().startActivity(intent);

        return ResultHelper.success();
    }
}
