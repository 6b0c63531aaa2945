/*
 * Keeps the titles offered for label print templates, stored as JSON in shared preferences under
 * GOODS_TAG_MODEL_TITLE_LIST and cached in mList. Each operation first runs checkAndUpdate, which
 * loads the stored list and substitutes defaults from a string array resource whenever the list is
 * missing or empty. Edits are written back as a whole list.
 */
package com.norrilio.cache;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.norrilio.MyApp;
import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.SPUtils;

import java.util.List;

/**
 * 标签打印模板标题缓存
 */
public class GoodsTagModelTitleCache {

    /**
     * Capacity of the list; saving beyond it evicts the oldest title.
     */
    private final static int MAX_LENGTH = 30;

    private static List<String> mList;


    public static List<String> getList() {
        checkAndUpdate();
        return mList;
    }


    public static void saveTitle(String title) {
        if (CheckUtils.isEmpty(title)) {
            return;
        }
        checkAndUpdate();
        // A duplicate title is ignored without rewriting storage.
        if (mList.contains(title)) {
            return;
        }
        // Eviction is oldest-first: with 30 titles stored, saving a new one removes index 0 and
        // appends, leaving 30.
        if (mList.size() >= MAX_LENGTH) {
            mList.remove(0);
        }
        mList.add(title);
        SPUtils.putString(MyApp.getInstance(), "GOODS_TAG_MODEL_TITLE_LIST", JsonUtils.to(mList));
    }

    public static void deleteTitle(String title) {
        if (CheckUtils.isEmpty(title)) {
            return;
        }
        checkAndUpdate();
        // Storage is rewritten even when the title was not present.
        mList.remove(title);
        SPUtils.putString(MyApp.getInstance(), "GOODS_TAG_MODEL_TITLE_LIST", JsonUtils.to(mList));
    }

    public static void deleteTitle(int index) {
        checkAndUpdate();
        if (CheckUtils.isEmpty(mList)) {
            return;
        }
        // Negative or out-of-range indexes are ignored without touching storage.
        if (index < 0) {
            return;
        }
        if (index < mList.size()) {
            mList.remove(index);
        } else {
            return;
        }
        SPUtils.putString(MyApp.getInstance(), "GOODS_TAG_MODEL_TITLE_LIST", JsonUtils.to(mList));
    }


    public static void clear() {
        mList = null;
    }


    private static void checkAndUpdate() {
        if (mList == null) {
            String json = SPUtils.getString(MyApp.getInstance(), "GOODS_TAG_MODEL_TITLE_LIST");
            if (!CheckUtils.isEmpty(json)) {
                mList = JsonUtils.fromType(json, new TypeToken<List<String>>() {
                }.getType());
            }
        }
        // This check runs on every call, not only on first load, so once all titles are deleted
        // the next access brings back the default list. Those defaults reach storage only on the
        // next save or delete.
        if (CheckUtils.isEmpty(mList)) {
            mList = getDefaultList();
        }
    }


    private static List<String> getDefaultList() {
        return Lists.newArrayList(
                ResUtils.getStringArray(R.array.goods_tag_model_title_array)
        );
    }

}
