/*
 * Plain data holder for one price tag print job: goods name, unit, barcode, prices, article
 * number, logo path and store name, with a template configuration and a printer configuration.
 */
package com.norrilio.model.service.template.entity;

import com.norrilio.model.dao.entity.StorePriceTagModelConfig;
import com.norrilio.support.printer.PrinterConfig;

public class PrintPriceTagModelVo {
	public String name;
	public String unitName;//单位名称
	public String barcode;
	public double price;
	public double memberPrice;
	public String articleNumber;
	public String storeLogoPath;
	/**
	 * A new instance prints one copy unless this is changed, unlike the print-count fields
	 * elsewhere that default to 0.
	 */
	public int printNumber = 1;//打印数量
	public StorePriceTagModelConfig modelConfig;//模板配置信息
	public PrinterConfig printerConfig;//打印机配置信息
	public String storeName;

	@Override
	public String toString() {
		return "PrintPriceTagModelVo{" +
				"name='" + name + '\'' +
				", unitName='" + unitName + '\'' +
				", barcode='" + barcode + '\'' +
				", price=" + price +
				", memberPrice=" + memberPrice +
				", articleNumber='" + articleNumber + '\'' +
				", storeLogoPath='" + storeLogoPath + '\'' +
				", printNumber=" + printNumber +
				", modelConfig=" + modelConfig +
				", printerConfig=" + printerConfig +
				'}';
	}
}
