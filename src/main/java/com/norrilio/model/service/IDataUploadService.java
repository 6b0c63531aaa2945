/*
 * Declares the store-side contract for syncing local records in two steps: a getUpload…List method
 * returns the records of one kind that still wait for upload, and the caller later hands a list of
 * the same type to the matching updateUpload…List method so those records are updated as uploaded.
 * Most record kinds come as such a pair, among them stock records, menu sales, member payments,
 * shifts, takeout orders and QR orders. Bank-card bills have a second updater,
 * updateUploadFailBillList, for bills whose transaction failed. The dishes-ordering, meal-queue
 * and takeout config methods only update, and each takes a single config object rather than a
 * list. Every method can throw the checked MException.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.MenuSaleLimitNumberUploadVo;
import com.norrilio.controller.entity.MenuSalesUploadVo;
import com.norrilio.controller.entity.ShiftUploadData;
import com.norrilio.exception.MException;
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
import com.norrilio.model.service.impl.DataUploadServiceImpl;

import java.util.List;

/**
 * The annotation names DataUploadServiceImpl as the implementation and, unlike IMenuQueryService
 * or IMenuSettingService, names no proxy class. StoreQrDishesOrder comes back from two getters,
 * one for accepted orders and one for completed ones. Each list must go back to its own updater,
 * updateUploadQrDishesOrderReceiverList or updateUploadQrDishesOrderCompleteList. The element type
 * alone cannot tell the two lists apart, so passing one to the other's updater would still
 * compile.
 */
@Service(DataUploadServiceImpl.class)
public interface IDataUploadService {

    /**
     * 获取待上传的菜品成本价列表
     * @return
     */
    List<StoreMenu> getUploadMenuCostPriceList() throws MException;

    /**
     * 获取待上传的门店商品入库出库记录列表
     * @return
     */
    List<StoreGoodsStockRecord> getUploadGoodsStockRecordList() throws MException;

    /**
     * 获取待上传的门店商品出入库批量记录列表
     * @return
     */
    List<StoreGoodsStockBatchRecord> getUploadGoodsStockBatchRecordList() throws MException;

    /**
     * 获取待上传的单据记录列表
     * @return
     */
    List<StoreStockBillReport> getUploadStockBillReportList() throws MException;

    /**
     * 获取待上传的菜单规格库存列表
     * @return
     */
    List<StoreMenuUnit> getUploadMenuUnitStockNumberList() throws MException;

    /**
     * 获取待上传的商品销售数量列表
     * @return
     */
    List<MenuSalesUploadVo> getUploadMenuSalesList() throws MException;

    /**
     * 获取待上传的商品限制销售数量列表
     * @return
     */
    List<MenuSaleLimitNumberUploadVo> getUploadMenuSaleLimitNumberList() throws MException;

    /**
     * 获取待上传的团购记录列表
     * @return
     */
    List<StorePromoteActiveRecord> getUploadPromoteActiveRecordList() throws MException;

    /**
     * 获取待上传的提成分佣记录列表
     * @return
     */
    List<StoreCommissionRecord> getUploadCommissionRecordList() throws MException;

    /**
     * 获取待上传的收银日志列表
     * @return
     */
    List<StoreActivityLog> getUploadActivityLogList() throws MException;

    /**
     * 获取待上传的商品套餐与单品售卖统计表记录列表
     * @return
     */
    List<StoreBillOperateReport> getUploadBillOperateReportList() throws MException;

    /**
     * 获取待上传的商品账单汇总记录列表
     * @return
     */
    List<StoreBillStatementDate> getUploadBillStatementDateList() throws MException;

    /**
     * 获取待上传的会员充值支付记录列表
     * @return
     */
    List<StoreMemberPayRecord> getUploadMemberPayRecordList() throws MException;

    /**
     * 获取待上传的开钱箱记录列表
     * @return
     */
    List<StoreOpenCashBoxRecord> getUploadOpenCashBoxRecordList() throws MException;

    /**
     * 获取待上传的交班列表
     * @return
     */
    List<ShiftUploadData> getUploadShiftList() throws MException;

    /**
     * 获取待上传的计次卡消费记录列表
     * @return
     */
    List<StoreCountingCardConsume> getUploadCountingCardConsumeList() throws MException;

    /**
     * 获取待上传的外卖支付结果列表
     * @return
     */
    List<StoreQrPayResult> getUploadQrPayResultReceiveList() throws MException;

    /**
     * 获取待上传的外卖订单(已完成)列表
     * @return
     */
    List<StoreQrDishesOrder> getUploadQrDishesOrderCompleteList() throws MException;

    /**
     * 获取待上传的主动接单记录列表
     * @return
     */
    List<StoreQrDishesOrder> getUploadQrDishesOrderReceiveList() throws MException;

    /**
     * 获取待上传的外卖订单主动取消记录列表
     * @return
     */
    List<StoreTakeoutOrderUpdate> getUploadTakeoutOrderUpdateReceiveList() throws MException;

    /**
     * 更新上传点餐自动配置
     */
    void updateUploadQrDishesOrderConfig(StoreQrDishesOrderConfig config) throws MException;

    /**
     * 更新上传排队自动配置
     */
    void updateUploadQrMealOrderConfig(StoreQrMealOrderConfig config) throws MException;

    /**
     * 获取待上传的调用增值服务支付记录记录列表
     * @return
     */
    List<SystemValueAddedServiceRecord> getUploadValueAddedServicePayResultReceiveList() throws MException;

    /**
     * 获取待上传的外卖订单列表
     * @return
     */
    List<StoreTakeoutOrder> getUploadTakeoutOrderReceiveList() throws MException;

