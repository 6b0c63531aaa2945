package com.norrilio.support.eventBus;

/**
 * 采购管理发生切换
 */
public class PurchaseMangeToggleEvent {

}
