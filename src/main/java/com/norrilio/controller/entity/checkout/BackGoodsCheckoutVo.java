package com.norrilio.controller.entity.checkout;

import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.support.validated.annotaion.NotNull;
import com.norrilio.ui.entity.SubjectVo;

import java.util.List;

public class BackGoodsCheckoutVo {
	@NotNull(value = "BillID is null")
	/// <summary>
	/// 所属小票单号
	/// </summary>
	public String BillID;
	@NotNull(value = "UserID is null")
	/// <summary>
	/// 操作人
	/// </summary>
	public String UserID;

	/// <summary>
	/// 设备ID
	/// </summary>
	public String devId;

	@NotNull(value = "billItemVoList is null")
	/// <summary>
	/// 结算的item,退菜不需要退款 可以为空
	/// </summary>
	public List<BillItemVo> billItemVoList;

	public double integralPayAmount;// 积分支付

	/**
	 * false unless set.
	 */
	public boolean isPrint;

	/// <summary>
	/// 退菜金额
	/// </summary>
	public double backAmount;

	/// <summary>
	/// 退菜原因
	/// </summary>
	public String backReason;

	public SubjectVo subject; // 科目

	public double changeBackDiscount; // 退菜折扣

	public String srcBillID; // 来源单号
}
