/*
 * Converts a weight into another unit using the factor of its WeightUnitEnum entry. The conversion
 * applies only when both the weight-scale and weight-unit settings in CommonConfigCache are on.
 */
package com.norrilio.controller.manager;

import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.WeightUnitEnum;
import com.norrilio.util.LogUtils;
import com.norrilio.util.UnitUtils;

/**
 * description: 重量单位转换
 */
public class WeightUnitTransformManager {

    private static final WeightUnitTransformManager mInstance = new WeightUnitTransformManager();

    public static WeightUnitTransformManager getInstance() {
        return mInstance;
    }

    private WeightUnitTransformManager() {
    }

    /**
     * Returns the input unchanged if either switch is off. Otherwise it multiplies by the unit's
     * getKgUnit factor, for example 2.0 with a factor of 0.5 gives 1.0, and passes the product
     * through UnitUtils.decimal3.
     */
    public double transform(String weightUnitId, double weight) {
        LogUtils.d("transform unitId:" + weightUnitId + "  srcValue:" + weight);
        if (!CommonConfigCache.weightScaleSwitch()) {
            return weight;
        }
        if (!CommonConfigCache.weightUnitSwitch()) {
            return weight;
        }
        return UnitUtils.decimal3(weight * WeightUnitEnum.getById(weightUnitId).getKgUnit());
    }
}
