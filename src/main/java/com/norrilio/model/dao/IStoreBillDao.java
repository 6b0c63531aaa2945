/*
 * Queries and updates for bills. They return StoreBill entities, BillVo or TableBillVo views, or
 * BillData for upload. They cover main and sub-table links, shift archiving, upload flags and
 * failure reasons, online-pay waiting state, change-back lookups and paged listings, all through
 * StoreBillDaoImpl.
 */
package com.norrilio.model.dao;

import com.norrilio.aop.annotation.Repository;
import com.norrilio.controller.entity.TableBillVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.impl.StoreBillDaoImpl;
import com.norrilio.model.http.entity.BillData;

import java.util.List;

@Repository(StoreBillDaoImpl.class)
public interface IStoreBillDao {

    void resetMainBillID(String mainBillID) throws MException;

    boolean hasUnUploadCheckoutBillByCheckoutTimeSection(String startTime, String endTime) throws MException;

    /**
     * Despite its name, isExist takes a create-time string rather than a bill id.
     */
    boolean isExist(String leftCreateTime) throws MException;

    List<BillData> getUploadBillDataList() throws MException;

    /**
     * isUploaded is a boxed Integer, so the compiler accepts null here.
     */
    void updateStoreBillIsUploaded(String billID, Integer isUploaded) throws MException;

    List<StoreBill> getUnShiftStoreBillList() throws MException;

    void updateUnShiftStoreBillIsArchived(String billID) throws MException;

    /**
     * Several lookups come in pairs, a BillVo view and a StoreBill entity for the same key; choose
     * by the type the caller needs.
     */
    BillVo getBillVoByPrimaryKey(String billId) throws MException;

    StoreBill getStoreBillByPrimaryKey(String billId) throws MException;

    /**
     * subTableID is a boxed Integer here, while getLastSubTableID returns a plain int.
     */
    boolean isSubTableIDExistByTableID(String tableID, Integer subTableID) throws MException;

    List<BillVo> getUnCheckoutBillVoListByTableID(String tableID) throws MException;

    List<StoreBill> getUnCheckoutStoreBillListByTableID(String tableID) throws MException;

    List<TableBillVo> getUnCheckoutTableBillListByTableID(String tableID) throws MException;

    int getLastSubTableID(String tableID) throws MException;

    List<BillVo> getHangBillVoList() throws MException;

    List<BillVo> getChangeBackSelectBillVoList(String queryKey, int pageIndex, int pageSize) throws MException;

    /**
     * isSame, startTime and endTime are boxed and so accept null, while pageIndex and pageSize are
     * plain ints.
     */
    List<BillVo> getChangeBackBillVoList(Integer isSame, Long startTime, Long endTime, int pageIndex, int pageSize) throws MException;

    List<BillVo> getCheckoutBillVoList(Integer onlinePayState, Long startTime, Long endTime, int pageIndex, int pageSize) throws MException;

    void updateStoreShiftUploadFailReason(String billID, String failedReason) throws MException;

    List<StoreBill> getUploadFailStoreBillList() throws MException;

    void updateMainBillID(String billID, String mainBillID) throws MException;

    List<BillVo> getBillVoListByBackSrcBillID(String originalBillID) throws MException;

    List<StoreBill> getStoreBillListByBackSrcBillID(String originalID) throws MException;

    /**
     * Returns one bill; getWaitingPayBillListByOriginalIDAndSumToPay takes the same business id
     * and amount and returns a list.
     */
    StoreBill getWaitingPayBillByOriginalIDAndSumToPay(String businessID, double sumToPay) throws MException;

    void updateOnlinePayState(String billID, int onlinePayState) throws MException;

    int queryWaitingPayBillCount() throws MException;

    List<BillVo> queryWaitingPayBillVoList(int pageIndex, int pageSize) throws MException;

    List<BillVo> queryCheckoutBillVoListLikeBillID(String billID, int pageIndex, int pageSize) throws MException;

    List<BillVo> queryCheckResultWaitingPayBillVoList(int pageIndex, int pageSize) throws MException;

    List<StoreBill> getUnCheckoutStoreBillList() throws MException;

    /**
     * updateIsDeleted and deleteStoreBillByPrimaryKey both take only a bill id, but one is an
     * update and the other a delete.
     */
    void updateIsDeleted(String billID) throws MException;

    List<BillVo> getBillVoListByMainBillID(String billID) throws MException;

    List<StoreBill> getStoreBillListByMainBillID(String billID) throws MException;

    void deleteStoreBillByPrimaryKey(String billID) throws MException;

    List<StoreBill> getStoreBillListByLeftCreateTime(String leftCreateTime) throws MException;

    String getUnShiftStoreBillFirstTime() throws MException;

    List<StoreBill> getWaitingPayBillListByOriginalIDAndSumToPay(String businessID, double sumToPay) throws MException;
}
