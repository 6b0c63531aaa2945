/*
 * Moves one portion of a bill item to another bill. handleRequest checks the user, finds the item
 * among the items of request.BillID, and requires both the source bill and request.toBillID to
 * have IsCheckOuting 0. An item with an amount of 1 or less is moved whole. A larger one is split:
 * the source keeps the amount minus 1, and a copy with amount 1 and new ids goes to the target.
 * Both bills are recounted with BillRecountUtils.billCalculate2 before any write. Then both bills
 * and their items are saved, and the bill and user are put on the request for later handlers.
 */
package com.norrilio.model.service.chain.billItem;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

public class ChangeTableHandler implements IHandler<BillItemParam> {
	
	@Autowired
	private IStoreBillDao mStoreBillDao;
	@Autowired
	private IStoreBillItemDao mStoreBillItemDao;
	@Autowired
	private IStoreUserDao mStoreUserDao;

	@Override
	public BillItemParam handleRequest(BillItemParam request) throws MException {
		
		// check the user 
		StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(request.UserID);
		if(user == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
		}
		if(user.StopFlag == 1) {
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
		}
		
		// check the bill item
		List<BillItemVo> oldList = mStoreBillItemDao.getBillItemVoListByBillID(request.BillID);
		if(CheckUtils.isEmpty(oldList)) {
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_ITEM_NULL);
		}
		List<BillItemVo> newList = CommUtils.parseToBillItemVoList(oldList);
		
		// find the bill item
		BillItemVo billItemVo = null;
		for(BillItemVo single : newList) {
			if(CheckUtils.isEquals(request.BillItemID, single.BillItemID)) {
				billItemVo = single;
				break;
			}
		}
		
		if(billItemVo == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_ITEM_NULL);
		}
		
		// check bill
		BillVo bill = mStoreBillDao.getBillVoByPrimaryKey(billItemVo.BillID);
		if(bill == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
		}
		// Both bills must be in state 0; any other state, not only 2, rejects the move.
		if(bill.IsCheckOuting != 0) {
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NOT_UNPAY);
		}
		
		// check to bill
		BillVo toBill = mStoreBillDao.getBillVoByPrimaryKey(request.toBillID);
		if(toBill == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
		}
		if(toBill.IsCheckOuting != 0) {
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NOT_UNPAY);
		}
		
		BillItemVo toBillItemVo = null;
		// if menu add > 1 more,split menu 
		if(billItemVo.AmountOrder <= 1) {//only 1,change bill id 
			newList.remove(billItemVo);
			
			billItemVo.BillID = toBill.BillID;
			toBillItemVo = billItemVo;
			if(!CheckUtils.isEmpty(billItemVo.setItemList)) {
				for(StoreBillItem singleItem : billItemVo.setItemList) {
					singleItem.BillID = toBill.BillID;
				}
			}
		} else {
			// old amount - 1, new item amount = 1
			billItemVo.AmountOrder -= 1;
			if(!CheckUtils.isEmpty(billItemVo.setItemList)) {
				for(StoreBillItem singleItem : billItemVo.setItemList) {
					singleItem.AmountOrder = UnitUtils.decimal2(billItemVo.AmountOrder * singleItem.MenuSetAmount);
				}
			}
			
			// new 1
			toBillItemVo = MappingUtils.mapping(billItemVo, BillItemVo.class);
			toBillItemVo.BillItemID = IdUtils.newId();
			toBillItemVo.BillID = toBill.BillID;
			toBillItemVo.AmountOrder = 1D;
			toBillItemVo.setItemList = MappingUtils.mappingList(billItemVo.setItemList, BillItemVo.class);
			if(!CheckUtils.isEmpty(toBillItemVo.setItemList)) {
				for(StoreBillItem singleItem : toBillItemVo.setItemList) {
					singleItem.BillItemID = IdUtils.newId();
					singleItem.BillID = toBill.BillID;
					singleItem.MenuSetItemID = toBillItemVo.BillItemID;
					singleItem.AmountOrder = UnitUtils.decimal2(toBillItemVo.AmountOrder * singleItem.MenuSetAmount);
				}
			}
		}
		 
		// bill calculate
		BillRecountUtils.billCalculate2(bill, newList, null);
		
		// bill calculate
		List<BillItemVo> toNewBillItemList = mStoreBillItemDao.getBillItemVoListByBillID(request.toBillID);
		// A null result is turned into an empty list, so moving into a bill with no items still
		// works. The moved or copied item is then added before the target is recounted.
		toNewBillItemList = CommUtils.parseToBillItemVoList(toNewBillItemList == null? Lists.newArrayList() : toNewBillItemList);
		toNewBillItemList.add(toBillItemVo);
		BillRecountUtils.billCalculate2(toBill, toNewBillItemList, null);
		
		bill.IsUploaded--;
		
		// update bill and single menu
		DbUtils.update(bill);
		// This writes the moved item under its new BillID, or the source item with its reduced
		// amount after a split.
		DbUtils.update(billItemVo);
		// Source items are written with updateBatch, because they already exist.
		DbUtils.updateBatch(BillBuilder.buildStoreBillItemList(newList));
		toBill.IsUploaded--;
		DbUtils.update(toBill);
		// Target items use insertOrUpdateBatch, because the split copy and its set items are new
		// rows.
		DbUtils.insertOrUpdateBatch(BillBuilder.buildStoreBillItemList(toNewBillItemList));

		request.bill = bill;
		request.user = user;
		
		return request;
		
	}
	
}
