/*
 * Request data linking an appliance, by its boxed id, to a menu item and that item's unit price
 * code.
 */
package com.norrilio.controller.entity.menuRFID;

public class ApplianceMenuUpdateVo {
    public Long id;
    public String menuId;
    public String menuUnitPriceCode;
}
