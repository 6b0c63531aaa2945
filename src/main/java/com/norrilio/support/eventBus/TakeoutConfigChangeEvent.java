package com.norrilio.support.eventBus;

/**
 * 外卖配置发生变化
 */
public class TakeoutConfigChangeEvent {

}
