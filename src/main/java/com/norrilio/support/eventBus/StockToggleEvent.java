package com.norrilio.support.eventBus;

/**
 * 库存管理发生切换
 */
public class StockToggleEvent {

}
