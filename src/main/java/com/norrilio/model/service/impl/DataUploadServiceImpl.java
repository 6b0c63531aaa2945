/*
 * Gathers locally stored records that are still waiting to be uploaded, and marks them as handled
 * once a batch has been sent. Each get method reads one pending batch from a DAO. Bills and shifts
 * also get their child payment and item rows attached, one query per parent ID. Each matching
 * update method takes a list back and, for each row by its key fields, either writes an upload or
 * state flag or deletes the row. The class keeps no state besides the injected DAOs, so a get call
 * and its later update call are linked only through the key values carried on the list items.
 */
package com.norrilio.model.service.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.Monitor;
import com.norrilio.constant.res.MonitorEnum;
import com.norrilio.controller.entity.MenuSaleLimitNumberUploadVo;
import com.norrilio.controller.entity.MenuSalesUploadVo;
import com.norrilio.controller.entity.ShiftUploadData;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IDataUploadDao;
import com.norrilio.model.dao.IStoreActivityLogDao;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreBillPaymentDao;
import com.norrilio.model.dao.IStoreBillStatementDateDao;
import com.norrilio.model.dao.IStoreGoodsStockRecordDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreQrDishesOrderDao;
import com.norrilio.model.dao.IStoreQrPayResultDao;
import com.norrilio.model.dao.IStoreShiftDao;
import com.norrilio.model.dao.IStoreShiftPaymentDao;
import com.norrilio.model.dao.IStoreTakeoutOrderDao;
import com.norrilio.model.dao.IStoreTakeoutOrderUpdateDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreActivityLog;
import com.norrilio.model.dao.entity.StoreBillOperateReport;
import com.norrilio.model.dao.entity.StoreBillStatementDate;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.dao.entity.StoreCountingCardConsume;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.dao.entity.StoreGoodsStockRecord;
import com.norrilio.model.dao.entity.StoreMemberPayRecord;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreOpenCashBoxRecord;
import com.norrilio.model.dao.entity.StorePromoteActiveRecord;
import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.model.dao.entity.StoreQrDishesOrderConfig;
import com.norrilio.model.dao.entity.StoreQrMealOrderConfig;
import com.norrilio.model.dao.entity.StoreQrPayResult;
import com.norrilio.model.dao.entity.StoreStockBillReport;
import com.norrilio.model.dao.entity.StoreTakeoutConfig;
import com.norrilio.model.dao.entity.StoreTakeoutOrder;
import com.norrilio.model.dao.entity.StoreTakeoutOrderUpdate;
import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;
import com.norrilio.model.http.entity.BillData;
import com.norrilio.model.service.IDataUploadService;
import com.norrilio.util.CheckUtils;

import java.util.List;

/**
 * 数据上传
 */
public class DataUploadServiceImpl implements IDataUploadService {

    /**
     * Serves the record types here that have no dedicated DAO field: value-added service records,
     * stock batches, menu cost prices, unit stock numbers, counting-card consumes, commissions,
     * promotions, member payments, operate and stock reports, cash-box records, and the three
     * config upload flags.
     */
    @Autowired
    private IDataUploadDao mDataUploadDao;
    @Autowired
    private IStoreActivityLogDao mStoreActivityLogDao;
    @Autowired
    private IStoreBillDao mStoreBillDao;
    @Autowired
    private IStoreBillItemDao mStoreBillItemDao;
    @Autowired
    private IStoreBillPaymentDao mStoreBillPaymentDao;
    @Autowired
    private IStoreBillStatementDateDao mStoreBillStatementDateDao;
    @Autowired
    private IStoreGoodsStockRecordDao mStoreGoodsStockRecordDao;
    @Autowired
    private IStoreMenuDao mStoreMenuDao;
    @Autowired
    private IStoreQrDishesOrderDao mStoreQrDishesOrderDao;
    @Autowired
    private IStoreQrPayResultDao mStoreQrPayResultDao;
    @Autowired
    private IStoreShiftDao mStoreShiftDao;
    @Autowired
    private IStoreShiftPaymentDao mStoreShiftPaymentDao;
    @Autowired
    private IStoreTakeoutOrderDao mStoreTakeoutOrderDao;
    @Autowired
    private IStoreTakeoutOrderUpdateDao mStoreTakeoutOrderUpdateDao;

