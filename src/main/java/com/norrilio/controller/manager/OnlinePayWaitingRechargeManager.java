/*
 * Tracks recharges paid by online QR payment whose outcome is not yet known, storing each as a
 * local record and polling the server until each is paid, failed or timed out. Callers save a
 * record with save(), then startCheckThread() runs a background loop that pages through pending
 * records and passes each to checkAndUpdatePayResult(). That method moves a record to TIMEOUT or
 * FAILED in the database, or, on a confirmed payment, completes the member recharge, deletes the
 * record, stops the thread and opens the result screen. The one shared instance holds the thread
 * reference, so starting again replaces any running loop.
 */
package com.norrilio.controller.manager;

import android.content.Intent;

import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.MReentrantLock;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.constant.res.OnlinePayWaitingRechargeStateEnum;
import com.norrilio.controller.entity.OnlinePayWaitingRechargeResult;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.controller.entity.member.MemberRechargeAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IOnlinePayWaitingRechargeRecordDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.OnlinePayWaitingRechargeRecord;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CheckPayVerifyCodeRsp;
import com.norrilio.model.http.entity.MemberPrepaidRecord;
import com.norrilio.model.service.IMemberService;
import com.norrilio.support.eventBus.OnlinePayWaitingRechargeChangeEvent;
import com.norrilio.ui.activity.OnlinePayWaitingRechargeResultActivity;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.EventBusUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.thread.LoopThread;

import java.util.List;

/**
 * <p>描述：等待充值结果的管理器</p>
 */
public class OnlinePayWaitingRechargeManager {
    @Autowired private IMemberService mMemberService;   // 会员服务接口
    @Autowired private IOnlinePayWaitingRechargeRecordDao mOnlinePayWaitingRechargeRecordDao;   // 待充值结果记录数据访问对象

    /**
     * The only loop this manager holds a reference to; it is replaced by startCheckThread() and
     * cleared by stopCheckThread(), including from inside the loop itself.
     */
    private CheckThread mCheckThread;    // 查询待充值结果线程

    /**
     * Created eagerly when the class loads, so getInstance() needs no locking.
     */
    private static final OnlinePayWaitingRechargeManager mInstance = new OnlinePayWaitingRechargeManager();    // 单例

    public static OnlinePayWaitingRechargeManager getInstance() {
        return mInstance;
    }

    /**
     * 构造。
     * <p>防止外部通过构造函数来创建新的实例</p>
     */
    private OnlinePayWaitingRechargeManager() { }

    /**
     * 查询待充值结果记录
     * @param offset
     * @param limit
     * @return
     */
    public List<OnlinePayWaitingRechargeRecord> getList(int offset, int limit) throws MException {
        return mOnlinePayWaitingRechargeRecordDao.getList(offset, limit);
    }

    /**
     * 获取待检查的待充值结果记录数
     * @return
     * @throws MException
     */
    public int getCheckResultCount() throws MException {
        return mOnlinePayWaitingRechargeRecordDao.getCheckResultCount();
    }

