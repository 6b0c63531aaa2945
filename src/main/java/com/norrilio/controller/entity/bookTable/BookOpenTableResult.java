/*
 * Returns the opened bill's id together with its print data.
 */
package com.norrilio.controller.entity.bookTable;

import com.norrilio.model.service.template.entity.PrintBillVo;

public class BookOpenTableResult {
	public String billId;

	public PrintBillVo printBill;
}
