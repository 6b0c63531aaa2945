/*
 * Prints a hurry slip for one bill item without changing any stored data. handleRequest loads the
 * bill, the item and the user, and requires a printer record under the item's DepartID.
 * PrintTemplateBuilder.buildHurryBillItem turns these into print objects, and startPrintHurryBill
 * sends each one through a part-bill template. Any failed lookup throws before anything is
 * printed.
 */
package com.norrilio.model.service.chain.billItem;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.IStorePrinterDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class HurryHandler implements IHandler<BillItemParam> {
	
	@Autowired
	private IStoreBillDao mStoreBillDao;
	@Autowired
	private IStoreBillItemDao mStoreBillItemDao;
	@Autowired
	private IStoreUserDao mStoreUserDao;
	@Autowired
	private IStorePrinterDao mStoreMenuDepartDao;
	
	public HurryHandler() {
	}
	
	@Override
	public BillItemParam handleRequest(BillItemParam request) throws MException {

		// check bill
		BillVo bill = mStoreBillDao.getBillVoByPrimaryKey(request.BillID);
		if(bill == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
		}
		
		// check bill item
		BillItemVo billItemVo = mStoreBillItemDao.getBillItemVoByPrimaryKey(request.BillItemID);
		if(billItemVo == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_ITEM_NULL);
		}
		
		// check user
		StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(request.UserID);
		if(user == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
		}
		if(user.StopFlag == 1) {
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_STOP);
		}
		
		// check menu depart printer
		if(mStoreMenuDepartDao.getStorePrinterByPrimaryKey(billItemVo.DepartID) == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.MENU_DEPART_NULL);
		}
		
		List<PrintBillVo> printBillVoList = PrintTemplateBuilder.buildHurryBillItem(bill, billItemVo, user);
		startPrintHurryBill(printBillVoList);
		
		return request;
		
	}
	
	private void startPrintHurryBill(List<PrintBillVo> printBillVoList) throws MException {
		// An empty or null list prints nothing and raises no error. Otherwise each object is
		// printed in list order, and an MException from one print stops the ones after it.
		if(CheckUtils.isEmpty(printBillVoList)) {
			return;
		}
		for(PrintBillVo printVo : printBillVoList) {
			PrintTemplateFactory.newPartBillTemplate(printVo).print();
		}
	}
	
}
