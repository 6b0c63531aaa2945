/*
 * Plain data holder for a whole goods tag print job. It carries the page size, gap, copy count,
 * printer configuration and the ordered list of layout components. It has no logic beyond a debug
 * string.
 */
package com.norrilio.model.service.template.entity;

import com.norrilio.support.printer.PrinterConfig;

import java.util.List;

public class PrintGoodsTagModelVo {
	public int paperWidth;//模板页宽,单位mm
	public int paperHeight;//模板页高,单位mm
	/**
	 * Defaults to 2 on a new instance, while every other int field here starts at 0.
	 */
	public int gap = 2;//标签间距
	public int printNumber;//打印数量
	public PrinterConfig printerConfig;//打印机配置信息
	public List<PrintGoodsTagModelItemVo> itemList;//模板组件列表
	
	@Override
	public String toString() {
		return "PrintGoodsTagModelVo{" +
				"paperWidth=" + paperWidth +
				", paperHeight=" + paperHeight +
				", gap=" + gap +
				", printNumber=" + printNumber +
				", printerConfig=" + printerConfig +
				", itemList=" + itemList +
				'}';
	}
}