    /**
     * Builds full bill payloads. It fetches the pending bill headers, then runs two extra lookups
     * per bill, for items and payments keyed by BillID. A batch of 10 bills therefore costs 1 + 20
     * DAO calls. An empty header list is returned unchanged, with no child lookups.
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public List<BillData> getUploadBillList() throws MException {
        List<BillData> list = mStoreBillDao.getUploadBillDataList();
        if (CheckUtils.isEmpty(list)) return list;
        for (BillData billData : list) {
            // Fills the child arrays in place on the objects the DAO returned, so the caller
            // receives the same list instances, now carrying items and payments.
            billData.billItemArray = mStoreBillItemDao.getStoreBillItemListByBillID(billData.BillID);
            billData.billPayMentArray = mStoreBillPaymentDao.getStoreBillPaymentListByBillID(billData.BillID);
        }
        return list;
    }

    /**
     * Works like the bill loader, but attaches only the shift payment rows, one lookup per
     * ShiftID. Shifts need no item lookup.
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public List<ShiftUploadData> getUploadShiftList() throws MException {
        List<ShiftUploadData> list = mStoreShiftDao.getUploadShiftList();
        if (CheckUtils.isEmpty(list)) return list;
        for (ShiftUploadData data : list) {
            data.items = mStoreShiftPaymentDao.getStoreShiftPaymentListByShiftID(data.ShiftID);
        }
        return list;
    }

    /**
     * Plain delegation. Which activity logs count as pending is decided entirely by the DAO query.
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public List<StoreActivityLog> getUploadActivityLogList() throws MException {
        return mStoreActivityLogDao.getUploadActivityLogList();
    }

    /**
     * Returns QR dish orders pending the "received" upload. The "completed" list below is a
     * separate query over the same order type, so one order can appear in both at different times.
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public List<StoreQrDishesOrder> getUploadQrDishesOrderReceiveList() throws MException {
        return mStoreQrDishesOrderDao.getUploadQrDishesOrderReceiveList();
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public List<StoreQrDishesOrder> getUploadQrDishesOrderCompleteList() throws MException {
        return mStoreQrDishesOrderDao.getUploadQrDishesOrderCompleteList();
    }

    /**
     * Still wired to the menu DAO and still paired with a non-deprecated update method, so the two
     * stay symmetric.
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    @Deprecated
    public List<MenuSaleLimitNumberUploadVo> getUploadMenuSaleLimitNumberList() throws MException {
        return mStoreMenuDao.getMenuSaleLimitNumberUploadList();
    }

    /**
     * Returns menu sales rows. updateUploadMenuSalesList writes their salesUpload values back by
     * MenuID.
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public List<MenuSalesUploadVo> getUploadMenuSalesList() throws MException {
        return mStoreMenuDao.getMenuSalesUploadList();
    }

    /**
     * Returns takeout orders pending the receive upload. Their ids drive
     * updateUploadTakeoutOrderReceiveList.
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public List<StoreTakeoutOrder> getUploadTakeoutOrderReceiveList() throws MException {
        return mStoreTakeoutOrderDao.getTakeoutOrderUploadList();
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public List<StoreTakeoutOrderUpdate> getUploadTakeoutOrderUpdateReceiveList() throws MException {
        return mStoreTakeoutOrderUpdateDao.getTakeoutOrderUpdateUploadList();
    }

    /**
     * Returns statement-date rows. updateUploadBillStatementDateList marks them using
     * statementDate as the primary key.
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public List<StoreBillStatementDate> getUploadBillStatementDateList() throws MException {
        return mStoreBillStatementDateDao.getStoreBillStatementDateUploadList();
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public List<StoreGoodsStockRecord> getUploadGoodsStockRecordList() throws MException {
        return mStoreGoodsStockRecordDao.getStoreGoodsStockRecordUploadList();
    }

    /**
     * Returns QR payment results the POS has not yet marked as handled.
     * updateUploadQrPayResultReceiveList sets their handle state by billId.
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public List<StoreQrPayResult> getUploadQrPayResultReceiveList() throws MException {
        return mStoreQrPayResultDao.getStoreQrPayResultReceiveUploadList();
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public List<SystemValueAddedServiceRecord> getUploadValueAddedServicePayResultReceiveList() throws MException {
        return mDataUploadDao.getUploadSystemValueAddedServiceRecordReceiveList();
    }

    @Override
    public List<StoreGoodsStockBatchRecord> getUploadGoodsStockBatchRecordList() throws MException {
        return mDataUploadDao.getUploadGoodsStockBatchRecordList();
    }

    @Override
    public List<StoreMenu> getUploadMenuCostPriceList() throws MException {
        return mDataUploadDao.getUploadMenuCostPriceList();
    }

    @Override
    public List<StoreMenuUnit> getUploadMenuUnitStockNumberList() throws MException {
        return mDataUploadDao.getUploadMenuUnitStockNumberList();
    }

    @Override
    public List<StoreCountingCardConsume> getUploadCountingCardConsumeList() throws MException {
        return mDataUploadDao.getUploadCountingCardConsumeList();
    }

    @Override
    public List<StoreCommissionRecord> getUploadCommissionRecordList() throws MException {
        return mDataUploadDao.getUploadCommissionRecordList();
    }

    @Override
    public List<StorePromoteActiveRecord> getUploadPromoteActiveRecordList() throws MException {
        return mDataUploadDao.getUploadPromoteActiveRecordList();
    }

    @Override
    public List<StoreMemberPayRecord> getUploadMemberPayRecordList() throws MException {
        return mDataUploadDao.getUploadMemberPayRecordList();
    }

    @Override
    public List<StoreBillOperateReport> getUploadBillOperateReportList() throws MException {
        return mDataUploadDao.getUploadBillOperateReportList();
    }

    @Override
    public List<StoreStockBillReport> getUploadStockBillReportList() throws MException {
        return mDataUploadDao.getUploadStockBillReportList();
    }

    @Override
    public List<StoreOpenCashBoxRecord> getUploadOpenCashBoxRecordList() throws MException {
        return mDataUploadDao.getUploadOpenCashBoxRecordList();
    }

    /**
     * Writes back each bill's own IsUploaded value rather than a fixed constant, so the list
     * passed in decides the stored flag per bill. An empty list does nothing.
     */
    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void updateUploadBillList(List<BillData> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (BillData data : list) {
            mStoreBillDao.updateStoreBillIsUploaded(data.BillID, data.IsUploaded);
        }
    }

