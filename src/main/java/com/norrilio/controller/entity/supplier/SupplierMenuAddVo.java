/*
 * Links a list of item ids to one supplier. Both the list and the boxed supplierId are required.
 */
package com.norrilio.controller.entity.supplier;

import com.norrilio.support.validated.annotaion.NotNull;

import java.util.List;

public class SupplierMenuAddVo {
    @NotNull("menuIdList is null")
    public List<String> menuIdList;
    @NotNull("supplierId is null")
    public Integer supplierId;
}
