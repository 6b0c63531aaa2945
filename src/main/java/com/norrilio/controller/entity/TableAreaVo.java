/*
 * Describes one table area: its id and name, the area's room fee, discount rate, service rate and
 * cover charge, and its tables. Only toString has code, and the rates are plain doubles with no
 * range checks here.
 */
package com.norrilio.controller.entity;

import java.util.List;

public class TableAreaVo {
    public String TableAreaID;
    // 作为区域标签列表
    public String TableAreaName;

    /**
     * 包厢费
     */
    public double balconyCost;
    /**
     * 折扣率
     */
    public double discountRate;
    /**
     * 服务费率
     */
    public double serviceRate;
    /**
     * 餐位费
     */
    public double coverCharge;

    /**
     * Tables in this area; null until set, printed through each TableVo's toString, which in turn
     * prints its own bill list.
     */
    public List<TableVo> tableList;

    @Override
    public String toString() {
        return "TableAreaVo{" +
                "TableAreaID='" + TableAreaID + '\'' +
                ", TableAreaName='" + TableAreaName + '\'' +
                ", balconyCost=" + balconyCost +
                ", discountRate=" + discountRate +
                ", serviceRate=" + serviceRate +
                ", coverCharge=" + coverCharge +
                ", tableList=" + tableList +
                '}';
    }
}
