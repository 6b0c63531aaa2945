/*
 * Supplier deletion request. supplierId is a boxed Integer, so it can be null and the @NotNull
 * check applies to it.
 */
package com.norrilio.controller.entity.supplier;

import com.norrilio.support.validated.annotaion.NotNull;

public class SupplierDeleteVo {
    @NotNull("supplierId is null")
    public Integer supplierId;
    @NotNull("userId is null")
    public String userId;
}
