package com.norrilio.support.eventBus;

/**
 * 线上支付 - 待充值状态发生改变
 */
public class OnlinePayWaitingRechargeChangeEvent {

}
