package com.norrilio.support.eventBus;

/**
 * 商品信息更新
 */
public class GoodsUpdateEvent {

}
