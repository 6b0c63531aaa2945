/*
 * Holds the editable text slots for each local weight and price label model. Each constant links a
 * slot number to a model type string taken from LabelWeightTagModelEnum or LabelPriceTagModelEnum.
 * It also carries a title and hint string resource, and sometimes a fixed text resource or a list
 * of preset choices read from a string-array resource. getList(modelType) collects the slots of
 * one model in declaration order, so the order of the constants here is the order callers receive.
 * Titles, hints and texts are resolved through ResUtils on every getter call. Preset lists are
 * built once, when the enum class is first initialized, because constructor arguments are
 * evaluated then.
 */
package com.norrilio.constant.res;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * Position numbers are unique only within one model type: 11 recurs across many models, and
 * WEIGHT_4030_2 uses 2. Within a model the numbers rise by one in declaration order, for example
 * 11 to 17 for PRICE_4060.
 */
public enum LabelLocalPositionEnum {

    /**
     * WEIGHT_4030_2
     */
    WEIGHT_4030_2_P1(2, LabelWeightTagModelEnum.WEIGHT_4030_2.getType(), R.string.custom, R.string.input_custom_content),
    /**
     * WEIGHT_6040
     */
    WEIGHT_6040_P1(11, LabelWeightTagModelEnum.WEIGHT_6040.getType(), R.string.date_arrive_index, R.string.input_custom_content),
    /**
     *
     * WEIGHT_7050
     */
    WEIGHT_7050_P1(11, LabelWeightTagModelEnum.WEIGHT_7050.getType(), R.string.pack_index, R.string.input_custom_content),
    /**
     * P2 and P3 share the same custom title and hint, so the position number is the only thing
     * that tells these two slots apart.
     */
    WEIGHT_7050_P2(12, LabelWeightTagModelEnum.WEIGHT_7050.getType(), R.string.custom, R.string.input_custom_content),
    WEIGHT_7050_P3(13, LabelWeightTagModelEnum.WEIGHT_7050.getType(), R.string.custom, R.string.input_custom_content),

