/*
 * Changes the discount rate of one bill item and saves the recalculated bill. handleRequest checks
 * the rate, loads all items of request.BillID, finds the target by BillItemID and checks its bill.
 * It then writes the rate, resets the single-item price to the menu price, stores a rebuilt
 * discount config as JSON and recounts the whole list with BillRecountUtils.billCalculate2. Both
 * database writes happen after every check, so a failing check writes nothing.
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

public class ChangeDiscountRateHandler implements IHandler<BillItemParam> {
	
	@Autowired
	private IStoreBillDao mStoreBillDao;
	@Autowired
	private IStoreBillItemDao mStoreBillItemDao;

	@Override
	public BillItemParam handleRequest(BillItemParam request) throws MException {
		
		// check discount
		if(request.rate < 0 || request.rate > 1) {
			// Both bounds are inclusive: 0 and 1 pass, while 1.2 or -0.1 fail before any data is
			// loaded.
			throw MExceptionBuilder.buildException(MExceptionEnum.DISCOUNT_RATE_NOT_RANGE);
		}
		
		List<BillItemVo> oldList = mStoreBillItemDao.getBillItemVoListByBillID(request.BillID);
		if(CheckUtils.isEmpty(oldList)) {
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_ITEM_NULL);
		}
		// The target is looked up in this converted list, so the edits below land on the same
		// objects that billCalculate2 recounts.
		List<BillItemVo> newList = CommUtils.parseToBillItemVoList(oldList);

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
		// Only status 2 is refused here; any other IsCheckOuting value still allows the change.
		if(bill.IsCheckOuting == 2) {
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_CHECKOUT);
		}
		
		// set change discount rate
		billItemVo.IsSentMenu = 0;
		billItemVo.DiscountRate = request.rate;
		// For a rate of 0.8, IsSingleDiscount becomes 1 and the config type below becomes 3. For a
		// rate of exactly 1, both become 0, which counts as no single discount.
		billItemVo.IsSingleDiscount = request.rate == 1? 0 : 1;
		billItemVo.discountPrice = billItemVo.MenuPrice;
		
		// operation discount config json
		BillItemDiscountConfig config = BillBuilder.buildBillItemDiscountConfig(bill.DiscountRate, billItemVo);
		config.singleDiscountType = (request.rate == 1? 0 : 3);
		config.singleDiscountRate = request.rate;
		config.singleDiscountPrice = billItemVo.MenuPrice;
		billItemVo.discountConfigJson = CommUtils.parseBillItemDiscountConfigToJson(config);
		
		// bill calculate
		List<BillItemVo> tHead = BillRecountUtils.billCalculate2(bill, newList, null);
		// The decrement is applied after the recount and before the bill is saved, so the stored
		// row carries it.
		bill.IsUploaded--;

		// update bill and single menu
		DbUtils.update(bill);
		// Every item returned by the recount is written back, not only the changed one.
		DbUtils.updateBatch(BillBuilder.buildStoreBillItemList(tHead));
		
		return request;
		
	}
	
}
