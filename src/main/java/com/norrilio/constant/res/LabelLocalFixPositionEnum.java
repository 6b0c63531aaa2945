/*
 * Records fixed text items placed at set positions on label templates. Each constant ties a
 * position number to a template model type, taken from the weight or price tag model enums, and to
 * a string resource. getList gathers every constant whose model type equals the given one, so a
 * template's fixed texts are fetched by type rather than by constant name, and getText resolves
 * each text when called.
 */
package com.norrilio.constant.res;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public enum LabelLocalFixPositionEnum {

    /** --------------------------------------------称重标签模板固定文本位置记录------------------------------------------------- **/

    WEIGHT_7050_P1(101, LabelWeightTagModelEnum.WEIGHT_7050.getType(), R.string.weight_index),

    /**
     * Position numbers restart for each model: 101 and 102 appear under many models, so a position
     * only has meaning together with modelType.
     */
    WEIGHT_7050_P2(102, LabelWeightTagModelEnum.WEIGHT_7050.getType(), R.string.amount_index),

    /** --------------------------------------------价格标签固定文本------------------------------------------------- **/
    PRICE_SIMPLE_4030_3_P1(11, LabelPriceTagModelEnum.PRICE_SIMPLE_4030_3.getType(), R.string.price_7050_2_fix_text_1),

    /** --------------------------------------------价格标签固定文本------------------------------------------------- **/
    PRICE_7050_2_P1(101, LabelPriceTagModelEnum.PRICE_7050_2.getType(), R.string.price_7050_2_fix_text_1),
    PRICE_7050_2_P2(102, LabelPriceTagModelEnum.PRICE_7050_2.getType(), R.string.price_7050_2_fix_text_2),
    PRICE_7050_2_P3(103, LabelPriceTagModelEnum.PRICE_7050_2.getType(), R.string.price_7050_2_fix_text_3),
    PRICE_7050_2_P4(104, LabelPriceTagModelEnum.PRICE_7050_2.getType(), R.string.price_7050_2_fix_text_3),

    /** --------------------------------------------价格标签固定文本------------------------------------------------- **/
    PRICE_7050_3_P1(101, LabelPriceTagModelEnum.PRICE_7050_3.getType(), R.string.price_7050_2_fix_text_1),
    /**
     * PRICE_7050_3 uses only the first two of those texts, at positions 101 and 102.
     */
    PRICE_7050_3_P2(102, LabelPriceTagModelEnum.PRICE_7050_3.getType(), R.string.price_7050_2_fix_text_2),

    /** --------------------------------------------价格标签固定文本------------------------------------------------- **/
    PRICE_4070_P1(101, LabelPriceTagModelEnum.PRICE_4070.getType(), R.string.price_7050_2_fix_text_1),
    PRICE_4070_P2(102, LabelPriceTagModelEnum.PRICE_4070.getType(), R.string.price_7050_2_fix_text_2),

    /** --------------------------------------------价格标签固定文本------------------------------------------------- **/
    PRICE_3070_P1(101, LabelPriceTagModelEnum.PRICE_3070.getType(), R.string.price_7050_2_fix_text_1),
    PRICE_3070_P2(102, LabelPriceTagModelEnum.PRICE_3070.getType(), R.string.price_7050_2_fix_text_2),

    /** --------------------------------------------价格标签固定文本------------------------------------------------- **/
    PRICE_7038_P1(101, LabelPriceTagModelEnum.PRICE_7038.getType(), R.string.price_7050_2_fix_text_1),
    /**
     * PRICE_7038 follows the PRICE_7050_2 layout, with four texts at positions 101 to 104 that
     * reuse the same resources.
     */
    PRICE_7038_P2(102, LabelPriceTagModelEnum.PRICE_7038.getType(), R.string.price_7050_2_fix_text_2),
    PRICE_7038_P3(103, LabelPriceTagModelEnum.PRICE_7038.getType(), R.string.price_7050_2_fix_text_3),
    PRICE_7038_P4(104, LabelPriceTagModelEnum.PRICE_7038.getType(), R.string.price_7050_2_fix_text_3),

    /** ------------------------------------------合格证标签固定文本--------------------------------------------------- **/
    PRICE_4060_2_P1(101, LabelPriceTagModelEnum.PRICE_4060_2.getType(), R.string.certificate),

    /** ------------------------------------------合格证标签固定文本--------------------------------------------------- **/
    PRICE_4060_3_P1(101, LabelPriceTagModelEnum.PRICE_4060_3.getType(), R.string.certificate),

    /** ------------------------------------------合格证标签固定文本--------------------------------------------------- **/
    PRICE_4060_4_P1(101, LabelPriceTagModelEnum.PRICE_4060_4.getType(), R.string.certificate),

    /** --------------------------------------------价格标签固定文本------------------------------------------------- **/
    PRICE_4090_P1(101, LabelPriceTagModelEnum.PRICE_4090.getType(), R.string.retail_price_index),
    ;

    private int position;
    /**
     * Holds the String returned by the model enum's getType() when this enum initializes; getList
     * matches against it.
     */
    private String modelType;
    private int textResId;

    LabelLocalFixPositionEnum(int position, String modelType, int textResId) {
        this.position = position;
        this.modelType = modelType;
        this.textResId = textResId;
    }

    public int getPosition() {
        return this.position;
    }

    public String getText() {
        return ResUtils.getString(textResId);
    }


    /**
     * Builds a new list on each call by scanning values() in declaration order, so for
     * PRICE_7050_2 it holds P1 to P4, with positions 101 to 104, in that order.
     */
    public static List<LabelLocalFixPositionEnum> getList(String modelType) {
        List<LabelLocalFixPositionEnum> list = Lists.newArrayList();
        for (LabelLocalFixPositionEnum llfpe : values()) {
            // CheckUtils.isEquals compares the stored type with the argument, and every constant
            // whose type matches is added, not only the first.
            if (CheckUtils.isEquals(llfpe.modelType, modelType)) {
                list.add(llfpe);
            }

        }
        // A model type that matches nothing yields an empty list, never null.
        return list;
    }
}
