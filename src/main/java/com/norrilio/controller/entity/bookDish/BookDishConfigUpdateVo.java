package com.norrilio.controller.entity.bookDish;

/**
 * Boxed types let each field be null, unlike a primitive that always holds a value.
 */
public class BookDishConfigUpdateVo {
	
	/// <summary>
	/// 开启短信推送
	/// </summary>
	public Boolean enableSmsNotify;

	/// <summary>
	/// 开启预约取号通知
	/// </summary>
	public Boolean enableTakeDishNotify;

	/// <summary>
	/// 预约成功通知
	/// </summary>
	public Boolean enableBookSuccessNotify;

	/// <summary>
	/// 取餐号开始值
	/// </summary>
	public Integer takeNoStart;
}
