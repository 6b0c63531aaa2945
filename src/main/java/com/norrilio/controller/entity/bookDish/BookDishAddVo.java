package com.norrilio.controller.entity.bookDish;

import com.norrilio.controller.entity.BookDishOrderItemVo;

import java.util.List;

// 预约点菜订单信息
public class BookDishAddVo {
	/**
	 * deliveryType starts at -1, outside the listed 0 to 2 values, so an order that never sets it
	 * stays distinct from dine-in (0).
	 */
	public String userId;

	/// <summary>
	/// 服务员名称
	/// </summary>
	public String userName;

	/// <summary>
	/// 餐牌号
	/// </summary>
	public double menuNumber;

	/// <summary>
	/// 订单号
	/// </summary>
	public String orderCode;

	/// <summary>
	/// 下单时间
	/// </summary>
	public String orderTime;
	public String bookTime;

	/// <summary>
	/// 打包类型 0：堂食 1：外卖 2:外带
	/// </summary>
	public int deliveryType = -1; 

	/// <summary>
	/// 地址
	/// </summary>
	public String address;

	/// <summary>
	/// 联系人手机号
	/// </summary>
	public String userPhone;

	/// <summary>
	/// 备注
	/// </summary>
	public String remark;

	/// <summary>
	/// 食物列表
	/// </summary>
	public List<BookDishOrderItemVo> itemList;

	public String countryCode;
	
	public double totalSubtotal;
	
	public double totalTaste;
	
	public double totalDiscount;
	
	public double totalConsume;
	/**
	 * Numeric form of the booking time, kept beside the text form in bookTime.
	 */
	public long bookTimestamp;
}
