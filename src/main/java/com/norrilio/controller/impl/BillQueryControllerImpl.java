/*
 * Exposes bill lookups by forwarding every call, arguments unchanged, to the injected
 * IBillQueryService and returning its result as is. No method here checks, filters or converts
 * anything, and any MException from the service passes straight out to the caller. The service
 * field is the only state, so paging, search and status handling all happen in the service.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IBillQueryController;
import com.norrilio.controller.entity.BillUploadFailReasonData;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IBillQueryService;

import java.util.List;

public class BillQueryControllerImpl implements IBillQueryController {
	/**
	 * Never assigned in this class, so it must be set before any method is called; otherwise every
	 * call throws a NullPointerException.
	 */
	@Autowired
	private IBillQueryService mBillQueryService;
	
	@Override
	public BillVo queryBillVo(String billId) throws MException {
		return mBillQueryService.queryBill(billId);
	}
	
	@Override
	public int queryLastSubTableID(String billId) throws MException {
		return mBillQueryService.queryLastSubTableId(billId);
	}

	@Override
	public CheckoutBillVo queryCheckoutBillVo(String billId) throws MException {
		return mBillQueryService.queryCheckoutBill(billId);
	}

	/**
	 * Status, time range and offset/limit paging values reach the service untouched; no range
	 * check is made here, so any check on them is left to the service.
	 */
	@Override
	public List<BillVo> queryCheckoutBillVoList(int status,long startTime,long endTime,int offset,int limit) throws MException {
		return mBillQueryService.queryCheckoutBillList(status,startTime,endTime,offset,limit);
	}

	@Override
	public List<BillVo> queryCheckoutBillVoListBySearchText(String searchText,int offset,int limit) throws MException {
		return mBillQueryService.queryCheckoutBillVoListBySearchText(searchText,offset,limit);
	}
	
	@Override
	public List<BillVo> queryHangBillVoList() throws MException {
		return mBillQueryService.queryHangBillList();
	}

	@Override
	public List<BillVo> queryWaitingPayBillVoList(int offset,int limit) throws MException {
		return mBillQueryService.queryWaitingPayBillVoList(offset,limit);
	}
	
	/**
	 * Pairs with queryWaitingPayBillVoList: a caller can use this count to work out how many
	 * offset/limit pages to request.
	 */
	@Override
	public int queryWaitingPayBillCount() throws MException {
		return mBillQueryService.queryWaitingPayBillCount();
	}

	@Override
	public BillUploadFailReasonData queryBillUploadFailReasonData() throws MException {
		return mBillQueryService.queryBillUploadFailReasonData();
	}

	@Override
	public List<BillVo> queryChangeBackBillVoList(int status,long startTime,long endTime,int offset,int limit) throws MException {
		return mBillQueryService.queryChangeBackBillVoList(status,startTime,endTime,offset,limit);
	}

	@Override
	public List<BillVo> queryChangeBackSelectBillVoList(String searchText,int offset,int limit) throws MException {
		return mBillQueryService.queryChangeBackSelectBillVoList(searchText,offset,limit);
	}
	
	@Override
	public List<BillVo> queryBillVoListByBackSrcBillID(String backSrcBillID) throws MException {
		return mBillQueryService.queryBillVoListByBackSrcBillID(backSrcBillID);
	}
}
