/*
 * Plain data holder for one weight barcode label: goods name, unit price, member price, total,
 * weight and converted weight with their unit names, barcode, goods type, date, copy count, store,
 * article number, template configuration and printer configuration.
 */
package com.norrilio.model.service.template.entity;

import com.norrilio.controller.entity.PriceModelConfigVo;
import com.norrilio.support.printer.PrinterConfig;

public class PrintWeightBarcodeVo {
	public String name;//名称
	public double price;//单价
	public double memberPrice;//会员价
	/**
	 * Stored as given; nothing here computes it from price and weight, so callers keep the three
	 * consistent.
	 */
	public double amount;//总价
	public double weight;//重量
	public double transformWeight;//材积单位对应的重量
	public String unitName;//单位名称
	public String transformUnitName;//材积单位名称
	public String barcode;//条码
	public String goodsType;//商品类型
	/**
	 * Held as an already formatted string, not a date type.
	 */
	public String date;//打印日期
	/**
	 * Starts at 0 unless set, unlike the price tag job whose count defaults to 1.
	 */
	public int printNumber;//打印数量
	public String storeName;//门店名称
	public String articleNumber;//商品货号
	public PriceModelConfigVo modelConfig;//模板配置信息
	public PrinterConfig printerConfig;//打印配置信息
	@Override
	public String toString() {
		return "PrintWeightBarcodeVo{" +
				"name='" + name + '\'' +
				", price=" + price +
				", memberPrice=" + memberPrice +
				", amount=" + amount +
				", weight=" + weight +
				", transformWeight=" + transformWeight +
				", unitName='" + unitName + '\'' +
				", transformUnitName='" + transformUnitName + '\'' +
				", barcode='" + barcode + '\'' +
				", goodsType='" + goodsType + '\'' +
				", date='" + date + '\'' +
				", printNumber=" + printNumber +
				", storeName='" + storeName + '\'' +
				", articleNumber='" + articleNumber + '\'' +
				", modelConfig=" + modelConfig +
				", printerConfig=" + printerConfig +
				'}';
	}
}
