/*
 * Removes local records older than a cutoff: bills with their items and payments, commission
 * records, bill operate reports, online-pay waiting records, stock records, scan and takeout
 * orders, and the activity log. deleteExpiredData computes one cutoff three months back and hands
 * it to each DAO, as a formatted date-time string to some and as the raw long to others. The
 * activity log gets its own seven-day cutoff. The steps run in sequence with no catch, so an
 * MException from any DAO ends the run and leaves the later groups in place.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IDataDeleteDao;
import com.norrilio.model.dao.IStoreActivityLogDao;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemCommissionDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreCommissionRecordDao;
import com.norrilio.model.dao.IStoreGoodsStockRecordDao;
import com.norrilio.model.dao.IStoreQrDishesOrderDao;
import com.norrilio.model.dao.IStoreQrDishesOrderItemDao;
import com.norrilio.model.dao.IStoreQrPayResultDao;
import com.norrilio.model.dao.IStoreTakeoutOrderDao;
import com.norrilio.model.dao.IStoreTakeoutOrderItemDao;
import com.norrilio.model.dao.IStoreTakeoutOrderUpdateDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.service.IDataDeleteService;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/**
 * 删除过期的本地数据，单据保留三个月，操作日志保留七天
 */
public class DataDeleteServiceImpl implements IDataDeleteService {

    /**
     * Months of bills, orders and stock records kept, counted back from the moment
     * deleteExpiredData runs.
     */
    private static final int KEEP_MONTH = 3;
    /**
     * Days of activity log kept. It is much shorter than KEEP_MONTH and is applied through its own
     * cutoff at the end of the run.
     */
    private static final int ACTIVITY_LOG_KEEP_DAY = 7;

    @Autowired
    private IDataDeleteDao mDataDeleteDao;
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;
    @Autowired
    private IStoreBillItemCommissionDao mStoreBillItemCommissionDao;
    @Autowired
    private IStoreCommissionRecordDao mStoreCommissionRecordDao;
    @Autowired
    private IStoreGoodsStockRecordDao mStoreGoodsStockRecordDao;
    @Autowired
    private IStoreActivityLogDao mStoreActivityLogDao;
    @Autowired
    private IStoreQrDishesOrderDao mStoreQrDishesOrderDao;
    @Autowired
    private IStoreQrDishesOrderItemDao mStoreQrDishesOrderItemDao;
    @Autowired
    private IStoreQrPayResultDao mStoreQrPayResultDao;
    @Autowired
    private IStoreTakeoutOrderDao mStoreTakeoutOrderDao;
    @Autowired
    private IStoreTakeoutOrderItemDao mStoreTakeoutOrderItemDao;
    @Autowired
    private IStoreTakeoutOrderUpdateDao mStoreTakeoutOrderUpdateDao;

    @Override
    public void deleteExpiredData() throws MException {
        // One cutoff is taken here and reused by every group below, so all of them cut at the same
        // instant. leftCreateTimeText is that same moment formatted for the DAOs that compare
        // against a date-time string.
        long leftCreateTime = TimeUtils.getBeforeMonthLong(KEEP_MONTH);
        String leftCreateTimeText = TimeUtils.getDateTime(leftCreateTime);
        LogUtils.d("deleteExpiredData leftCreateTime:" + leftCreateTimeText);

        // 单据，明细和支付随单据一起删除
        List<StoreBill> billList = mStoreBillDao.getStoreBillListByLeftCreateTime(leftCreateTimeText);
        // Bills are removed one at a time by BillID. Items and payments are deleted before their
        // bill, so no item or payment row outlives the bill it belongs to.
        if (!CheckUtils.isEmpty(billList)) {
            for (StoreBill bill : billList) {
                mStoreBillItemDao.deleteStoreBillItemByBillID(bill.BillID);
                mStoreBillPaymentDao.deleteStoreBillPaymentByBillID(bill.BillID);
                mStoreBillDao.deleteStoreBillByPrimaryKey(bill.BillID);
            }
        }
        // Commission rows are cut by create time directly, not per bill, so they are deleted even
        // when no bill matched above.
        mStoreBillItemCommissionDao.deleteByLeftCreateTime(leftCreateTimeText);
        mStoreCommissionRecordDao.deleteByLeftCreateTime(leftCreateTimeText);
        mDataDeleteDao.deleteStoreBillOperateReportByLeftCreateTime(leftCreateTime);

        // 线上支付等待记录
        mDataDeleteDao.deleteOnlinePayWaitingRechargeRecordByLeftCreateTime(leftCreateTimeText);
        mDataDeleteDao.deleteOnlinePayWaitingCountingCardRecordByLeftCreateTime(leftCreateTimeText);
        mDataDeleteDao.deleteOnlinePayWaitingCheckoutRecordByLeftCreateTime(leftCreateTimeText);

        // 库存记录
        mDataDeleteDao.deleteStoreGoodsStockBatchRecordByLeftCreateTime(leftCreateTime);
        mStoreGoodsStockRecordDao.deleteStoreGoodsStockRecordByLeftCreateTime(leftCreateTime);

        // 扫码点餐和外卖订单
        mStoreQrDishesOrderItemDao.deleteStoreQrDishesOrderItemByLeftCreateTime(leftCreateTime);
        mStoreQrDishesOrderDao.deleteStoreQrDishesOrderByLeftCreateTime(leftCreateTime);
        mStoreQrPayResultDao.deleteStoreQrPayResultByLeftCreateTime(leftCreateTime);
        mStoreTakeoutOrderItemDao.deleteStoreTakeoutOrderItemByLeftCreateTime(leftCreateTime);
        mStoreTakeoutOrderDao.deleteStoreTakeoutOrderByLeftCreateTime(leftCreateTime);
        mStoreTakeoutOrderUpdateDao.deleteStoreTakeoutUpdateOrderByLeftCreateTime(leftCreateTime);

        // 操作日志
        mStoreActivityLogDao.deleteStoreActivityLogByLeftCreateTime(TimeUtils.getBeforeDayLong(ACTIVITY_LOG_KEEP_DAY));
    }

}
