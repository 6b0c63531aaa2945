package com.norrilio.support.eventBus;

/**
 * 点菜开关发生切换
 */
public class BookDishToggleEvent {

}
