/*
 * Plain data holder for a price tag with price, member price, name, barcode, copy count, template
 * items and target printers.
 */
package com.norrilio.model.service.template.entity;

import com.norrilio.support.printer.PrinterConfig;

import java.util.List;

public class PrintPriceTagVo {
	public double price;//价格
	public double memberPrice;//会员价格
	public String name;//商品名称
	public String barcode;//条码
	public int printNumber;//打印数量
	/**
	 * Both lists are null until assigned.
	 */
	public List<PrintPriceTagItemVo> itemList;//打印的模板项
	public List<PrinterConfig> printerConfigList;
}
