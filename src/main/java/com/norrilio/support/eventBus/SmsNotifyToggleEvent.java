package com.norrilio.support.eventBus;

/**
 * 短信提醒开关发生切换
 */
public class SmsNotifyToggleEvent {

}
