/*
 * Plain data holder with public fields and no behavior, carrying one deposit pickup receipt: title
 * lines, quantities, member, order and time details, plus the printers to send it to.
 */
package com.norrilio.model.service.template.entity;

import com.norrilio.support.printer.PrinterConfig;

import java.util.List;

public class PrintDepositPickupVo{
	public String menuName;
	public String title;//小票标题
	public String secondTitle;//小票副标题
	/**
	 * Both quantities are double, so fractional amounts can be stored; nothing here checks that
	 * the remainder is consistent with the pickup.
	 */
	public double pickupNumber;//提领数量
	public double remainNumber;//剩余数量
	public String memberMobile;//会员手机号
	public String memberName;//会员名称
	public String userName;//提货人
	public String orderCode;//订单编号
	public String createTime;//创建时间
	/**
	 * Null until assigned; each entry names one target printer.
	 */
	public List<PrinterConfig> printerConfigList;

}
