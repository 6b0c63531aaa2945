/*
 * Request to reverse a checkout on a bill, with a reason.
 */
package com.norrilio.controller.entity.checkout;

public class ReverseCheckoutVo {
	public String UserID;
	public String MainBillID; 
	public String BillID; 
	public String reason;
	
	/// <summary>
	/// 是否创建新单，默认是true
	/// </summary>
	public boolean isCreateNewBill = true; 
}
