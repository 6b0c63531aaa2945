/*
 * Plain data holder for a member top-up receipt, adding amounts, member identity, operator, title,
 * a card payment result and target printers to whatever PrintBaseVo holds.
 */
package com.norrilio.model.service.template.entity;

import com.norrilio.support.printer.PrinterConfig;
import com.norrilio.support.thirdpart.yunzhuo.YunPosResult;

import java.util.List;

public class PrintMemberVo extends PrintBaseVo{
	public double amount;//操作充值金额
	public double gift;//操作赠送金额
	public double balance;//操作后余额
	public String memberName;
	public String mobile;
	public String cardId;//会员卡号
	public String createTime;//充值时间
	/**
	 * Field names are case-sensitive, so this capitalised name must be matched exactly wherever
	 * fields are read by name.
	 */
	public String SubjectName;//科目名称

	public String billId;//用于云打印，订单编号
	public String userName;//操作员
	public String title;//小票标题
	public YunPosResult yunPosResult;//刷卡结果
	public List<PrinterConfig> printerConfigList;
}
