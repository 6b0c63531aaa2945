/*
 * Keeps the list of dish unit names in a static field, loaded lazily from shared preferences under
 * MENU_UNIT_LIST or, when nothing is stored there, from the menu_unit_array resource. Every read
 * and save goes through checkAndUpdate first. save skips empty or already listed units. It keeps
 * the list at a fixed length by dropping the last entry and putting the new unit first, so [a, b,
 * c] with d saved becomes [d, a, b]. It then writes the whole list back as JSON. clear drops only
 * the memory copy, so the next read reloads from preferences.
 */
package com.norrilio.cache;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.ui.entity.NameItem;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;

import java.util.List;

/**
 * 缓存
 */
public class MenuUnitCache {

    // 缓存菜品单位列表
    private static List<String> mUnitList;

    /**
     * 获取菜品单位列表
     */
    public static List<String> getUnitList() {
        checkAndUpdate();
        return mUnitList;
    }

    /**
     * 获取菜品单位收银键盘列表
     */
    public static List<NameItem> getNameItemList() {
        List<String> list = getUnitList();
        // A new list is built on each call, so callers may change it without touching the cached
        // units.
        List<NameItem> resultList = Lists.newArrayList();
        for (String item : list) {
            resultList.add(new NameItem(item));
        }
        return resultList;
    }

    /**
     * 保存菜品单位
     */
    public static void save(String unit) {
        if (CheckUtils.isEmpty(unit)) {
            return;
        }
        // 先检查更新
        checkAndUpdate();
        // 列表当中已经缓存了
        if (mUnitList.contains(unit)) {
            return;
        }

        // 移除最后一个
        mUnitList.remove(mUnitList.size() - 1);
        // 把新保存的放在第一个
        mUnitList.add(0, unit);
        // 保存
        SPUtils.putString(MyApp.getInstance(), "MENU_UNIT_LIST", JsonUtils.to(mUnitList));
    }

    /**
     * 清理缓存数据
     */
    public static void clear() {
        mUnitList = null;
    }

    /**
     * 检查并更新
     */
    private static void checkAndUpdate() {
        if (mUnitList == null) {
            String json = SPUtils.getString(MyApp.getInstance(), "MENU_UNIT_LIST");
            if (CheckUtils.isEmpty(json)) {
                mUnitList = getDefaultList();
            } else {
                mUnitList = JsonUtils.fromType(json, new TypeToken<List<String>>() {
                }.getType());
            }
        }
    }

    private static List<String> getDefaultList() {
        List<String> list = Lists.newArrayList(ResUtils.getStringArray(R.array.menu_unit_array));
        return list;
    }
}
