/*
 * Catalogs the weight-label templates. Each constant ties together a type key, a name string
 * resource, the label size in millimetres, a JSON template path and a preview image resource id.
 * get turns a stored key back into a constant and falls back to WEIGHT_4030. getGoodsTagModelList
 * reduces the constants to one entry per paper size, following declaration order.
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
public enum LabelWeightTagModelEnum {

    WEIGHT_4030("WEIGHT_4030", R.string.model_common_40x30, 40, 30, "model/weight/weight_4030.json", R.mipmap.ic_model_weight_40x30),

    WEIGHT_4030_2("WEIGHT_4030_2", R.string.model_common_40x30_2, 40, 30, "model/weight/weight_4030_2.json", R.mipmap.ic_model_weight_40x30_2),

    WEIGHT_6040("WEIGHT_6040", R.string.weight_60x40, 60, 40, "model/weight/weight_6040.json", R.mipmap.ic_model_weight_60x40),

    WEIGHT_7050("WEIGHT_7050", R.string.weight_70x50, 70, 50, "model/weight/weight_7050.json", R.mipmap.ic_model_weight_70x50);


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

    // 模板预览图
    private int templateResId;

    /**
     * Unlike the price-label enum, this one has no background image field, only the preview id.
     */
    LabelWeightTagModelEnum(String type, int nameResId, int pagerWidth, int pagerHeight, String filePath, int templateResId) {
        this.type = type;
        this.nameResId = nameResId;
        this.pagerWidth = pagerWidth;
        this.pagerHeight = pagerHeight;
        this.filePath = filePath;
        this.templateResId = templateResId;
    }

    public String getType() {
        return type;
    }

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

    public int getTemplateResId() {
        return templateResId;
    }

    /**
     * The first match in declaration order wins. Any unmatched key returns WEIGHT_4030, so the
     * result is never null.
     */
    public static LabelWeightTagModelEnum get(String type) {
        for (LabelWeightTagModelEnum lwtme : values()) {
            if (CheckUtils.isEquals(lwtme.type, type)) {
                return lwtme;
            }
        }
        return WEIGHT_4030;
    }

    /**
     * Uses the same first-per-size grouping as the price list. WEIGHT_4030 and WEIGHT_4030_2 share
     * 40*30, so only WEIGHT_4030 appears. The result holds three entries, 40*30, 60*40 and 70*50,
     * each named by its size string, with modelType taken from the first constant of that size.
     */
    public static List<GoodsTagModelVo> getGoodsTagModelList() {
        Map<String, GoodsTagModelVo> map = Maps.newLinkedHashMap();
        List<GoodsTagModelVo> list = Lists.newArrayList();
        for (LabelWeightTagModelEnum lwtme : values()) {
            String key = String.format("%s*%s", lwtme.getPagerWidth(), lwtme.getPagerHeight());
            if (map.get(key) == null) {
                GoodsTagModelVo vo = new GoodsTagModelVo();
                vo.modelType = lwtme.getType();
                vo.paperWidth = lwtme.getPagerWidth();
                vo.paperHeight = lwtme.getPagerHeight();
                vo.modelName = String.format("%s*%s", lwtme.getPagerWidth(), lwtme.getPagerHeight());
                map.put(key, vo);
                list.add(vo);
            }
        }
        return list;
    }
}
