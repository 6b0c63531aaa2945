/*
 * Supplier edit request with the same required fields as creation, plus supplierId. supplierId is
 * a primitive int, so when absent it defaults to 0 rather than null, and it has no @NotNull check.
 */
package com.norrilio.controller.entity.supplier;

import com.norrilio.support.validated.annotaion.NotNull;

public class SupplierUpdateVo {
    public String address;
    public String email;
    @NotNull("linkman is null")
    public String linkman;
    public String officePhone;
    public String remark;
    @NotNull("shortName is null")
    public String shortName;
    public int supplierId;
    @NotNull("supplierName is null")
    public String supplierName;
    @NotNull("telephone is null")
    public String telephone;
}
