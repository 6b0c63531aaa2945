package com.norrilio.support.eventBus;

/**
 * Gl 异常通知
 */
public class GlErrorEvent {

}
