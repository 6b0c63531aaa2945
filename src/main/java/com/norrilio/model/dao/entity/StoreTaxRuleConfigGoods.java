/*
 * Links one goods id, kept as a String, to a tax rule through configId, which refers to the long
 * id of StoreTaxRuleConfig. No field carries Id.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;

@DTable(value = "StoreTaxRuleConfigGoods")
public class StoreTaxRuleConfigGoods {

    @DField
    public long configId;//商品所属的税率配置ID

    @DField
    public String goodsId;//商品Id

    @Override
    public String toString() {
        return "StoreTaxRuleConfigGoods{" +
                "configId=" + configId +
                ", goodsId='" + goodsId + '\'' +
                '}';
    }
}
