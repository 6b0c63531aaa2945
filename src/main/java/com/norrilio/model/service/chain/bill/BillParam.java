/*
 * Mutable carrier of request data shared between bill handlers: each handler reads the fields it
 * needs and returns the same instance. The fields are public and unvalidated; the handlers shown
 * here read only BillID, amount and DiscountRate.
 */
package com.norrilio.model.service.chain.bill;

import com.norrilio.controller.entity.UserVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.template.entity.PrintBillVo;

import java.util.List;

public class BillParam
{
    public StoreMember member;
    public String BillID;
    public BillVo bill;
    public String devId;
    public String remark;
    public int PeopleCount;
    public String TableFullName;
    /**
     * The only field with a non-default initial value: printing stays on unless a caller clears
     * it.
     */
    public boolean isPrint = true;
    public String barCode;

    public StoreUser user;
    public double amount;
    public boolean isPrintObtainCode;

    public List<StoreBill> billList;
    public boolean isPreSend;

    public String UserID;

    public double ServiceRate;
    public double DiscountRate;
    public double ReduceMantissa;
    public long promoteActiveConfigId;

    public List<BillItemVo> billItemList;
    public List<BillItemVo> realBillItemList;
    public List<UserVo> commissionDefaultUserList;

    public PrintBillVo printBill;
    public List<PrintBillVo> printBillList;

    public boolean isAddMenu;
}
