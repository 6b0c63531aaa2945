package com.norrilio.support.eventBus;

/**
 * 外卖开关发生切换
 */
public class TakeoutToggleEvent {

}
