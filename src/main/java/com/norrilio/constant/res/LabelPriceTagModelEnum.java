/*
 * Catalogs the price-label templates. Each constant binds a type key string, a name string
 * resource, the label width and height in millimetres, the path of a JSON template file, and image
 * resource ids for an optional background and a preview. Callers turn a stored type key back into
 * a constant with get, which falls back to PRICE_4030, or with getWithNull, which yields null
 * instead. getGoodsTagModelList folds the constants into one entry per paper size, and getList
 * exposes every constant. All of these walk the constants in declaration order, so that order
 * decides lookup and grouping results.
 */
package com.norrilio.constant.res;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.R;
import com.norrilio.controller.entity.GoodsTagModelVo;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;
import java.util.Map;

/**
 * 功能描述：
 * 标签模板枚举
 */
public enum LabelPriceTagModelEnum {

    /**
     * Declaration order matters here: getGoodsTagModelList keeps only the first constant of each
     * size, so this one represents 40*30 in that list. Constants built with six arguments get a
     * background id of 0.
     */
    PRICE_4030_4("PRICE_4030_4", R.string.model_common_40x30_4, 40, 30, "model/price/price_4030_4.json", R.mipmap.ic_model_40x30_4),

    PRICE_4030_6("PRICE_4030_6", R.string.model_common_40x30_6, 40, 30, "model/price/price_4030_6.json", R.mipmap.ic_model_40x30_6),

    PRICE_SIMPLE_4030_3("PRICE_SIMPLE_4030_3", R.string.model_simple_40x30_3, 40, 30, "model/price/price_simple_4030_3.json", R.mipmap.ic_model_simple_40x30_3),

    PRICE_4030("PRICE_4030", R.string.model_common_40x30, 40, 30, "model/price/price_4030.json", R.mipmap.ic_model_40x30),

    PRICE_4030_2("PRICE_4030_2", R.string.model_common_40x30_2, 40, 30, "model/price/price_4030_2.json", R.mipmap.ic_model_40x30_2),

    PRICE_4030_3("PRICE_4030_3", R.string.model_common_40x30_3, 40, 30, "model/price/price_4030_3.json", R.mipmap.ic_model_40x30_3),

    PRICE_4030_5("PRICE_4030_5", R.string.model_common_40x30_5, 40, 30, "model/price/price_4030_5.json", R.mipmap.ic_model_40x30_5),

    PRICE_5030("PRICE_5030", R.string.model_common_50x30, 50, 30, "model/price/price_5030.json", R.mipmap.ic_model_50x30),

    /**
     * This is the only constant that passes seven arguments, so it is the only one here with a
     * non-zero background id alongside its preview image.
     */
    PRICE_7038("PRICE_7038", R.string.model_common_70x38, 70, 38, "model/price/price_7038.json", R.mipmap.bg_tag_7038, R.mipmap.ic_model_70x38),

    PRICE_7050("PRICE_7050", R.string.model_common_70x50, 70, 50, "model/price/price_7050.json", R.mipmap.ic_model_70x50),

    PRICE_7050_2("PRICE_7050_2", R.string.model_common_70x50_2, 70, 50, "model/price/price_7050_2.json", R.mipmap.ic_model_70x50_2),

    PRICE_7050_3("PRICE_7050_3", R.string.model_common_70x50_3, 70, 50, "model/price/price_7050_3.json", R.mipmap.ic_model_70x50_3),

    PRICE_4070("PRICE_4070", R.string.model_common_40x70, 40, 70, "model/price/price_4070.json", R.mipmap.ic_model_40x70),

    PRICE_3070("PRICE_3070", R.string.model_common_30x70, 30, 70, "model/price/price_3070.json", R.mipmap.ic_model_30x70),

    PRICE_4060("PRICE_4060", R.string.model_common_40x60, 40, 60, "model/price/price_4060.json", R.mipmap.ic_model_40x60),

    PRICE_4060_2("PRICE_4060_2", R.string.model_common_40x60_2, 40, 60, "model/price/price_4060_2.json", R.mipmap.ic_model_40x60_2),

    PRICE_4060_3("PRICE_4060_3", R.string.model_common_40x60_3, 40, 60, "model/price/price_4060_3.json", R.mipmap.ic_model_40x60_3),

    PRICE_4060_4("PRICE_4060_4", R.string.model_common_40x60_4, 40, 60, "model/price/price_4060_4.json", R.mipmap.ic_model_40x60_4),

    PRICE_4090("PRICE_4090", R.string.model_common_40x90, 40, 90, "model/price/price_4090.json",  R.mipmap.ic_model_40x90),

    PRICE_7530("PRICE_7530", R.string.model_common_25x30, 75, 30, "model/price/price_7530.json",R.mipmap.ic_model_75x30),

    PRICE_JEWELRY_2575("PRICE_JEWELRY_2575", R.string.model_price_jewelry_25x75, 25, 75, "model/price/price_jewelry_2575.json",R.mipmap.ic_model_jewelry_25x75),

    PRICE_JEWELRY_7525("PRICE_JEWELRY_7525", R.string.model_price_jewelry_75x25, 75, 25, "model/price/price_jewelry_7525.json",R.mipmap.ic_model_jewelry_75x25),

