package com.norrilio.support.eventBus;

/**
 * 营业信息更新
 */
public class OperationInformationUpdateEvent {

}
