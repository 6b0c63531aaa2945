/*
 * Ties one goods id to a promotion config through configId, which has the same long type as the id
 * of StorePromoteActiveConfig; rows are keyed by configGoodsCode.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("StorePromoteActiveConfigGoods")
public class StorePromoteActiveConfigGoods {
    @DField
    @Id
    public String configGoodsCode;

    @DField
    public long configId;

    @DField
    public String goodsId;

    @Override
    public String toString() {
        // configGoodsCode is printed without quotes, unlike goodsId.
        return "StorePromoteActiveConfigGoods{" +
                "configGoodsCode=" + configGoodsCode +
                ", configId=" + configId +
                ", goodsId='" + goodsId + '\'' +
                '}';
    }
}
