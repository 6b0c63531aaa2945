package com.norrilio.support.eventBus;

/**
 * 扫码点菜开关发生切换
 */
public class QrOrderToggleEvent {

}
