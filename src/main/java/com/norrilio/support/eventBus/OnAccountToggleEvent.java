package com.norrilio.support.eventBus;

/**
 * 挂账开关发生切换
 */
public class OnAccountToggleEvent {

}
