/*
 * Request data binding a picture label, given by index and name, to a menu item; toString prints
 * all three fields.
 */
package com.norrilio.controller.entity.menu;

public class BindAIPictureVo {
    public int labelIndex;
    public String labelName;
    public String menuId;

    @Override
    public String toString() {
        return "BindAIPictureVo{" +
                "labelIndex=" + labelIndex +
                ", labelName='" + labelName + '\'' +
                ", menuId='" + menuId + '\'' +
                '}';
    }
}
