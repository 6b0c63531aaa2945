/*
 * Request to set the item list of one booked-dish order, picked by id, on behalf of userId.
 */
package com.norrilio.controller.entity.bookDish;

import com.norrilio.controller.entity.BookDishOrderItemVo;

import java.util.List;

public class BookDishEditMenuVo {

	public String userId;
	/// <summary>
	/// 预约点菜ID
	/// </summary>
	public long id;

	/// <summary>
	/// 菜单列表
	/// </summary>
	public List<BookDishOrderItemVo> itemList;
}
