/*
 * Runs as one step of the checkout handler chain and prints kitchen tickets for the bill being
 * checked out. Store type clothing returns the param untouched. Otherwise it maps the stored bill
 * and its items into view objects and builds two lists of print bills on the calling thread. Both
 * lists are then printed on a background task. The param is returned unchanged.
 */
package com.norrilio.model.service.chain.checkout;

import com.norrilio.aop.AutowiredAspect;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.XUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class BarCheckoutKitchenPrintHandler implements IHandler<CheckoutParam> {
	/**
	 * Join-point descriptor for constructor execution. The static block builds it once, and every
	 * instance's constructor shares it.
	 */
	private static JoinPoint.StaticPart sConstructorStaticPart = null;
	
	static {
		initStaticParts();
	}
	
	private static void initStaticParts() {
		Factory factory = new Factory("BarCheckoutKitchenPrintHandler.java", BarCheckoutKitchenPrintHandler.class);
		sConstructorStaticPart = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1",
						"com.norrilio.model.service.chain.checkout.BarCheckoutKitchenPrintHandler", "", "", ""), 27);
	}
	
	public BarCheckoutKitchenPrintHandler() {
		//由AutowiredAspect注入@Autowired字段
		JoinPoint point = Factory.makeJP(sConstructorStaticPart, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}
	
	@Override
	public CheckoutParam handleRequest(CheckoutParam param) throws MException {
		if (StoreCache.isClothingBusinessType()) {//服装模式断开往下走
			return param;
		}
		// Relies on storeBillItemList already being filled, as
		// ChangeGoodsCheckoutCreateBillHandler does earlier in the checkout.
		List<BillItemVo> billItems = MappingUtils.mappingList(param.storeBillItemList, BillItemVo.class);
		
		BillVo bill = MappingUtils.mapping(param.bill, BillVo.class);
		bill.brandCode = param.barCode;
		bill.billItemList = CommUtils.parseToBillItemVoList(billItems);
		
		// Both print lists are built here, before the task starts, so they reflect the bill as it
		// is when handleRequest runs. Only the printing itself is deferred.
		List<PrintBillVo> passPrintBillList = PrintTemplateBuilder.buildPassBill(bill, param.user, 0);
		List<PrintBillVo> partPrintBillList = PrintTemplateBuilder.buildPartBillItem(bill, param.user);
		
		// Printing runs on XUtils' task runner, so the checkout returns without waiting for
		// printers. Pass bills print before part bills, and print failures never reach the caller.
		XUtils.task().run(new Runnable() {
			@Override
			public void run() {
				startPrintPassBillList(passPrintBillList);
				startPrintPartBillList(partPrintBillList);
			}
		});
		
		LogUtils.d("checkout:" + TimeUtils.nowLong());
		return param;
	}
	
	/**
	 * An empty list prints nothing. Each bill gets its own try block, so one failed print does not
	 * stop the remaining bills.
	 */
	private void startPrintPassBillList(List<PrintBillVo> printBillList) {
		if (CheckUtils.isEmpty(printBillList)) {
			return;
		}
		for (PrintBillVo printBillVo : printBillList) {
			try {
				PrintTemplateFactory.newPassBillTemplate(printBillVo).print();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private void startPrintPartBillList(List<PrintBillVo> printBillList) {
		if (CheckUtils.isEmpty(printBillList)) {
			return;
		}
		for (PrintBillVo printPartBillVo : printBillList) {
			try {
				PrintTemplateFactory.newPartBillTemplate(printPartBillVo).print();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
