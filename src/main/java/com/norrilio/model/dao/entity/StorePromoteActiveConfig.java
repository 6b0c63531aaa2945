/*
 * Defines one promotion, keyed by a long id. It holds the reward values, the discount and
 * goods-scope codes, the active date and time window, the weekdays it runs on, and flags for
 * custom time settings and automatic activation. Times are kept as formatted Strings, not date
 * types.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("StorePromoteActiveConfig")
public class StorePromoteActiveConfig {
    /**
     * id is a long primitive, so an unset id reads 0.
     */
    @DField
    @Id
    public long id;
    @DField
    public String name;
    @DField
    public double amount; //满减金额
    @DField
    public double discount; //折扣/赠送数量
    @DField
    public int discountType; //优惠类型
    @DField
    public int validGoodsType; //生效商品
    @DField
    public String startTime; //开始时间 yyyy-MM-dd HH:mm:ss
    @DField
    public String endTime; //结束时间
    @DField
    public String createTime;
    @DField
    public int giveNum; //赠送数量
    @DField
    public String week; //1,2,3,4,5,6,7...星期几生效 例如:2,3 表示周二、周三生效
    @DField
    public String dayBeginTime;//yyyy-MM-dd生效时间
    @DField
    public String dayEndTime;//yyyy-MM-dd失效时间

    /**
     * timeCustomSettingFlag starts at 1 on a new config, while autoEffect, as a boolean field,
     * starts false.
     */
    @DField
    public int timeCustomSettingFlag = 1;//是否有自定义时间设置
    @DField
    public boolean autoEffect;//是否已经自动生效了

    @Override
    public String toString() {
        // Times and the week list are printed quoted, as the raw strings they are stored as.
        return "StorePromoteActiveConfig{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", amount=" + amount +
                ", discount=" + discount +
                ", discountType=" + discountType +
                ", validGoodsType=" + validGoodsType +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", createTime='" + createTime + '\'' +
                ", giveNum=" + giveNum +
                ", week='" + week + '\'' +
                ", dayBeginTime='" + dayBeginTime + '\'' +
                ", dayEndTime='" + dayEndTime + '\'' +
                ", timeCustomSettingFlag=" + timeCustomSettingFlag +
                ", autoEffect=" + autoEffect +
                '}';
    }
}
