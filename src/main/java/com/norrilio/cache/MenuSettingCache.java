/*
 * Stores two product templates, normal and clothing, as JSON strings in shared preferences and
 * reads them back as MenuVo objects. Saving nulls the top-level MenuID and each unit's MenuID and
 * menuUnitPriceCode before writing. Loading clears the unit fields again after parsing. The two
 * templates are independent, and passing null to a save removes its stored entry.
 */
package com.norrilio.cache;

import com.norrilio.MyApp;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.SPUtils;

/**
 * 商品设置
 */
public class MenuSettingCache {

    /**
     * 普通商品
     */
    public static MenuVo getNormalMenu() {
        // A missing preference means no template was saved, and null is returned.
        String json = SPUtils.getString(MyApp.getInstance(), "MENU_SETTING_NORMAL");
        if (CheckUtils.isEmpty(json)) {
            return null;
        }
        MenuVo data = JsonUtils.from(json, MenuVo.class);
        if (data != null && !CheckUtils.isEmpty(data.menuUnitList)) {
            // Unit identifiers are cleared after parsing, whatever the stored JSON contained.
            for (MenuUnitVo menuUnit : data.menuUnitList) {
                menuUnit.MenuID = null;
                menuUnit.menuUnitPriceCode = null;
            }
        }
        return data;
    }


    /**
     * 服装商品
     */
    public static MenuVo getClothingMenu() {
        String json = SPUtils.getString(MyApp.getInstance(), "MENU_SETTING_CLOTHING");
        if (CheckUtils.isEmpty(json)) {
            return null;
        }
        MenuVo data = JsonUtils.from(json, MenuVo.class);
        if (data != null && !CheckUtils.isEmpty(data.menuUnitList)) {
            for (MenuUnitVo menuUnit : data.menuUnitList) {
                menuUnit.MenuID = null;
                menuUnit.menuUnitPriceCode = null;
            }
        }
        return data;
    }


    /**
     * 普通商品
     */
    public static void saveNormalMenu(MenuVo data) {
        // Null removes the stored template instead of saving an empty one.
        if (data == null) {
            SPUtils.remove(MyApp.getInstance(), "MENU_SETTING_NORMAL");
            return;
        }
        // The caller's object is changed in place before serializing, so the passed MenuVo also
        // loses its MenuID and unit identifiers.
        data.MenuID = null;
        if (!CheckUtils.isEmpty(data.menuUnitList)) {
            for (MenuUnitVo menuUnit : data.menuUnitList) {
                menuUnit.MenuID = null;
                menuUnit.menuUnitPriceCode = null;
            }
        }
        SPUtils.putString(MyApp.getInstance(), "MENU_SETTING_NORMAL", JsonUtils.to(data));
    }


    /**
     * 服装商品
     */
    public static void saveClothingMenu(MenuVo data) {
        // Same rules as saveNormalMenu, under the MENU_SETTING_CLOTHING key.
        if (data == null) {
            SPUtils.remove(MyApp.getInstance(), "MENU_SETTING_CLOTHING");
            return;
        }
        data.MenuID = null;
        if (!CheckUtils.isEmpty(data.menuUnitList)) {
            for (MenuUnitVo menuUnit : data.menuUnitList) {
                menuUnit.MenuID = null;
                menuUnit.menuUnitPriceCode = null;
            }
        }
        SPUtils.putString(MyApp.getInstance(), "MENU_SETTING_CLOTHING", JsonUtils.to(data));
    }


}
