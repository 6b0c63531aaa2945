package com.norrilio.support.eventBus;

/**
 * 主菜单更新
 */
public class MainMenuUpdateEvent {

}
