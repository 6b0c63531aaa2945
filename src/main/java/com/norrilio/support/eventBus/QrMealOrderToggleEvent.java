package com.norrilio.support.eventBus;

/**
 * 扫码点餐发生切换
 */
public class QrMealOrderToggleEvent {

}
