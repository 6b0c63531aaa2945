/*
 * Parameters for cancelling a stock allocation bill, with a remark and the user name.
 */
package com.norrilio.controller.entity.stock;

public class StockAllocateCancelParam {
    public String billId;
    public String remark;
    public String userName;
}
