/*
 * Pairs an operator id with a booked-dish order for a kitchen notice.
 */
package com.norrilio.controller.entity.bookDish;

import com.norrilio.controller.entity.BookDishOrderVo;

public class BookDishNotifyKitchenVo {
	public String UserID;
	public BookDishOrderVo bill;
	
	/**
	 * Concatenates the fields, so a null bill prints as null.
	 */
	public String toString() {
		return "BookDishNotifyKitchenVo{" +
                "UserID='" + UserID + '\'' +
                ", bill=" + bill +
                '}';
	}
}
