/*
 * Sets a manual price on one bill item and saves the recalculated bill. The item is found among
 * all items of request.BillID, and its bill must exist and must not have IsCheckOuting 2. The new
 * price goes into discountPrice, the rate is reset to 1, and a rebuilt discount config is stored
 * as JSON. The whole item list then goes through BillRecountUtils.billCalculate2, and the bill and
 * the items it returns are written last.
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

public class ChangePriceHandler implements IHandler<BillItemParam> {
	
	@Autowired
	private IStoreBillDao mStoreBillDao;
	@Autowired
	private IStoreBillItemDao mStoreBillItemDao;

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
		
		// No range check is applied, so any double, including 0, is accepted as the price.
		double newPrice = request.price;
		
		// set new discount price
		billItemVo.IsSentMenu = 0;
		billItemVo.discountPrice = newPrice;
		// With MenuPrice 30 and a new price of 25, IsSingleDiscount becomes 1 and the config type
		// becomes 2. A price equal to the menu price, compared with exact double equality, gives 0
		// for both.
		billItemVo.IsSingleDiscount = billItemVo.MenuPrice == newPrice? 0 : 1;
		// The rate returns to 1 so that only the fixed price describes this item's discount.
		billItemVo.DiscountRate = 1D;
		
		// operation discount config json
		BillItemDiscountConfig config = BillBuilder.buildBillItemDiscountConfig(bill.DiscountRate, billItemVo);
		config.singleDiscountType = (billItemVo.MenuPrice == newPrice? 0 : 2);
		config.singleDiscountPrice = newPrice;
		config.singleDiscountRate = 1D;
		billItemVo.discountConfigJson = CommUtils.parseBillItemDiscountConfigToJson(config);
		
		// bill calculate
		List<BillItemVo> tHead = BillRecountUtils.billCalculate2(bill, newList, null);
		bill.IsUploaded--;

		// update bill and single menu
		DbUtils.update(bill);
		// The recount result is passed to updateBatch directly, without
		// BillBuilder.buildStoreBillItemList.
		DbUtils.updateBatch(tHead);

		return request;
		
	}
	
}
