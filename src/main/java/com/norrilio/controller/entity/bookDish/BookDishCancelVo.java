/*
 * Request body naming the operator and the booked-dish order to cancel.
 */
package com.norrilio.controller.entity.bookDish;

public class BookDishCancelVo {
	public String userId;
	
	/// <summary>
	/// 预约点菜ID
	/// </summary>
	public long id;
}
