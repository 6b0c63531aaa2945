package com.norrilio.support.eventBus;

/**
 * 自助点餐开关发生切换
 */
public class SelfOrderToggleEvent {

}
