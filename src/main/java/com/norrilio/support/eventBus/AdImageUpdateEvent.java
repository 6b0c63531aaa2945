package com.norrilio.support.eventBus;

/**
 * 广告图片更新
 */
public class AdImageUpdateEvent {

}
