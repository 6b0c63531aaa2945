/*
 * Tracks one sales limit plan for a menu item and unit price code, keyed by planCode. It holds the
 * planned, sold and remaining quantities, the sold-out flag, and the last sale, sold-out, creation
 * and update times.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreMenuSalesLimitPlan")
public class StoreMenuSalesLimitPlan {
    @Id
    @DField
    public String planCode; // 主键
    @DField
    public String menuId; // 商品id
    @DField
    public String menuUnitPriceCode; // 商品加价属性：itemid
    /**
     * The quantities here and below are doubles, so fractional amounts such as 0.5 fit.
     */
    @DField
    public double salesNumber; // 销售数量
    @DField
    public double remainNumber; // 剩余数量
    @DField
    public double planNumber; // 计划数量
    @DField
    public String lastSalesTime; // 最后销售时间
    /**
     * An int flag with 1 meaning sold out per its note; the moment it happened is kept apart in
     * salesOutTime.
     */
    @DField
    public int salesOutState; // 是否售罄：1 是
    @DField
    public String salesOutTime; // 售罄时间
    @DField
    public String createTime; // 创建时间
    @DField
    public String lastUpdateTime; // 最后更新时间

    @Override
    public String toString() {
        return "StoreMenuSalesLimitPlan{" +
                "planCode='" + planCode + '\'' +
                ", menuId='" + menuId + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", salesNumber=" + salesNumber +
                ", remainNumber=" + remainNumber +
                ", planNumber=" + planNumber +
                ", lastSalesTime='" + lastSalesTime + '\'' +
                ", salesOutState=" + salesOutState +
                ", salesOutTime='" + salesOutTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                '}';
    }
}
