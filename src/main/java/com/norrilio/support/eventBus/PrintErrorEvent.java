package com.norrilio.support.eventBus;

/**
 * 打印异常通知
 */
public class PrintErrorEvent {

}
