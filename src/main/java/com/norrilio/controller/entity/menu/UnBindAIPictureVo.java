/*
 * Request data removing a menu item's picture binding; only the menuId is sent.
 */
package com.norrilio.controller.entity.menu;

public class UnBindAIPictureVo {
    public String menuId;

    @Override
    public String toString() {
        return "BindAIPictureVo{" +
                ", menuId='" + menuId + '\'' +
                '}';
    }
}
