package com.norrilio.support.eventBus;

/**
 * 会员人脸开关切换
 */
public class MemberFaceToggleEvent {

}
