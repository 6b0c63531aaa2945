/*
 * Plain pair of a template type and the content to print for it.
 */
package com.norrilio.model.service.template.entity;

public class PrintPriceTagItemVo {
	public String type;//模板类型
	public String name;//打印内容
}
