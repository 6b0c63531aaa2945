/*
 * Tax rule creation request: the tax type and rate, a goods-scope type, and a list of goods ids.
 */
package com.norrilio.controller.entity.taxSetting;

import java.util.List;

public class RuleConfigAddVo {
    public List<String> goodsIdList;
    public double taxRate;
    public int taxType;
    public int validGoodsType;

    /**
     * Lists the fields in a different order from their declarations; a null goodsIdList prints as
     * null.
     */
    @Override
    public String toString() {
        return "RuleConfigAddVo{" +
                "taxType=" + taxType +
                ", taxRate=" + taxRate +
                ", validGoodsType=" + validGoodsType +
                ", goodsIdList=" + goodsIdList +
                '}';
    }
}
