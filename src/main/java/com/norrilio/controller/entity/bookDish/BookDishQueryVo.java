package com.norrilio.controller.entity.bookDish;

public class BookDishQueryVo {

	/// <summary>
	/// 预约点单状态 0：进行中 1：已取餐 2:取消 -1:能查看的都查
	/// </summary>
	public Integer orderState; 

	/**
	 * pageSize and pageNo are primitives and stay 0 when not set.
	 */
	public int pageSize;

	public int pageNo;

	/// <summary>
	/// 查询时间
	/// </summary>
	public String bookStartTime;
	
	public String bookEndTime;
	public String searchText;
}
