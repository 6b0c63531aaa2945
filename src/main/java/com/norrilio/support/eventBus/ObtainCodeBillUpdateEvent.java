/*
 * Event with public bill id, bar code and hint text fields, all set after construction.
 */
package com.norrilio.support.eventBus;

/**
 * 取餐码账单更新
 */
public class ObtainCodeBillUpdateEvent {

    public String billId;
    public String barCode;
    public String hintText;
}
