/*
 * Marks one bill item as free, or clears that mark, and saves the recalculated bill. The
 * constructor flag picks the direction, so one class serves both actions. The item is found among
 * the items of request.BillID, and its bill must exist and must not have IsCheckOuting 2. Either
 * direction resets the item to its menu price with rate 1 and rebuilds its discount config. Then
 * the whole list goes through BillRecountUtils.billCalculate2, and the bill and the returned items
 * are written.
 */
package com.norrilio.model.service.chain.billItem;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.BillItemDiscountConfig;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreBillItemDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;

import java.util.List;

public class FreeHandler implements IHandler<BillItemParam> {
	
	@Autowired
	private IStoreBillDao mStoreBillDao;
	@Autowired
	private IStoreBillItemDao mStoreBillItemDao;
	
	/**
	 * Fixed at construction: true sets IsSentMenu 1 and config type 1, false sets both to 0.
	 */
	private boolean mIsFree;
	public FreeHandler(boolean isFree) {
		mIsFree = isFree;
	}

	@Override
	public BillItemParam handleRequest(BillItemParam request) throws MException {
		
		List<BillItemVo> newList = mStoreBillItemDao.getBillItemVoListByBillID(request.BillID);
		if(CheckUtils.isEmpty(newList)) {
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_ITEM_NULL);
		}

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
		
		BillVo bill = mStoreBillDao.getBillVoByPrimaryKey(billItemVo.BillID);
		if(bill == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_NULL);
		}
		if(bill.IsCheckOuting == 2) {
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_CHECKOUT);
		}
		
		// set free or non free
		billItemVo.IsSentMenu = mIsFree? 1 : 0;
		billItemVo.IsSingleDiscount = 0;
		// Any earlier price or rate discount on the item is dropped, whatever the flag, because
		// the price goes back to MenuPrice and the rate to 1.
		billItemVo.discountPrice = billItemVo.MenuPrice;
		billItemVo.DiscountRate = 1D;
		
		// operation discount config json
		BillItemDiscountConfig config = BillBuilder.buildBillItemDiscountConfig(bill.DiscountRate, billItemVo);
		// Type 1 records the free state in the config. Type 0 is the same value used for no single
		// discount by the rate and price handlers.
		config.singleDiscountType = mIsFree? 1 : 0;
		config.singleDiscountRate = 1D;
		config.singleDiscountPrice = billItemVo.MenuPrice;
		billItemVo.discountConfigJson = CommUtils.parseBillItemDiscountConfigToJson(config);

		// bill calculate
		List<BillItemVo> tHead = BillRecountUtils.billCalculate2(bill, newList, null);
		bill.IsUploaded--;

		// update bill and single menu
		DbUtils.update(bill);
		// As in the price handler, the recount result is passed straight to updateBatch.
		DbUtils.updateBatch(tHead);

		return request;
		
	}
	
}
