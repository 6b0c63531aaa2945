package com.norrilio.support.eventBus;

/**
 * 日期发生更改
 */
public class DateChangeEvent {

}
