/*
 * Keeps the editable price tag print items and their recent values, loaded lazily from shared
 * preferences under PRICE_TAG_PRINT_ITEM_LIST or from built-in defaults. save adds a new item,
 * matched by type, just before the item marked NUMBER, or replaces the record list of an existing
 * item. It then trims that list to MAX_RECORD_SIZE and writes everything back as JSON. remove
 * deletes by type and also writes back. clear drops only the memory copy.
 */
package com.norrilio.cache;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.ui.entity.PriceTagPrintItem;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;

import java.util.List;

/**
 * 缓存
 */

public class PriceTagPrintItemCache {

    // 缓存
    private static List<PriceTagPrintItem> mList;
    /**
     * Number of recent values kept per item; longer record lists are cut to their first six
     * entries on save.
     */
    private static int MAX_RECORD_SIZE = 6;

    /**
     * 获取列表
     */
    public static List<PriceTagPrintItem> getList() {
        checkAndUpdate();
        return mList;
    }

    /**
     * 添加到历史缓存
     */
    public static void save(PriceTagPrintItem item) {
        if (item == null) {
            return;
        }
        // 先检查更新
        checkAndUpdate();

        // Lets save go on even when loading left mList null.
        if (mList == null) {
            mList = Lists.newArrayList();
        }

        // Items are matched by type, so saving an item whose type is already cached updates that
        // entry instead of adding a second one.
        PriceTagPrintItem item2 = CommUtils.getItem(mList, "type", item.type);
        if (item2 == null) {
            // "NUMBER"总是放在最后，把新的刚要插入在它前一位
            PriceTagPrintItem numberItem = CommUtils.getItem(mList, "mark", "NUMBER");
            // With no NUMBER item, the new item is appended and a default NUMBER item goes after
            // it, so NUMBER stays last.
            if (numberItem == null) {
                // 以前没有数据，给个默认值放进去
                numberItem = new PriceTagPrintItem(
                        "NUMBER",
                        ResUtils.getString(R.string.print_number),
                        "",
                        ResUtils.getString(R.string.input_print_number),
                        true, false, Lists.newArrayList(ResUtils.getStringArray(R.array.print_number_array)));
                mList.add(item);
                mList.add(numberItem);
            } else {
                // 有其他数据, 且"NUMBER"存在, 就放在"NUMBER"前面
                int index = mList.indexOf(numberItem);
                // Example: [style, fabric, NUMBER] with a new item x becomes [style, fabric, x,
                // NUMBER].
                mList.add(index, item);
            }
        } else {
            // 记录值更新了
            item2.recordList = item.recordList;
        }

        // item2 now points at the entry held in the list, whether it already existed or was just
        // added.
        item2 = item2 != null ? item2 : item;
        // 以前的数据只保留前面几个
        if (!CheckUtils.isEmpty(item2.recordList) && item2.recordList.size() > MAX_RECORD_SIZE) {
            // subList keeps the first six entries, so values 1 to 8 become 1 to 6, and the
            // caller's item gets the same trimmed list.
            item2.recordList = item2.recordList.subList(0, MAX_RECORD_SIZE);
            item.recordList = item2.recordList;
        }

        // 保存
        SPUtils.putString(MyApp.getInstance(), "PRICE_TAG_PRINT_ITEM_LIST", JsonUtils.to(mList));
    }

    /**
     * 移除一个
     */
    public static void remove(PriceTagPrintItem item) {
        if (item == null) {
            return;
        }
        // 先检查更新
        checkAndUpdate();

        if (CheckUtils.isEmpty(mList)) {
            return;
        }
        // 移除查找
        PriceTagPrintItem item2 = CommUtils.getItem(mList, "type", item.type);
        // Removal is by type, so a different instance with the same type removes the cached entry.
        // The list is written back even when nothing matched.
        if (item2 != null) {
            mList.remove(item2);
        }

        // 保存
        SPUtils.putString(MyApp.getInstance(), "PRICE_TAG_PRINT_ITEM_LIST", JsonUtils.to(mList));
    }

    /**
     * 清理缓存数据
     */
    public static void clear() {
        mList = null;
    }

    private static void checkAndUpdate() {
        if (mList == null) {
            String json = SPUtils.getString(MyApp.getInstance(), "PRICE_TAG_PRINT_ITEM_LIST");
            if (CheckUtils.isEmpty(json)) {
                mList = getDefaultList();
            } else {
                mList = JsonUtils.fromType(json, new TypeToken<List<PriceTagPrintItem>>() {
                }.getType());
            }
        }
    }

    /**
     * Defaults are four items built from string resources, each with its own value array, then the
     * NUMBER item last, which save relies on as its insert point.
     */
    private static List<PriceTagPrintItem> getDefaultList() {
        List<PriceTagPrintItem> list = Lists.newArrayList();
        list.add(new PriceTagPrintItem(
                ResUtils.getString(R.string.style),
                "",
                ResUtils.getString(R.string.input_style),
                true, true, Lists.newArrayList(ResUtils.getStringArray(R.array.style_array))));
        list.add(new PriceTagPrintItem(
                ResUtils.getString(R.string.fabric),
                "",
                ResUtils.getString(R.string.input_fabric),
                true, true, Lists.newArrayList(ResUtils.getStringArray(R.array.fabric_array))));
        list.add(new PriceTagPrintItem(
                ResUtils.getString(R.string.grade),
                "",
                ResUtils.getString(R.string.input_grade2),
                true, true, Lists.newArrayList(ResUtils.getStringArray(R.array.grade_array))));
        list.add(new PriceTagPrintItem(
                ResUtils.getString(R.string.washing),
                "",
                ResUtils.getString(R.string.input_washing),
                true, true, Lists.newArrayList(ResUtils.getStringArray(R.array.washing_array))));
        // 次数
        list.add(new PriceTagPrintItem(
                "NUMBER",
                ResUtils.getString(R.string.print_number),
                "",
                ResUtils.getString(R.string.input_print_number),
                true, false, Lists.newArrayList(ResUtils.getStringArray(R.array.print_number_array))));
        return list;
    }
}
