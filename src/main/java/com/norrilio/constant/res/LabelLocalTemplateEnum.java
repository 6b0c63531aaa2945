/*
 * Lists the built-in label templates. Each template pairs a type key and a LabelTypeEnum category
 * id with a 40x30 paper size, a name string resource, an .mpxml layout path and a preview image
 * resource. The static lookups all scan values() in declaration order. One returns a single
 * template, with a fallback for each category. Another returns every template of a category. The
 * third turns a category's templates into one GoodsTagModelVo per distinct paper size.
 */
package com.norrilio.constant.res;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.R;
import com.norrilio.controller.entity.GoodsTagModelVo;
import com.norrilio.support.labelTemplate.LabelTypeEnum;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;
import java.util.Map;

public enum LabelLocalTemplateEnum {
    PART_4030("PART_4030", LabelTypeEnum.PART.getId(), 40, 30, R.string.model_common_40x30_4, "model/label/part_4030.mpxml", R.mipmap.ic_mode_part_40x30),
    PART_4030_2("PART_4030_2", LabelTypeEnum.PART.getId(), 40, 30, R.string.model_common_40x30_4, "model/label/part_4030_2.mpxml", R.mipmap.ic_mode_part_40x30_2),
    TAKEOUT_4030("TAKEOUT_4030", LabelTypeEnum.TAKEOUT.getId(), 40, 30, R.string.model_common_40x30_4, "model/label/takeout_4030.mpxml", R.mipmap.ic_mode_takeout_40x30);

    private String type;

    private String labelType;

    private int pagerWidth;

    private int pagerHeight;

    private int nameResId;

    private String filePath;

    private int templateResId;

    LabelLocalTemplateEnum(String type, String labelType, int pagerWidth, int pagerHeight, int nameResId, String filePath, int templateResId) {
        this.type = type;
        this.labelType = labelType;
        this.pagerWidth = pagerWidth;
        this.pagerHeight = pagerHeight;
        this.nameResId = nameResId;
        this.filePath = filePath;
        this.templateResId = templateResId;
    }

    public String getType() {
        return type;
    }

    public String getLabelType() {
        return labelType;
    }

    public int getPagerWidth() {
        return pagerWidth;
    }

    public int getPagerHeight() {
        return pagerHeight;
    }

    public String getName() {
        return ResUtils.getString(nameResId);
    }

    public String getFilePath() {
        return filePath;
    }

    public int getTemplateResId() {
        return templateResId;
    }

    /**
     * Returns the first template matching both type and labelType, so it never returns null. With
     * no match, it falls back by category: PART gives PART_4030, TAKEOUT gives TAKEOUT_4030, and
     * any other labelType gives PART_4030. For example, ("PART_4030_9", PART id) returns
     * PART_4030.
     */
    public static LabelLocalTemplateEnum getByTypeAndLabelTypeWithDefault(String type, String labelType) {
        for (LabelLocalTemplateEnum labelLocalTemplate : values()) {
            if (CheckUtils.isEquals(type, labelLocalTemplate.type) && CheckUtils.isEquals(labelType, labelLocalTemplate.labelType)) {
                return labelLocalTemplate;
            }
        }
        if (CheckUtils.isEquals(labelType, LabelTypeEnum.PART.getId())) {
            return LabelLocalTemplateEnum.PART_4030;
        }
        if (CheckUtils.isEquals(labelType, LabelTypeEnum.TAKEOUT.getId())) {
            return LabelLocalTemplateEnum.TAKEOUT_4030;
        }
        return LabelLocalTemplateEnum.PART_4030;
    }

    /**
     * Filters on labelType alone; there is no type parameter. With no match it returns an empty
     * list.
     */
    public static List<LabelLocalTemplateEnum> getByTypeAndLabelType(String labelType) {
        List<LabelLocalTemplateEnum> list = Lists.newArrayList();
        for (LabelLocalTemplateEnum labelLocalTemplate : values()) {
            if (CheckUtils.isEquals(labelType, labelLocalTemplate.labelType)) {
                list.add(labelLocalTemplate);
            }
        }
        return list;
    }

    /**
     * The map serves only to drop repeats by paper size, so the first template declared for each
     * size wins. For PART, both templates are 40x30, so only PART_4030 produces a VO, with
     * modelType "PART_4030" and modelName "40*30".
     */
    public static List<GoodsTagModelVo> getGoodsTagModelList(String labelType) {
        Map<String, GoodsTagModelVo> map = Maps.newLinkedHashMap();
        List<GoodsTagModelVo> list = Lists.newArrayList();
        for (LabelLocalTemplateEnum labelLocalTemplate : values()) {
            if (CheckUtils.isEquals(labelType, labelLocalTemplate.getLabelType())) {
                // Key built from width and height, for example "40*30"; the same text is reused as
                // modelName below.
                String key = String.format("%s*%s", labelLocalTemplate.getPagerWidth(), labelLocalTemplate.getPagerHeight());
                if (map.get(key) == null) {
                    GoodsTagModelVo goodsTagModelVo = new GoodsTagModelVo();
                    goodsTagModelVo.modelType = labelLocalTemplate.getType();
                    goodsTagModelVo.paperWidth = labelLocalTemplate.getPagerWidth();
                    goodsTagModelVo.paperHeight = labelLocalTemplate.getPagerHeight();
                    goodsTagModelVo.modelName = String.format("%s*%s", labelLocalTemplate.getPagerWidth(), labelLocalTemplate.getPagerHeight());
                    map.put(key, goodsTagModelVo);
                    list.add(goodsTagModelVo);
                }
            }
        }
        return list;
    }
}