    /**
     * Stores each bill's uploadFailReason, keyed by BillID. It does not touch IsUploaded, so the
     * bill's upload flag stays as it was.
     */
    @Override
    public void updateUploadFailBillList(List<BillData> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (BillData data : list) {
            mStoreBillDao.updateStoreShiftUploadFailReason(data.BillID, data.uploadFailReason);
        }
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void updateUploadShiftList(List<ShiftUploadData> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (ShiftUploadData data : list) {
            // Only IsArchived equal to 1 removes the shift. Any other value, including 0, just
            // records the IsUploaded flag and keeps the shift for later.
            if (data.IsArchived == 1) {
                // 已归档，删除此班次
                mStoreShiftDao.deleteStoreShiftByPrimaryKey(data.ShiftID);
                // Removes the shift's payment rows right after the header, by ShiftID, so no
                // payments remain for a shift that is gone. The two deletes are separate DAO
                // calls, and this method opens no transaction.
                mStoreShiftPaymentDao.deleteStoreShiftPaymentByShiftID(data.ShiftID);
            } else {
                mStoreShiftDao.updateStoreShiftIsUploaded(data.ShiftID, data.IsUploaded);
            }
        }
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void updateUploadActivityLogList(List<StoreActivityLog> list) throws MException {
        // Uploaded activity logs are deleted, not flagged. Once removed, they cannot come back
        // through getUploadActivityLogList.
        if (CheckUtils.isEmpty(list)) return;
        for (StoreActivityLog item : list) {
            mStoreActivityLogDao.deleteStoreActivityLogByPrimaryKey(item.logId);
        }
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void updateUploadQrDishesOrderReceiverList(List<StoreQrDishesOrder> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (StoreQrDishesOrder item : list) {
            // Receive-side marking is keyed by orderId.
            mStoreQrDishesOrderDao.updateStoreQrDishesOrderReceiveUploadByOrderId(item.orderId);
        }
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void updateUploadQrDishesOrderCompleteList(List<StoreQrDishesOrder> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (StoreQrDishesOrder item : list) {
            // Completion marking is keyed by posBillId rather than orderId. Items passed here must
            // carry posBillId, or nothing matches.
            mStoreQrDishesOrderDao.updateStoreQrDishesOrderCompleteUploadByPosBillId(item.posBillId);
        }
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void updateUploadMenuSaleLimitNumberList(List<MenuSaleLimitNumberUploadVo> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (MenuSaleLimitNumberUploadVo item : list) {
            // Passes each menu's saleLimitUpload value through unchanged, keyed by MenuID.
            mStoreMenuDao.updateStoreMenuSaleLimitUpload(item.MenuID, item.saleLimitUpload);
        }
    }

    @Override
    public void updateUploadMenuSalesList(List<MenuSalesUploadVo> list) throws MException {
        // This method has no @Monitor annotation, unlike the sale-limit update above it.
        if (CheckUtils.isEmpty(list)) return;
        for (MenuSalesUploadVo item : list) {
            mStoreMenuDao.updateStoreMenuSalesUpload(item.MenuID, item.salesUpload);
        }
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void updateUploadTakeoutOrderReceiveList(List<StoreTakeoutOrder> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (StoreTakeoutOrder item : list) {
            // Marks the takeout order as receive-uploaded by its id. No value from the item other
            // than id is used.
            mStoreTakeoutOrderDao.updateStoreTakeoutOrderReceiveUploadById(item.id);
        }
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void updateUploadTakeoutOrderUpdateReceiveList(List<StoreTakeoutOrderUpdate> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (StoreTakeoutOrderUpdate item : list) {
            // Same pattern for order-update rows: only the item's id is read.
            mStoreTakeoutOrderUpdateDao.updateStoreTakeoutOrderUpdateReceiveUploadById(item.id);
        }
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void updateUploadBillStatementDateList(List<StoreBillStatementDate> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (StoreBillStatementDate item : list) {
            // statementDate serves as the key. Each distinct date in the list is marked once, and
            // a date repeated in the list is simply marked again.
            mStoreBillStatementDateDao.updateStoreBillStatementDateUploadByPrimaryKey(item.statementDate);
        }
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void updateUploadGoodsStockRecordList(List<StoreGoodsStockRecord> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (StoreGoodsStockRecord item : list) {
            // Writes the item's own upload value, keyed by stockRecordCode, rather than a
            // constant.
            mStoreGoodsStockRecordDao.updateStoreGoodsStockRecordUpload(item.stockRecordCode, item.upload);
        }
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void updateUploadQrPayResultReceiveList(List<StoreQrPayResult> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (StoreQrPayResult item : list) {
            // Sets the POS handle state keyed by billId. The value written comes from the DAO, not
            // from the item.
            mStoreQrPayResultDao.updateStoreQrPayResultPosHandleStateByBillId(item.billId);
        }
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void updateUploadValueAddedServicePayResultReceiveList(List<SystemValueAddedServiceRecord> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (SystemValueAddedServiceRecord item : list) {
            // Sets the notify-POS flag for each value-added service record, keyed by id.
            mDataUploadDao.updateSystemValueAddedServiceRecordNotifyPosFlag(item.id);
        }
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void updateUploadGoodsStockBatchRecordList(List<StoreGoodsStockBatchRecord> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (StoreGoodsStockBatchRecord item : list) {
            // Stock batch records are deleted through the generic DbUtils.deleteById, by entity
            // class and stockBatchRecordCode, instead of being flagged.
            DbUtils.deleteById(StoreGoodsStockBatchRecord.class, item.stockBatchRecordCode);
        }
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void updateUploadMenuCostPriceList(List<StoreMenu> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (StoreMenu item : list) {
            // Writes costPriceUpload back keyed by MenuID, through the shared DAO rather than the
            // menu DAO.
            mDataUploadDao.updateStoreMenuCostPriceUpload(item.MenuID, item.costPriceUpload);
        }
    }

    @Monitor(MonitorEnum.BUSINESS)
    @Override
    public void updateUploadMenuUnitStockNumberList(List<StoreMenuUnit> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (StoreMenuUnit item : list) {
            // Keyed by menuUnitPriceCode. The stockNumberUpload value is taken from the item.
            mDataUploadDao.updateStoreMenuUnitStockNumberUpload(item.menuUnitPriceCode, item.stockNumberUpload);
        }
    }

    @Override
    public void updateUploadCountingCardConsumeList(List<StoreCountingCardConsume> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (StoreCountingCardConsume item : list) {
            // Counting-card consume rows are deleted after upload, keyed by consumeCode.
            DbUtils.deleteById(StoreCountingCardConsume.class, item.consumeCode);
        }
    }

    @Override
    public void updateUploadCommissionRecordList(List<StoreCommissionRecord> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (StoreCommissionRecord item : list) {
            // Unlike the other records, commissions are flagged by setting upload to 1 on the
            // passed object, which mutates the caller's item. DbUtils.update then persists the
            // whole entity, so any other field changed on the item is written too.
            item.upload = 1;
            DbUtils.update(item);
        }
    }

    @Override
    public void updateUploadPromoteActiveRecordList(List<StorePromoteActiveRecord> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (StorePromoteActiveRecord item : list) {
            // Promotion records are deleted by recordCode once uploaded.
            DbUtils.deleteById(StorePromoteActiveRecord.class, item.recordCode);
        }
    }

    @Override
    public void updateUploadMemberPayRecordList(List<StoreMemberPayRecord> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (StoreMemberPayRecord item : list) {
            // Member payment records are likewise deleted by recordCode.
            DbUtils.deleteById(StoreMemberPayRecord.class, item.recordCode);
        }
    }

    @Override
    public void updateUploadBillOperateReportList(List<StoreBillOperateReport> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (StoreBillOperateReport item : list) {
            // Operate-report rows are keyed by billId, so deleting by it removes the report row
            // for that bill.
            DbUtils.deleteById(StoreBillOperateReport.class, item.billId);
        }
    }

    @Override
    public void updateUploadStockBillReportList(List<StoreStockBillReport> list) throws MException {
        if (CheckUtils.isEmpty(list)) return;
        for (StoreStockBillReport item : list) {
            // Stock bill report rows are deleted by reportCode.
            DbUtils.deleteById(StoreStockBillReport.class, item.reportCode);
        }
    }

    @Override
    public void updateUploadQrDishesOrderConfig(StoreQrDishesOrderConfig dishesOrderConfig) throws MException {
        // A null config is ignored. Otherwise only its upload value is passed to the DAO, with no
        // key, so the DAO decides which config row it updates.
        if (dishesOrderConfig == null) return;
        mDataUploadDao.updateStoreQrDishesConfigUpload(dishesOrderConfig.upload);
    }

    @Override
    public void updateUploadQrMealOrderConfig(StoreQrMealOrderConfig mealOrderConfig) throws MException {
        // Unlike the QR dishes and takeout config methods, this one has no null check, so it needs
        // a non-null argument.
        mDataUploadDao.updateStoreQrMealConfigUpload(mealOrderConfig.upload);
    }

    @Override
    public void updateUploadTakeoutConfig(StoreTakeoutConfig takeoutConfig) throws MException {
        // A null config is ignored, as with the QR dishes config. Only the upload value reaches
        // the DAO.
        if (takeoutConfig == null) return;
        mDataUploadDao.updateStoreTakeoutConfigUpload(takeoutConfig.upload);
    }
}