    /**
     * 保存等待充值结果记录
     * @param record
     */
    public void save(OnlinePayWaitingRechargeRecord record) {
        // A null record is ignored silently, as are database errors below, which are only printed.
        if (record == null) {
            return;
        }
        OnlinePayWaitingRechargeRecord existRecord = null;
        try {
            // A record with the same bill id and amount counts as a duplicate and is not inserted
            // again; if this lookup throws, existRecord stays null and the insert is still tried.
            existRecord = mOnlinePayWaitingRechargeRecordDao.getByBillIdAndAmount(record.billId, record.amount);
        } catch (MException e) {
            e.printStackTrace();
        }
        if (existRecord == null) {
            try {
                DbUtils.insert(record);
            } catch (MException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 开启查询待充值结果线程
     */
    public void startCheckThread() {
        // Stopping first keeps a second loop from running alongside the one already referenced.
        stopCheckThread();
        mCheckThread = new CheckThread();
        mCheckThread.start();
    }

    /**
     * 关闭查询待充值结果线程
     */
    public void stopCheckThread() {
        if (mCheckThread != null) {
            // The old thread is flagged rather than interrupted, so it can still finish the record
            // it is checking before it sees the flag.
            mCheckThread.setStop();
            mCheckThread = null;
        }
    }

    /**
     * 检查并更新等待结果的充值
     * @param record 待充值结果记录
     * @param isCheckTimeout 是否检查充值是否超时
     * @return
     */
    @MReentrantLock("OnlinePayWaitingRechargeManager.checkAndUpdatePayResult")
    public Result checkAndUpdatePayResult(OnlinePayWaitingRechargeRecord record, boolean isCheckTimeout) throws MException {
        // A record already deleted by an earlier successful check is rejected here, which guards
        // against a second recharge for the same bill.
        if (!mOnlinePayWaitingRechargeRecordDao.isExist(record.recordCode)) {
            return ResultHelper.failed(R.string.bill_not_exist);
        }

        if (isCheckTimeout) {
            if (record.state == OnlinePayWaitingRechargeStateEnum.TIMEOUT.getId()) {
                return ResultHelper.failed(OnlinePayWaitingRechargeStateEnum.TIMEOUT.getName());
            }
        }

        if (record.state == OnlinePayWaitingRechargeStateEnum.FAILED.getId()) {
            return ResultHelper.failed(record.reason);
        }

        if (isCheckTimeout) {
            // 如果超过10分钟，则更新超时状态
            long distance = Math.abs(TimeUtils.get(record.createTime) - TimeUtils.nowLong());
            if (distance > 10 * 60 * 1000) {
                record.state = OnlinePayWaitingRechargeStateEnum.TIMEOUT.getId();
                DbUtils.update(record);
                return ResultHelper.success();
            }
        }

        CheckPayVerifyCodeRsp payResult = Api.checkBillPaySync(StoreCache.getStoreId(), record.billId);

        // The server reports a failed payment with code 22009; the message is stored as the reason
        // so later checks return it at once without another request.
        if (payResult.code == 22009) {   // 支付失败
            // 更新状态为失败状态
            record.state = OnlinePayWaitingRechargeStateEnum.FAILED.getId();
            record.reason = payResult.message;
            DbUtils.update(record);
            return ResultHelper.failed(payResult.message);
        } else if (payResult.data != null && !CheckUtils.isEmpty(payResult.data.subjectID)) {
            ResultData<MemberPrepaidRecord> recordResult = Api.getMemberPrepaidRecord(StoreCache.getStoreId(),
                    record.billId);
            if (ResultHelper.isFailed(recordResult)) {   // 如果查询失败
                return ResultHelper.failed(recordResult.message);
            }
            boolean isOnlinePay = recordResult.data != null &&
                    MSubjectEnum.isOnlinePay(recordResult.data.paymentModeId);
            MemberRechargeAddVo bean = JsonUtils.from(record.rechargeDetailJson, MemberRechargeAddVo.class);
            boolean isRevert = false;
            // When the server's prepaid record is not an online payment, any existing record is
            // reverted and a new recharge is submitted under the paid subject; when it already is
            // online, no recharge is made here.
            if (!isOnlinePay) {
                if (recordResult.data != null) {
                    // 冲正旧的充值记录
                    mMemberService.revert(recordResult.data, record.userId);
                    SystemUtils.sleep(1000);
                    isRevert = true;
                    // 设置单号为流水号的单号
                    bean.billId = payResult.data.outTradeCode;
                }
                // 设置支付科目
                BillPaymentVo payment = CommUtils.getBillPayment(MSubjectEnum.QR_PAY, bean.paymentList);
                if (payment != null) {
                    payment.SubjectID = payResult.data.subjectID;
                    payment.SubjectName = payResult.data.subjectName;
                }
                // The credit data returned here supplies the gift amount shown on the result
                // screen below.
                bean.memberCreditData = mMemberService.recharge(bean);
            }

            // 删除数据库中的等待充值记录
            DbUtils.deleteById(OnlinePayWaitingRechargeRecord.class, record.recordCode);
            // Setting a state no enum value uses lets the polling loop see a change for this
            // record.
            record.state = -1;    // 标记为已删除
            // One confirmed payment stops polling, so other pending records wait until the thread
            // is started again.
            stopCheckThread();

            OnlinePayWaitingRechargeResult result = new OnlinePayWaitingRechargeResult();
            result.billId = bean.billId;
            result.time = TimeUtils.nowDateTime();
            result.amount = bean.amount;
            result.gift = bean.memberCreditData.cashGift;
            result.subjectName = payResult.data.subjectName;
            result.memberName = bean.member.memberName;
            result.isRevert = isRevert;
            // 查看结果
            Intent resultIntent = new Intent(MyApp.getInstance(), OnlinePayWaitingRechargeResultActivity.class);
            // The activity is started from the application context, not from an activity, so
            // Android requires a new task.
            resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            resultIntent.putExtra("KEY_TYPE", 1);
            resultIntent.putExtra("KEY_ONLINE_PAY_WAITING_RESULT", result);
            MyApp.getInstance().startActivity(resultIntent);
            return ResultHelper.success();
        }

        // Reached when the server has no result yet; the record stays pending for the next round.
        return ResultHelper.failed(R.string.check_qr_result_empty);
    }

    /**
     * <p>描述：查询待充值结果线程</p>
     */
    private class CheckThread extends LoopThread {
        public CheckThread() {
            // Passes ten seconds, in milliseconds, to LoopThread.
            super(10 * 1000);
        }

        @Override
        public void loopRun() throws Exception {
            int page = 0;
            int limit = 10;
            boolean isResultUpdated = false;    // 查询结果是否更新
            while (true) {
                if (mIsStop) {
                    break;
                }
                // Records are read ten at a time; page 2, for example, reads offset 20.
                List<OnlinePayWaitingRechargeRecord> list = mOnlinePayWaitingRechargeRecordDao.getCheckResultList(page * limit, limit);
                LogUtils.d("list:" + list);
                if (!CheckUtils.isEmpty(list)) {
                    for (OnlinePayWaitingRechargeRecord record : list) {
                        // Waits one second between server checks and rechecks the stop flag after
                        // each wait.
                        SystemUtils.sleep(1000);
                        if (mIsStop) {
                            break;
                        }
                        int oldState = record.state;
                        // The returned Result is not used; a change is detected by comparing the
                        // state before and after the call.
                        checkAndUpdatePayResult(record, true);
                        if (oldState != record.state) {
                            isResultUpdated = true;
                        }
                    }
                    page++;
                } else {
                    // An empty first page means nothing is pending, so the thread stops itself
                    // instead of polling again.
                    if (page == 0) {
                        stopCheckThread();
                    }
                    break;
                }
            }
            // At most one event is posted per round, however many records changed.
            if (isResultUpdated) {
                EventBusUtils.post(new OnlinePayWaitingRechargeChangeEvent());
            }
        }
    }
}
