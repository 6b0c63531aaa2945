/*
 * Prints the front-desk checkout receipt for a booking from the bill, items and payments that the
 * earlier handlers placed on the request. The bill is copied into a BillVo, which also receives
 * the item list, payment list and the customer's phone and name. The address is kept only for
 * takeout orders. Print errors are caught and logged, so the request is always returned.
 */
package com.norrilio.model.service.chain.bookDish;

import com.norrilio.constant.res.BookDishDeliveryTypeEnum;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.model.service.template.entity.PrintBillVo;
import com.norrilio.util.MappingUtils;

public class BookDishFrontPrintHandler implements IHandler<BookDishParam> {

	public BookDishFrontPrintHandler() {
	}

	@Override
	public BookDishParam handleRequest(BookDishParam request) throws MException {
		// The stored bill is mapped into a BillVo so the print template can also receive the item
		// and payment lists.
		BillVo bill = MappingUtils.mapping(request.bill, BillVo.class);
		bill.billPaymentList = request.billPaymentList;
		bill.billItemList = request.billItemList;
		bill.mobile = request.bookDishBill.userPhone;
		bill.fullName = request.bookDishBill.userName;
		// Only takeout orders print an address; every other delivery type clears it.
		if (request.bookDishBill.deliveryType == BookDishDeliveryTypeEnum.TAKEOUT.getId()) {
			bill.address = request.bookDishBill.address;
		} else {
			bill.address = null;
		}
		// 开始打印前台小票
		PrintBillVo printBillVo = PrintTemplateBuilder.buildPrintBookDishCheckout(bill, request.user,
				request.bookDishBill, request.member);
		startPrintFrontBill(printBillVo);
		return request;
	}

	private void startPrintFrontBill(PrintBillVo printBillVo) {
		// When the template builder returns null, nothing is printed and the chain goes on.
		if (printBillVo == null)
			return;
		try {
			PrintTemplateFactory.newCheckoutTemplate(printBillVo).print();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
