package com.norrilio.support.eventBus;

/**
 * 线上支付 - 待售卡状态发生改变
 */
public class OnlinePayWaitingSellCardChangeEvent {

}
