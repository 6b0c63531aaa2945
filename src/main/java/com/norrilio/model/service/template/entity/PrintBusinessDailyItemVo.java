/*
 * One name, quantity and amount row, used by PrintBusinessDailyVo for its three breakdown lists.
 */
package com.norrilio.model.service.template.entity;

public class PrintBusinessDailyItemVo {
    public String name;
    public double quantity;
    public double amount;
}
