/*
 * Supports uploading: the get-list methods return local rows for upload, and the update methods
 * write an upload flag back. Menus and menu units are flagged by id. The QR meal, QR dishes and
 * takeout configs take the flag with no id. Value-added service records get a notify flag by long
 * id.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBillOperateReport;
import com.norrilio.model.dao.entity.StoreCommissionRecord;
import com.norrilio.model.dao.entity.StoreCountingCardConsume;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.dao.entity.StoreMemberPayRecord;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreOpenCashBoxRecord;
import com.norrilio.model.dao.entity.StorePromoteActiveRecord;
import com.norrilio.model.dao.entity.StoreStockBillReport;
import com.norrilio.model.dao.entity.SystemValueAddedServiceRecord;
import com.norrilio.model.dao.impl.DataUploadDaoImpl;

import java.util.List;

@Repository(DataUploadDaoImpl.class)
public interface IDataUploadDao {

    /**
     * Takes only the flag, with no row id, like the QR dishes and takeout config updates.
     */
    void updateStoreQrMealConfigUpload(int uploadFlag) throws MException;

    List<StoreMenu> getUploadMenuCostPriceList() throws MException;

    /**
     * Flags one menu by id; it is the counterpart of getUploadMenuCostPriceList.
     */
    void updateStoreMenuCostPriceUpload(String menuId, int uploadFlag) throws MException;

    List<StoreMenuUnit> getUploadMenuUnitStockNumberList() throws MException;

    /**
     * Menu-unit counterpart of the stock-number list, keyed by menu unit id rather than menu id.
     */
    void updateStoreMenuUnitStockNumberUpload(String menuUnitId, int uploadFlag) throws MException;

    /**
     * This list and the other record lists below have no matching flag update in this interface.
     */
    List<StoreOpenCashBoxRecord> getUploadOpenCashBoxRecordList() throws MException;

    List<StoreMemberPayRecord> getUploadMemberPayRecordList() throws MException;

    List<StoreStockBillReport> getUploadStockBillReportList() throws MException;

    void updateStoreQrDishesConfigUpload(int uploadFlag) throws MException;

    List<StoreCountingCardConsume> getUploadCountingCardConsumeList() throws MException;

    List<StoreGoodsStockBatchRecord> getUploadGoodsStockBatchRecordList() throws MException;

    List<StoreBillOperateReport> getUploadBillOperateReportList() throws MException;

    List<StoreCommissionRecord> getUploadCommissionRecordList() throws MException;

    List<StorePromoteActiveRecord> getUploadPromoteActiveRecordList() throws MException;

    List<SystemValueAddedServiceRecord> getUploadSystemValueAddedServiceRecordReceiveList() throws MException;

    /**
     * Flags, by long id, one record from getUploadSystemValueAddedServiceRecordReceiveList.
     */
    void updateSystemValueAddedServiceRecordNotifyPosFlag(long id) throws MException;

    void updateStoreTakeoutConfigUpload(int uploadFlag) throws MException;
}
