package com.norrilio.support.eventBus;

/**
 * 餐台状态发生切换
 */
public class TableChangeEvent {

}
