/*
 * Plain data holder pairing a stock bill header with its detail lines, target printers and an int
 * filter that selects which inventory lines apply.
 */
package com.norrilio.model.service.template.entity;

import com.norrilio.model.http.entity.GoodsStockBill;
import com.norrilio.model.http.entity.GoodsStockBillDetail;
import com.norrilio.support.printer.PrinterConfig;

import java.util.List;

public class PrintStockBillVo {

	public GoodsStockBill bill;//库存单据
	public List<GoodsStockBillDetail> billItemList;//库存单据详情
	public List<PrinterConfig> printerConfigList;
	/**
	 * Starts at 0 on a new instance.
	 */
	public int stockInventoryInOut;//0全部，1盘盈，2盘亏

}
