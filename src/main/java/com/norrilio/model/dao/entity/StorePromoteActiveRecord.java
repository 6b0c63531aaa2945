/*
 * Stores one promotion result or log line per bill and goods item. It names the config applied and
 * holds the goods quantity, the discount given, and counts of discounted bills per bill, day,
 * month and year. recordCode is the key; the long id is a separate, unkeyed column.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("StorePromoteActiveRecord")
public class StorePromoteActiveRecord {

    @DField
    @Id
    public String recordCode;

    @DField
    public long id; // 活动记录ID

    @DField
    public String billId; // 账单ID

    @DField
    public String type; // 类型 result：营销结果 log：营销日志

    /**
     * configId is a long, matching the type of StorePromoteActiveConfig.id.
     */
    @DField
    public long configId; // 营销活动配置ID

    @DField
    public String configName; //营销活动配置名称

    @DField
    public String goodsId; //菜品ID

    @DField
    public String goodsName; //菜品名称

    @DField
    public double goodsNumber; //菜品数量

    @DField
    public double discount; //优惠金额

    /**
     * The four counters are ints that start at 0 on a new record.
     */
    @DField
    public int billNumber; //优惠账单数量

    @DField
    public int dayNumber; //优惠账单日数量

    @DField
    public int monthNumber; //优惠账单月数量

    @DField
    public int yearNumber; //优惠账单年数量

    @DField
    public String createTime; //记录创建时间

    @Override
    public String toString() {
        // Prints every field in declaration order, quoting the String columns.
        return "StorePromoteActiveRecord{" +
                "recordCode='" + recordCode + '\'' +
                ", id=" + id +
                ", billId='" + billId + '\'' +
                ", type='" + type + '\'' +
                ", configId=" + configId +
                ", configName='" + configName + '\'' +
                ", goodsId='" + goodsId + '\'' +
                ", goodsName='" + goodsName + '\'' +
                ", goodsNumber=" + goodsNumber +
                ", discount=" + discount +
                ", billNumber=" + billNumber +
                ", dayNumber=" + dayNumber +
                ", monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
