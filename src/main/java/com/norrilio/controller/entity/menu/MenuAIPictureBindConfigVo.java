/*
 * One stored binding between a picture label and a menu item for a store. It adds the menu item's
 * name and image URL, and toString lists every field.
 */
package com.norrilio.controller.entity.menu;

public class MenuAIPictureBindConfigVo {
    public long id;
    public int storeId;
    public int labelIndex;
    public String labelName;
    public String menuId;
    public String menuName;
    public String imageUrl;

    @Override
    public String toString() {
        // String fields are printed in quotes and numbers bare, e.g. id=5, storeId=3, menuId='M1'.
        return "MenuAIPictureBindConfigVo{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", labelIndex=" + labelIndex +
                ", labelName='" + labelName + '\'' +
                ", menuId='" + menuId + '\'' +
                ", menuName='" + menuName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                '}';
    }
}
