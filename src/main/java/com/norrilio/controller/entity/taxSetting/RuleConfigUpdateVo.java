/*
 * Tax rule update request: the same fields as rule creation, plus the id of the rule being
 * changed.
 */
package com.norrilio.controller.entity.taxSetting;

import java.util.List;

public class RuleConfigUpdateVo {
    public List<String> goodsIdList;
    public long id;
    public double taxRate;
    public int taxType;
    public int validGoodsType;

    /**
     * Prints the id first, then the rule fields, with the goods list rendered through
     * List.toString.
     */
    @Override
    public String toString() {
        return "RuleConfigUpdateVo{" +
                "id=" + id +
                ", taxType=" + taxType +
                ", taxRate=" + taxRate +
                ", validGoodsType=" + validGoodsType +
                ", goodsIdList=" + goodsIdList +
                '}';
    }
}
