/*
 * Declares bill lookups: single bills by ID, paged bill lists, a waiting-pay count, hang bills and
 * upload-failure data; @Service names BillQueryServiceImpl and BillQueryServiceImplProxy.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.BillUploadFailReasonData;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.BillQueryServiceImpl;
import com.norrilio.model.service.impl.BillQueryServiceImplProxy;

import java.util.List;

@Service(value = BillQueryServiceImpl.class, proxy = BillQueryServiceImplProxy.class)
public interface IBillQueryService {

    int queryLastSubTableId(String tableID) throws MException;

    BillVo queryBill(String billID) throws MException;

    /**
     * type selects the list and the time bounds are long values; results come one page at a time,
     * with pageSize rows for each page number.
     */
    List<BillVo> queryChangeBackBillVoList(int type, long startTime, long endTime, int page, int pageSize) throws MException;

    List<BillVo> queryChangeBackSelectBillVoList(String searchText, int page, int pageSize) throws MException;

    /**
     * Returns a list, so several bills can match one backSrcBillID.
     */
    List<BillVo> queryBillVoListByBackSrcBillID(String backSrcBillID) throws MException;

    List<BillVo> queryCheckoutBillList(int status, long startTime, long endTime, int page, int pageSize) throws MException;

    /**
     * Unlike queryBill, this returns a CheckoutBillVo instead of a BillVo.
     */
    CheckoutBillVo queryCheckoutBill(String billID) throws MException;

    List<BillVo> queryCheckoutBillVoListBySearchText(String searchText, int page, int pageSize) throws MException;

    List<BillVo> queryWaitingPayBillVoList(int page, int pageSize) throws MException;

    List<BillVo> queryCheckResultWaitingPayBillVoList(int page, int pageSize) throws MException;

    /**
     * Returns an int count, while the two waiting-pay list queries return pages of BillVo.
     */
    int queryWaitingPayBillCount() throws MException;

    BillUploadFailReasonData queryBillUploadFailReasonData() throws MException;

    List<BillVo> queryHangBillList() throws MException;

}
