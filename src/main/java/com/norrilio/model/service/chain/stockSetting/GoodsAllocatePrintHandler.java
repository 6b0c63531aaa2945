/*
 * Prints a transfer slip for a finished transfer on the device's default front printer. The slip
 * is built from param on the calling thread, then printed on a background task. The method returns
 * null when no printer is set and never reports a print failure to the caller.
 */
package com.norrilio.model.service.chain.stockSetting;

import com.norrilio.cache.PrinterCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.PrinterVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.http.entity.GoodsAllocateBill;
import com.norrilio.model.http.entity.GoodsAllocateBillItem;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.template.IPrintTemplate;
import com.norrilio.model.service.template.PrintTemplateBuilder;
import com.norrilio.model.service.template.PrintTemplateFactory;
import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;
import com.norrilio.util.XUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品调货 打印
 * 不抛异常
 * 
 */
public class GoodsAllocatePrintHandler implements IHandler<StockSettingParam> {

	public GoodsAllocatePrintHandler() {
	}

	@Override
	public StockSettingParam handleRequest(StockSettingParam param)
			throws MException {
		// The printer is looked up for the current device id.
		PrinterVo printerVo = PrinterCache.getDefaultFrontScenariosPrinter(DeviceUtils.devId);
		// With no default printer, the handler returns null instead of param and nothing is
		// printed.
		if (printerVo == null) return null;
		List<PrinterConfig> printerConfigList = PrintTemplateBuilder.parseToTicketPrinterConfigList(printerVo);
		
		// The bill is built here, before the task starts, so it reflects param as it is now.
		final IPrintTemplate template = PrintTemplateFactory.newGoodsAllocateTemplate(parseToGoodsAllocateBill(param), printerConfigList);
		// Printing runs on an XUtils task. An MException from print() is only logged there, so the
		// chain carries on whether or not the slip prints.
		XUtils.task().run(new Runnable() {
			@Override
			public void run() {
				try {
					template.print();
				} catch (MException e) {
					e.printStackTrace();
				}
			}
		});
		return param;
	}
	
	/**
	 * Maps each batch record to one slip line and adds up totals. totalMenuNum counts records, not
	 * distinct menus, so one menu with two units counts as 2.
	 */
	private GoodsAllocateBill parseToGoodsAllocateBill(StockSettingParam param) {
		GoodsAllocateBill bill = new GoodsAllocateBill();
		bill.billId = param.billId;
		bill.createTime = TimeUtils.nowDateTime();
		bill.fromStoreId = StoreCache.getStoreId();
		bill.fromStoreName = StoreCache.getStoreName();
		bill.toStoreId = param.storeId;
		bill.toStoreName = param.storeName;
		bill.status = 0;
		// param.storeUser must already be set, as the check handler does, or this line fails.
		bill.operatePerson = param.storeUser.UserName;
		bill.remark = param.remark;
		// With an empty or null record list, itemList stays unset and the totals keep their
		// starting values.
		if (!CheckUtils.isEmpty(param.storeGoodsStockBatchRecordList)) {
			bill.itemList = new ArrayList<>();
			for (StoreGoodsStockBatchRecord record : param.storeGoodsStockBatchRecordList) {
				GoodsAllocateBillItem billItem = new GoodsAllocateBillItem();
				bill.itemList.add(billItem);
				billItem.itemId = record.menuId;
				billItem.itemName = record.menuName;
				billItem.unit = record.menuUnit;
				billItem.price = record.costPrice;
				billItem.transferNum = record.stockNumber;
				// The line amount is cost price times quantity, for example 12.5 × 4 = 50.0.
				billItem.transferAmount = UnitUtils.decimal2(record.costPrice*record.stockNumber);
				
				bill.totalMenuNum = UnitUtils.decimal3(bill.totalMenuNum+1);
				bill.totalQty = UnitUtils.decimal3(bill.totalQty+record.stockNumber);
				bill.totalSum = UnitUtils.decimal2(bill.totalSum+billItem.transferAmount);
			}
		}
		return bill;
	}
}
