/*
 * Purchase stock-in request: the operator, a remark and a required list of purchased item lines.
 */
package com.norrilio.controller.entity.supplier;

import com.norrilio.support.validated.annotaion.NotNull;

import java.util.List;

public class PurchaseInVo {
    public String operator;
    @NotNull("purchaseMenuList is null")
    public List<PurchaseMenu> purchaseMenuList;
    public String remark;
}
