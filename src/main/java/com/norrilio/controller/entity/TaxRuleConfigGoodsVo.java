/*
 * Links one goods item, by id and name, to a tax rule through configId; only toString has code.
 */
package com.norrilio.controller.entity;

public class TaxRuleConfigGoodsVo {

    public long configId;
    public String goodsId;
    public String goodsName;

    @Override
    public String toString() {
        return "TaxRuleConfigGoodsVo{" +
                "configId=" + configId +
                ", goodsId='" + goodsId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                '}';
    }
}
