package com.norrilio.support.eventBus;

/**
 * 增值服务信息更新
 */
public class ValueAddedServiceUpdateEvent {

}
