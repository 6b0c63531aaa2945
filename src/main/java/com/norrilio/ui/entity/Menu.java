/*
 * One entry in a menu grid. It holds either an icon resource or a bitmap, a label and a tag, a
 * target given as either an activity class or a package name, and a dot count.
 */
package com.norrilio.ui.entity;

import android.graphics.Bitmap;

public class Menu {
    public int iconRes;
    public String itemName;
    public Class tagActivity;
    public String tagPackageName;
    public String tag;
    public Bitmap bitmap;
    public int dotCount;

    /**
     * Leaves every field at its default: references are null, and iconRes and dotCount are 0.
     */
    public Menu() {

    }

    public Menu(int iconRes, String itemName) {
        this.iconRes = iconRes;
        this.itemName = itemName;
    }

    public Menu(int iconRes, String itemName, String tag, Class tagActivity) {
        this.iconRes = iconRes;
        this.itemName = itemName;
        this.tag = tag;
        this.tagActivity = tagActivity;
    }

    /**
     * Uses a package-name target instead of an activity class, so tagActivity stays null.
     */
    public Menu(int iconRes, String itemName, String tag, String tagPackageName) {
        this.iconRes = iconRes;
        this.itemName = itemName;
        this.tag = tag;
        this.tagPackageName = tagPackageName;
    }

    /**
     * Bitmap form: iconRes stays 0 and neither target is set.
     */
    public Menu(Bitmap bitmap, String itemName, String tag) {
        this.bitmap = bitmap;
        this.itemName = itemName;
        this.tag = tag;
    }
}
