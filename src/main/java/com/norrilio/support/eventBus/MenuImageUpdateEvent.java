/*
 * Event that carries a list of StoreMenu entries; the list is kept by reference, not copied.
 */
package com.norrilio.support.eventBus;

import com.norrilio.model.dao.entity.StoreMenu;

import java.util.List;

/**
 * 菜单图片更新
 */
public class MenuImageUpdateEvent {

    public List<StoreMenu> menuList;

    public MenuImageUpdateEvent(List<StoreMenu> menuList) {
        this.menuList = menuList;
    }
}
