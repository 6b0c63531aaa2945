/*
 * Carries one request through the bill-item handler chain: the id strings, amount and reason come
 * in, and handlers fill bill, billItem and user for the handlers after them.
 */
package com.norrilio.model.service.chain.billItem;

import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreUser;

public class BillItemParam {
    public StoreBill bill;
    public BillItemVo billItem;
    public StoreUser user;

    // param
    public String BillID;
    public String BillItemID;
    public String UserID;
    public double amount;
    public String reason;
    public double rate;
    public String toBillID;
    public double price;
}
