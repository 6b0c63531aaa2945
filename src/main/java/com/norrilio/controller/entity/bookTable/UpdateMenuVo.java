package com.norrilio.controller.entity.bookTable;

import com.norrilio.controller.entity.bill.BillItemVo;

import java.util.List;

/**
 * Item list for the table booking named by BookID.
 */
public class UpdateMenuVo {
	/// <summary>
	/// 用户ID，Oauth id
	/// </summary>
	public String UserID;

	/// <summary>
	/// 订桌单号
	/// </summary>
	public String BookID;

	/// <summary>
	/// 订单明细
	/// </summary>
	public List<BillItemVo> billItemList;
}