    /**
     * 获取待上传的收银账单(银行卡)列表
     * @return
     */
    List<BillData> getUploadBillList() throws MException;

    /**
     * 更新交易失败的收银账单列表
     * @param billList
     * @throws MException
     */
    void updateUploadFailBillList(List<BillData> billList) throws MException;

    /**
     * 更新已上传的菜品成本价列表
     * @param menuList
     */
    void updateUploadMenuCostPriceList(List<StoreMenu> menuList) throws MException;

    /**
     * 更新已上传的门店商品入库出库记录列表
     * @param goodsStockRecordList
     */
    void updateUploadGoodsStockRecordList(List<StoreGoodsStockRecord> goodsStockRecordList) throws MException;

    /**
     * 更新已上传的门店商品出入库批量记录列表
     * @param goodsStockBatchRecordList
     * @throws MException
     */
    void updateUploadGoodsStockBatchRecordList(List<StoreGoodsStockBatchRecord> goodsStockBatchRecordList) throws MException;

    /**
     * 更新已上传的单据记录列表
     * @param stockBillReportList
     * @throws MException
     */
    void updateUploadStockBillReportList(List<StoreStockBillReport> stockBillReportList) throws MException;

    /**
     * 更新已上传的菜单规格库存列表
     * @param menuUnitList
     * @throws MException
     */
    void updateUploadMenuUnitStockNumberList(List<StoreMenuUnit> menuUnitList) throws MException;

    /**
     * 更新已上传的商品销售数量列表
     * @param menuSalesList
     */
    void updateUploadMenuSalesList(List<MenuSalesUploadVo> menuSalesList) throws MException;

    /**
     * 更新已上传的商品限制销售数量列表
     * @param menuSaleLimitNumberList
     */
    void updateUploadMenuSaleLimitNumberList(List<MenuSaleLimitNumberUploadVo> menuSaleLimitNumberList) throws MException;

    /**
     * 更新已上传的团购记录列表
     * @param promoteActiveRecordList
     * @throws MException
     */
    void updateUploadPromoteActiveRecordList(List<StorePromoteActiveRecord> promoteActiveRecordList) throws MException;

    /**
     * 更新已上传的提成分佣记录列表
     * @param commissionRecordList
     * @throws MException
     */
    void updateUploadCommissionRecordList(List<StoreCommissionRecord> commissionRecordList) throws MException;

    /**
     * 更新已上传的收银日志列表
     * @param activityLogList
     * @throws MException
     */
    void updateUploadActivityLogList(List<StoreActivityLog> activityLogList) throws MException;

    /**
     * 更新已上传的商品套餐与单品售卖统计表记录列表
     * @param billOperateReportList
     * @throws MException
     */
    void updateUploadBillOperateReportList(List<StoreBillOperateReport> billOperateReportList) throws MException;

    /**
     * 更新已上传的商品账单汇总记录列表
     * @param billStatementDateList
     * @throws MException
     */
    void updateUploadBillStatementDateList(List<StoreBillStatementDate> billStatementDateList) throws MException;

    /**
     * 更新已上传的会员充值支付记录列表
     * @param memberPayRecordList
     * @throws MException
     */
    void updateUploadMemberPayRecordList(List<StoreMemberPayRecord> memberPayRecordList) throws MException;

    /**
     * 更新已交班列表
     * @param shiftList
     * @throws MException
     */
    void updateUploadShiftList(List<ShiftUploadData> shiftList) throws MException;

    /**
     * 更新已上传的计次卡消费记录列表
     * @param countingCardConsumeList
     * @throws MException
     */
    void updateUploadCountingCardConsumeList(List<StoreCountingCardConsume> countingCardConsumeList) throws MException;

    /**
     * 更新已上传的外卖支付结果列表
     * @param qrPayResultList
     * @throws MException
     */
    void updateUploadQrPayResultReceiveList(List<StoreQrPayResult> qrPayResultList) throws MException;

    /**
     * 更新已上传的外卖订单接收记录列表
     * @param qrDishesOrderList
     * @throws MException
     */
    void updateUploadQrDishesOrderReceiverList(List<StoreQrDishesOrder> qrDishesOrderList) throws MException;

    /**
     * 更新已上传的外卖订单接收记录列表(已完成)
     * @param qrDishesOrderList
     * @throws MException
     */
    void updateUploadQrDishesOrderCompleteList(List<StoreQrDishesOrder> qrDishesOrderList) throws MException;

    /**
     * 更新已上传的调用增值服务支付记录列表
     * @param valueAddedServiceRecordList
     * @throws MException
     */
    void updateUploadValueAddedServicePayResultReceiveList(List<SystemValueAddedServiceRecord> valueAddedServiceRecordList) throws MException;

    /**
     * 更新已上传的外卖配置
     * @param config
     * @throws MException
     */
    void updateUploadTakeoutConfig(StoreTakeoutConfig config) throws MException;

    /**
     * 更新已上传的外卖订单接收记录列表
     * @param takeoutOrderList
     * @throws MException
     */
    void updateUploadTakeoutOrderReceiveList(List<StoreTakeoutOrder> takeoutOrderList) throws MException;

    /**
     * 更新已上传的收银账单(银行卡)列表
     * @param billList
     * @throws MException
     */
    void updateUploadBillList(List<BillData> billList) throws MException;

    /**
     * 更新已上传的外卖订单更新记录列表
     * @param takeoutOrderUpdateList
     * @throws MException
     */
    void updateUploadTakeoutOrderUpdateReceiveList(List<StoreTakeoutOrderUpdate> takeoutOrderUpdateList) throws MException;

}
