package com.norrilio.support.eventBus;

/**
 * 标准店铺服务开关发生切换
 */
public class StandardStoreServiceToggleEvent {

}
