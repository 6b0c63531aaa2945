/*
 * Plain data holder for an account repayment receipt, adding time, account, amount, operator,
 * subject, remark, remaining limit and target printers to what PrintBaseVo holds.
 */
package com.norrilio.model.service.template.entity;

import com.norrilio.support.printer.PrinterConfig;

import java.util.List;

public class PrintRepaymentVo extends PrintBaseVo{
	public String title;//小票标题
	public String createTime;//还款时间
	public String accountId;//账户id
	public String accountName;//账户名称
	public double amount;//还款金额
	public String userName;//操作员
	public String subjectName;//科目
	public String remark;//备注
	/**
	 * A double, so it carries binary rounding; format it before showing it as money.
	 */
	public double availableLimit;//账户剩余可用额度
	public List<PrinterConfig> printerConfigList;
	
	@Override
	public String toString() {
		return "PrintRepaymentVo{" +
				", createTime='" + createTime + '\'' +
				", accountId='" + accountId + '\'' +
				", accountName='" + accountName + '\'' +
				", amount=" + amount +
				", userName='" + userName + '\'' +
				", subjectName='" + subjectName + '\'' +
				", remark='" + remark + '\'' +
				", availableLimit=" + availableLimit +
				", printerConfigList=" + printerConfigList +
				'}';
	}
}
