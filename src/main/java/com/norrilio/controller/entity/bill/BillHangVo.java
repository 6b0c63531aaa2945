/*
 * Public-field request object for setting a bill aside: the items, table name, bill id, member,
 * discount rate, print flags and the default commission staff list travel together.
 */
package com.norrilio.controller.entity.bill;

import com.norrilio.controller.entity.UserVo;
import com.norrilio.model.dao.entity.StoreMember;

import java.util.List;

public class BillHangVo {
    public String UserID;
    public String devId;
    public boolean isPrint;
    public boolean isPrintObtainCode;
    public List<BillItemVo> billItemList;
    public String TableFullName;
    public double ReduceMantissa;
    public String BillID;
    public String barCode;
    public StoreMember member;
    /**
     * Defaults to 1, so a hang request that omits a rate carries a factor of 1 rather than 0.
     */
    public double discountRate = 1;

    public List<UserVo> commissionDefaultUserList;
}
