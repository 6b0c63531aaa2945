/*
 * Event naming the bill and main bill of a paid order; both fields are set after construction.
 */
package com.norrilio.support.eventBus;

/**
 * 二维码 - 扫码点菜的具体订单结账成功
 */
public class QrPayResultCheckoutEvent {

    public String BillID;
    public String MainBillID;
}