    /**
     * PRICE_4030
     */
    PRICE_4030_P1(11, LabelPriceTagModelEnum.PRICE_4030.getType(), R.string.tag_model_title_9, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_9))),
    /**
     * Each Lists.newArrayList call here copies a string array into its own ArrayList. Constants
     * that name the same array resource, such as tag_model_content_14, still hold separate list
     * instances.
     */
    PRICE_4030_P2(12, LabelPriceTagModelEnum.PRICE_4030.getType(), R.string.tag_model_title_14, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_14))),
    PRICE_4030_P3(13, LabelPriceTagModelEnum.PRICE_4030.getType(), R.string.tag_model_title_10, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_10))),
    PRICE_4030_P4(14, LabelPriceTagModelEnum.PRICE_4030.getType(), R.string.tag_model_title_11, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_11))),
    /**
     * Built without a preset list, so getRecordList returns null for this slot, while P1 to P4 of
     * the same model return lists.
     */
    PRICE_4030_P5(15, LabelPriceTagModelEnum.PRICE_4030.getType(), R.string.tag_model_title_12, R.string.input_custom_content
    ),

    /**
     * PRICE_4030_2
     */
    PRICE_4030_2_P1(11, LabelPriceTagModelEnum.PRICE_4030_2.getType(), R.string.tag_model_title_14, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_14))),
    PRICE_4030_2_P2(12, LabelPriceTagModelEnum.PRICE_4030_2.getType(), R.string.tag_model_title_10, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_10))),
    PRICE_4030_2_P3(13, LabelPriceTagModelEnum.PRICE_4030_2.getType(), R.string.tag_model_title_11, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_11))),
    PRICE_4030_2_P4(14, LabelPriceTagModelEnum.PRICE_4030_2.getType(), R.string.tag_model_title_5, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_5))),

    /**
     * PRICE_4030_3
     */
    PRICE_4030_3_P1(11, LabelPriceTagModelEnum.PRICE_4030_3.getType(), R.string.tag_model_title_19, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.washing_array))),
    PRICE_4030_3_P2(12, LabelPriceTagModelEnum.PRICE_4030_3.getType(), R.string.tag_model_title_16, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.fabric_array))),

    /**
     * PRICE_4030_5
     */
    PRICE_4030_5_P1(11, LabelPriceTagModelEnum.PRICE_4030_5.getType(), R.string.tag_model_title_9, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_9))),
    PRICE_4030_5_P2(12, LabelPriceTagModelEnum.PRICE_4030_5.getType(), R.string.tag_model_title_14, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_14))),
    PRICE_4030_5_P3(13, LabelPriceTagModelEnum.PRICE_4030_5.getType(), R.string.tag_model_title_10, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_10))),

    /**
     * PRICE_5030
     */
    PRICE_5030_P1(11, LabelPriceTagModelEnum.PRICE_5030.getType(), R.string.tag_model_title_9, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_9))),
    PRICE_5030_P2(12, LabelPriceTagModelEnum.PRICE_5030.getType(), R.string.tag_model_title_14, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_14))),
    PRICE_5030_P3(13, LabelPriceTagModelEnum.PRICE_5030.getType(), R.string.tag_model_title_10, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_10))),
    PRICE_5030_P4(14, LabelPriceTagModelEnum.PRICE_5030.getType(), R.string.tag_model_title_11, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_11))),
    PRICE_5030_P5(15, LabelPriceTagModelEnum.PRICE_5030.getType(), R.string.tag_model_title_12, R.string.input_custom_content
    ),

    /**
     * PRICE_7050
     */
    PRICE_7050_P1(11, LabelPriceTagModelEnum.PRICE_7050.getType(), R.string.tag_model_title_9, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_9))),
    PRICE_7050_P2(12, LabelPriceTagModelEnum.PRICE_7050.getType(), R.string.tag_model_title_14, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_14))),
    PRICE_7050_P3(13, LabelPriceTagModelEnum.PRICE_7050.getType(), R.string.tag_model_title_10, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_10))),
    PRICE_7050_P4(14, LabelPriceTagModelEnum.PRICE_7050.getType(), R.string.tag_model_title_11, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_11))),
    PRICE_7050_P5(15, LabelPriceTagModelEnum.PRICE_7050.getType(), R.string.tag_model_title_12, R.string.input_custom_content
    ),
    /**
     * PRICE_7050_2
     */
    PRICE_7050_2_P1(11, LabelPriceTagModelEnum.PRICE_7050_2.getType(), R.string.tag_model_title_7, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_7))),
    PRICE_7050_2_P2(12, LabelPriceTagModelEnum.PRICE_7050_2.getType(), R.string.tag_model_title_13, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_13))),
    /**
     * The one slot of PRICE_7050_2 with no preset list, so callers get null from getRecordList
     * between two slots that do have lists.
     */
    PRICE_7050_2_P3(13, LabelPriceTagModelEnum.PRICE_7050_2.getType(), R.string.tag_model_title_4, R.string.input_custom_content),
    PRICE_7050_2_P4(14, LabelPriceTagModelEnum.PRICE_7050_2.getType(), R.string.tag_model_title_14, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_14))),
    /**
     * Uses the five-int constructor, so goods_price_tag becomes this slot's textResId and getText
     * returns a string here, unlike the slots built with a list.
     */
    PRICE_7050_2_P5(15, LabelPriceTagModelEnum.PRICE_7050_2.getType(), R.string.custom, R.string.input_custom_content, R.string.goods_price_tag
    ),

    /**
     * PRICE_7050_3
     */
    PRICE_7050_3_P1(11, LabelPriceTagModelEnum.PRICE_7050_3.getType(), R.string.tag_model_title_7, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_7))),
    PRICE_7050_3_P2(12, LabelPriceTagModelEnum.PRICE_7050_3.getType(), R.string.tag_model_title_13, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_13))),
    PRICE_7050_3_P3(13, LabelPriceTagModelEnum.PRICE_7050_3.getType(), R.string.tag_model_title_4, R.string.input_custom_content),
    PRICE_7050_3_P4(14, LabelPriceTagModelEnum.PRICE_7050_3.getType(), R.string.tag_model_title_14, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_14))),
    /**
     * Same layout as PRICE_7050_2_P5: the only slot of this model with a fixed text, via
     * goods_price_tag.
     */
    PRICE_7050_3_P5(15, LabelPriceTagModelEnum.PRICE_7050_3.getType(), R.string.custom, R.string.input_custom_content, R.string.goods_price_tag
    ),

    /**
     * PRICE_4070
     */
    PRICE_4070_P1(11, LabelPriceTagModelEnum.PRICE_4070.getType(), R.string.tag_model_title_15, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.style_array))),
    PRICE_4070_P2(12, LabelPriceTagModelEnum.PRICE_4070.getType(), R.string.tag_model_title_16, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.fabric_array))),
    PRICE_4070_P3(13, LabelPriceTagModelEnum.PRICE_4070.getType(), R.string.tag_model_title_17, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.grade_array))),
    PRICE_4070_P4(14, LabelPriceTagModelEnum.PRICE_4070.getType(), R.string.tag_model_title_18, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_18))),
    PRICE_4070_P5(15, LabelPriceTagModelEnum.PRICE_4070.getType(), R.string.tag_model_title_19, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.washing_array))),
    PRICE_4070_P6(16, LabelPriceTagModelEnum.PRICE_4070.getType(), R.string.tag_model_title_20, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_20))),

    /**
     * PRICE_3070
     */
    PRICE_3070_P1(11, LabelPriceTagModelEnum.PRICE_3070.getType(), R.string.tag_model_title_15, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.style_array))),
    PRICE_3070_P2(12, LabelPriceTagModelEnum.PRICE_3070.getType(), R.string.tag_model_title_16, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.fabric_array))),
    PRICE_3070_P3(13, LabelPriceTagModelEnum.PRICE_3070.getType(), R.string.tag_model_title_17, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.grade_array))),
    PRICE_3070_P4(14, LabelPriceTagModelEnum.PRICE_3070.getType(), R.string.tag_model_title_18, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_18))),
    PRICE_3070_P5(15, LabelPriceTagModelEnum.PRICE_3070.getType(), R.string.tag_model_title_19, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.washing_array))),
    PRICE_3070_P6(16, LabelPriceTagModelEnum.PRICE_3070.getType(), R.string.tag_model_title_20, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_20))),


    /**
     * PRICE_7038
     */
    PRICE_7038_P1(11, LabelPriceTagModelEnum.PRICE_7038.getType(), R.string.tag_model_title_7, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_7))),
    /**
     * Unlike the other price slots, the preset choices here come from menu_unit_array, paired with
     * the unit2 title.
     */
    PRICE_7038_P2(12, LabelPriceTagModelEnum.PRICE_7038.getType(), R.string.unit2, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.menu_unit_array))),
    PRICE_7038_P3(13, LabelPriceTagModelEnum.PRICE_7038.getType(), R.string.tag_model_title_13, R.string.input_custom_content,
            Lists.newArrayList(ResUtils.getStringArray(R.array.tag_model_content_13))),


    /**
     * PRICE_4060
     */
    PRICE_4060_P1(11, LabelPriceTagModelEnum.PRICE_4060.getType(), R.string.brand, R.string.input_custom_content),
    /**
     * None of the PRICE_4060 family slots get a preset list, so getRecordList is null for all of
     * them, and getText is null because textResId stays 0.
     */
    PRICE_4060_P2(12, LabelPriceTagModelEnum.PRICE_4060.getType(), R.string.tag_model_title_7, R.string.input_custom_content),
    PRICE_4060_P3(13, LabelPriceTagModelEnum.PRICE_4060.getType(), R.string.inspector, R.string.input_custom_content),
    PRICE_4060_P4(14, LabelPriceTagModelEnum.PRICE_4060.getType(), R.string.tag_model_title_13, R.string.input_custom_content),
    PRICE_4060_P5(15, LabelPriceTagModelEnum.PRICE_4060.getType(), R.string.tag_model_title_2, R.string.input_custom_content),
    PRICE_4060_P6(16, LabelPriceTagModelEnum.PRICE_4060.getType(), R.string.safety_class, R.string.input_custom_content),
    PRICE_4060_P7(17, LabelPriceTagModelEnum.PRICE_4060.getType(), R.string.executive_standard, R.string.input_custom_content),

    /**
     * PRICE_4060_2
     */
    PRICE_4060_2_P1(11, LabelPriceTagModelEnum.PRICE_4060_2.getType(), R.string.executive_standard, R.string.input_custom_content),
    PRICE_4060_2_P2(12, LabelPriceTagModelEnum.PRICE_4060_2.getType(), R.string.safety_class, R.string.input_custom_content),

    /**
     * PRICE_4060_3
     */
    PRICE_4060_3_P1(11, LabelPriceTagModelEnum.PRICE_4060_3.getType(), R.string.brand2, R.string.input_custom_content),
    PRICE_4060_3_P2(12, LabelPriceTagModelEnum.PRICE_4060_3.getType(), R.string.ingredient, R.string.input_custom_content),
    PRICE_4060_3_P3(13, LabelPriceTagModelEnum.PRICE_4060_3.getType(), R.string.executive_standard, R.string.input_custom_content),
    PRICE_4060_3_P4(14, LabelPriceTagModelEnum.PRICE_4060_3.getType(), R.string.safe_type, R.string.input_custom_content),
    PRICE_4060_3_P5(15, LabelPriceTagModelEnum.PRICE_4060_3.getType(), R.string.manufacturer, R.string.input_custom_content),
    PRICE_4060_3_P6(16, LabelPriceTagModelEnum.PRICE_4060_3.getType(), R.string.tag_model_title_12, R.string.input_custom_content),
    PRICE_4060_3_P7(17, LabelPriceTagModelEnum.PRICE_4060_3.getType(), R.string.phone, R.string.input_custom_content),

    /**
     * PRICE_4060_4
     */
    PRICE_4060_4_P1(11, LabelPriceTagModelEnum.PRICE_4060_4.getType(), R.string.brand, R.string.input_custom_content),
    PRICE_4060_4_P2(12, LabelPriceTagModelEnum.PRICE_4060_4.getType(), R.string.inspector, R.string.input_custom_content),
    PRICE_4060_4_P3(13, LabelPriceTagModelEnum.PRICE_4060_4.getType(), R.string.level, R.string.input_custom_content),
    PRICE_4060_4_P4(14, LabelPriceTagModelEnum.PRICE_4060_4.getType(), R.string.fabric_ingredient, R.string.input_custom_content),
    PRICE_4060_4_P5(15, LabelPriceTagModelEnum.PRICE_4060_4.getType(), R.string.lining_ingredient, R.string.input_custom_content),
    PRICE_4060_4_P6(16, LabelPriceTagModelEnum.PRICE_4060_4.getType(), R.string.executive_standard, R.string.input_custom_content),
    PRICE_4060_4_P7(17, LabelPriceTagModelEnum.PRICE_4060_4.getType(), R.string.safety_class, R.string.input_custom_content),
    PRICE_4060_4_P8(18, LabelPriceTagModelEnum.PRICE_4060_4.getType(), R.string.washing, R.string.input_custom_content),

    /**
     * PRICE_4090
     */
    PRICE_4090_P1(11, LabelPriceTagModelEnum.PRICE_4090.getType(), R.string.brand2, R.string.input_custom_content),
    PRICE_4090_P2(12, LabelPriceTagModelEnum.PRICE_4090.getType(), R.string.manufacturer2, R.string.input_custom_content),
    PRICE_4090_P3(13, LabelPriceTagModelEnum.PRICE_4090.getType(), R.string.tag_model_title_12, R.string.input_custom_content),
    PRICE_4090_P4(14, LabelPriceTagModelEnum.PRICE_4090.getType(), R.string.zip_code, R.string.input_custom_content),
    PRICE_4090_P5(15, LabelPriceTagModelEnum.PRICE_4090.getType(), R.string.quality, R.string.input_custom_content),
    PRICE_4090_P6(16, LabelPriceTagModelEnum.PRICE_4090.getType(), R.string.tag_model_title_18, R.string.input_custom_content),
    PRICE_4090_P7(17, LabelPriceTagModelEnum.PRICE_4090.getType(), R.string.safety_class, R.string.input_custom_content),
    PRICE_4090_P8(18, LabelPriceTagModelEnum.PRICE_4090.getType(), R.string.executive_standard, R.string.input_custom_content),
    /**
     * PRICE_4090 has nine slots, 11 through 19, and is the last model; the semicolon ends the
     * constant list.
     */
    PRICE_4090_P9(19, LabelPriceTagModelEnum.PRICE_4090.getType(), R.string.mark_code, R.string.input_custom_content);

    /**
     * Slot number returned by getPosition; it is meaningful only together with modelType.
     */
    private int position;

    /**
     * Set by every constructor and read by getHint; all constants here pass input_custom_content.
     */
    private int hintResId;

    /**
     * Compared against the requested type in getList; every constant fills it from a getType()
     * call on a model enum.
     */
    private String modelType;

    /**
     * Read by getTitle; several slots reuse custom or tag_model_title_* resources across different
     * models.
     */
    private int titleResId;

    /**
     * Stays 0 unless the five-int constructor sets it. getText treats any value of 0 or below as
     * no text.
     */
    private int textResId;

    /**
     * Null for constants built without a list. getRecordList returns this instance as is, so a
     * change a caller makes to it is seen by every later caller in the same process.
     */
    private List<String> recordList;

    LabelLocalPositionEnum(int position, int hintResId) {
        this.position = position;
        this.hintResId = hintResId;
    }

    /**
     * Leaves recordList null and textResId 0, so these slots are free text with no preset choices
     * and no fixed text.
     */
    LabelLocalPositionEnum(int position, String modelType, int titleResId, int hintResId) {
        this.position = position;
        this.modelType = modelType;
        this.titleResId = titleResId;
        this.hintResId = hintResId;
    }

    /**
     * Used only where a slot shows a fixed text resource next to its title and hint; recordList
     * stays null.
     */
    LabelLocalPositionEnum(int position, String modelType, int titleResId, int hintResId, int textResId) {
        this.position = position;
        this.modelType = modelType;
        this.titleResId = titleResId;
        this.hintResId = hintResId;
        this.textResId = textResId;
    }

    /**
     * Used for slots that offer preset choices; textResId stays 0, so getText returns null for
     * them.
     */
    LabelLocalPositionEnum(int position, String modelType, int titleResId, int hintResId, List<String> recordList) {
        this.position = position;
        this.modelType = modelType;
        this.titleResId = titleResId;
        this.hintResId = hintResId;
        this.recordList = recordList;
    }


    public int getPosition() {
        return position;
    }

    /**
     * Looked up through ResUtils on each call rather than stored, so nothing resolved is cached in
     * the enum.
     */
    public String getHint() {
        return ResUtils.getString(hintResId);
    }

    public String getTitle() {
        return ResUtils.getString(titleResId);
    }

    /**
     * The guard avoids resolving id 0. For example, PRICE_7050_2_P5 returns the goods_price_tag
     * string, while PRICE_4030_P1 has textResId 0 and yields null.
     */
    public String getText() {
        return this.textResId <= 0 ? null : ResUtils.getString(textResId);
    }

    /**
     * Returns null for slots declared without a preset list, for example PRICE_4030_P5 and all
     * PRICE_4060 family slots, so callers must check before iterating.
     */
    public List<String> getRecordList() {
        return recordList;
    }

    /**
     * Scans values() linearly, so results keep declaration order. For example, the PRICE_7050_2
     * type yields five constants with positions 11 to 15. A type that matches no constant gives an
     * empty new list, not null.
     */
    public static List<LabelLocalPositionEnum> getList(String modelType){
        List<LabelLocalPositionEnum> list = Lists.newArrayList();

        for (LabelLocalPositionEnum labelLocalPosition : values()) {
            if(    CheckUtils.isEquals(labelLocalPosition.modelType, modelType)) {
                list.add(labelLocalPosition);
            }
        }

        return list;
    }
}