    PRICE_JEWELRY_3070("PRICE_JEWELRY_3070", R.string.model_price_jewelry_30x70, 30, 70, "model/price/price_jewelry_3070.json",R.mipmap.ic_model_jewelry_30x70),

    PRICE_JEWELRY_3020("PRICE_JEWELRY_3020", R.string.model_price_jewelry_30x20, 30, 20, "model/price/price_jewelry_3020.json",R.mipmap.ic_model_jewelry_30x20);

    /**
     * 标签模板类型
     */
    private String type;

    /**
     * 名称资源id
     */
    private int nameResId;
    /**
     * 标签宽度(mm)
     */
    private int pagerWidth;
    /**
     * 标签高度(mm)
     */
    private int pagerHeight;
    /**
     * 模板文件
     */
    private String filePath;

    // 背景
    private int bgResId;
    // 模板预览图
    private int templateResId;

    /**
     * Leaves both the background and the preview image ids at 0.
     */
    LabelPriceTagModelEnum(String type, int nameResId, int pagerWidth, int pagerHeight, String filePath) {
        this(type, nameResId, pagerWidth, pagerHeight, filePath, 0, 0);
    }

    /**
     * The sixth argument is the preview image, and the background id is fixed at 0.
     */
    LabelPriceTagModelEnum(String type, int nameResId, int pagerWidth, int pagerHeight, String filePath, int templateResId) {
        this(type, nameResId, pagerWidth, pagerHeight, filePath, 0, templateResId);
    }

    /**
     * All constructors end here. 0 is the value the shorter constructors pass for any image they
     * do not supply.
     */
    LabelPriceTagModelEnum(String type, int nameResId, int pagerWidth, int pagerHeight, String filePath, int bgResId, int templateResId) {
        this.type = type;
        this.nameResId = nameResId;
        this.pagerWidth = pagerWidth;
        this.pagerHeight = pagerHeight;
        this.filePath = filePath;
        this.bgResId = bgResId;
        this.templateResId = templateResId;
    }

    public String getType() {
        return type;
    }

    /**
     * The text is fetched from resources on every call rather than stored, so it reflects whatever
     * ResUtils resolves at that moment.
     */
    public String getName() {
        return ResUtils.getString(nameResId);
    }

    public String getFilePath() {
        return filePath;
    }

    public int getPagerWidth() {
        return pagerWidth;
    }

    public int getPagerHeight() {
        return pagerHeight;
    }

    public int getBgResId() {
        return bgResId;
    }

    public int getTemplateResId() {
        return templateResId;
    }

    /**
     * Scans values() linearly, comparing type keys through CheckUtils.isEquals, and the first
     * match wins. Any key that matches nothing yields PRICE_4030 rather than null, so this method
     * always returns a constant.
     */
    public static LabelPriceTagModelEnum get(String type) {
        for (LabelPriceTagModelEnum lptme : values()) {
            if (CheckUtils.isEquals(lptme.type, type)) {
                return lptme;
            }
        }
        return PRICE_4030;
    }

    /**
     * 获取标签模板
     */
    public static LabelPriceTagModelEnum getWithNull(String type) {
        // Same scan as get, but a miss returns null, so callers can tell an unknown key apart from
        // a real PRICE_4030.
        for (LabelPriceTagModelEnum lptme : values()) {
            if (CheckUtils.isEquals(lptme.type, type)) {
                return lptme;
            }
        }
        return null;
    }

    public static List<GoodsTagModelVo> getGoodsTagModelList() {
        // The insertion-ordered map serves only as a seen-set keyed by the size string, such as
        // "40*30". The list holds the same value objects in first-seen order.
        Map<String, GoodsTagModelVo> map = Maps.newLinkedHashMap();
        List<GoodsTagModelVo> list = Lists.newArrayList();
        for (LabelPriceTagModelEnum lptme : values()) {
            String key = String.format("%s*%s", lptme.getPagerWidth(), lptme.getPagerHeight());
            // Only the first constant of each size creates an entry. For 40*30 that is
            // PRICE_4030_4, so its entry's modelType is PRICE_4030_4 and the six later 40x30
            // constants are skipped. Likewise PRICE_JEWELRY_3070 is dropped behind PRICE_3070, so
            // the declared sizes give 12 entries.
            if (map.get(key) == null) {
                GoodsTagModelVo vo = new GoodsTagModelVo();
                vo.modelType = lptme.getType();
                vo.paperWidth = lptme.getPagerWidth();
                vo.paperHeight = lptme.getPagerHeight();
                // The display name is the size string, not the template name from getName.
                vo.modelName = String.format("%s*%s", lptme.getPagerWidth(), lptme.getPagerHeight());
                map.put(key, vo);
                list.add(vo);
            }
        }
        return list;
    }

    /**
     * Returns a new list filled from values(), so callers can add to or remove from it without
     * affecting the enum.
     */
    public static List<LabelPriceTagModelEnum> getList() {
        List<LabelPriceTagModelEnum> list = Lists.newArrayList();
        for(LabelPriceTagModelEnum lptme : values()){
            list.add(lptme);
        }
        return list;
    }
}
