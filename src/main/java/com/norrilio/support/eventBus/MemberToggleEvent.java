package com.norrilio.support.eventBus;

/**
 * 会员开关发生切换
 */
public class MemberToggleEvent {

}
