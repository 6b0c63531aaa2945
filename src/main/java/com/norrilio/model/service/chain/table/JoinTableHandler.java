/*
 * Joins one open bill into another: the source bill is closed out as a transfer, and its items
 * move onto the target bill, which is then repriced and saved. Both bills must be unpaid and
 * ungrouped, and the acting user must exist and be active. The loaded source bill, target bill and
 * user are left on TableParam, where JoinTablePrintHandler reads them, so this handler must run
 * first.
 */
package com.norrilio.model.service.chain.table;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.TableBillVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStoreTableAreaDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

public class JoinTableHandler implements IHandler<TableParam>{

	@Autowired
	private IStoreBillDao mStoreBillDao;
	@Autowired
	private IStoreBillItemDao mStoreBillItemDao;
	@Autowired
	private IStoreTableAreaDao mStoreTableAreaDao;
	@Autowired
	private IStoreTableDao mStoreTableDao;
	@Autowired
	private IStoreUserDao mStoreUserDao;
	
	@Override
	public TableParam handleRequest(TableParam param) throws MException {
		StoreBill fromBill = mStoreBillDao.getStoreBillByPrimaryKey(param.fromBillID);
		if(fromBill == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
		if(fromBill.IsCheckOuting != 0)
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NOT_UNPAY);
		// A bill that already carries a MainBillID belongs to a merged group and cannot be joined;
		// the target is checked the same way below.
		if(!CheckUtils.isEmpty(fromBill.MainBillID))
			throw MExceptionBuilder.buildFailed("已并台，不允许合台");
		BillVo billVo = mStoreBillDao.getBillVoByPrimaryKey(param.toBillID);
		if(billVo == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
		if(billVo.IsCheckOuting != 0)
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NOT_UNPAY);
		if(!CheckUtils.isEmpty(billVo.MainBillID))
			throw MExceptionBuilder.buildFailed("已并台，不允许合台");
		StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(param.UserID);
		if(user == null)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
		if(user.StopFlag == 1)
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
		// The list still includes the source bill, so a size of one means it is the only open bill
		// there; a table holding it and one sub-table bill returns two and stays occupied.
		List<TableBillVo> tableBills = mStoreBillDao.getUnCheckoutTableBillListByTableID(fromBill.TableID);
		if(CheckUtils.isEmpty(tableBills)
				||tableBills.size() == 1){
			mStoreTableDao.updateTableState(fromBill.TableID, 0);
		}
		// The source is marked closed with status 3, recording who removed it and when, and
		// OriginalID links it to the target bill.
		fromBill.CheckOutNull = BooleanEnum.TRUE.getValue();
		fromBill.IsCheckOuting = 3;
		fromBill.Remark = "合台转移";
		fromBill.DeletePersonID = user.UserID;
		fromBill.DeletePerson = user.UserName;
		fromBill.DeleteTime = TimeUtils.nowDateTime();
		fromBill.OriginalID = billVo.BillID;
		fromBill.IsUploaded -= 1;
		DbUtils.update(fromBill);
		// The target's people count grows by the source's, e.g. 4 + 2 = 6; this must come before
		// the final buildStoreBill so the new count is written.
		billVo.PeopleCount += fromBill.PeopleCount;
		billVo.IsUploaded -= 1;
		// Source items are rebuilt against the target bill, then appended after the target's own
		// items; either list may be empty.
		List<BillItemVo> fromBillItemList = CommUtils.parseToBillItemVoList(MappingUtils.mappingList(BillBuilder.buildStoreBillItemList(billVo,
				mStoreBillItemDao.getStoreBillItemListByBillID(fromBill.BillID)), BillItemVo.class));
		List<BillItemVo> toBillItemList = CommUtils.parseToBillItemVoList(mStoreBillItemDao.getBillItemVoListByBillID(billVo.BillID));
		List<BillItemVo> allBillItemList = new ArrayList<>();
		if(!CheckUtils.isEmpty(toBillItemList)){
			allBillItemList.addAll(toBillItemList);
		}
		if(!CheckUtils.isEmpty(fromBillItemList)){
			allBillItemList.addAll(fromBillItemList);
		}
		// The combined list is recalculated as a whole against the target bill and written back in
		// one batch.
		DbUtils.insertOrUpdateBatch(BillBuilder.buildStoreBillItemList(BillRecountUtils.billCalculate2(billVo,
				allBillItemList, null)));
		DbUtils.update(BillBuilder.buildStoreBill(billVo));
		param.fromBill = fromBill;
		param.billVo = billVo;
		param.user = user;
		return param;
	}

}
