package com.norrilio.support.eventBus;

/**
 * 线上支付 - 待结账状态发生改变
 */
public class OnlinePayWaitingCheckoutChangeEvent {

}
