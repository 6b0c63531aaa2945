package com.norrilio.support.eventBus;

/**
 * 记次开关发生切换
 */
public class CountingCardToggleEvent {

}
