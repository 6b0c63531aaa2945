/*
 * Holds a store's settings for one paid add-on service, one row each, in the table
 * StoreValueAddedServiceConfigV2; note that the class name lacks that suffix. Usage count, expiry,
 * open time and update time are all kept per row.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreValueAddedServiceConfigV2")
public class StoreValueAddedServiceConfig {

    @DField
    @Id
    public long id;//主键ID

    @DField
    public String serviceType;//服务类型 Vouchers、Marketing、ElectronicLabel、Promotion、Insurance、Certificate、Store

    /**
     * Any check of remaining uses must test for -1 before comparing counts, because a plain check
     * that the count is greater than 0 would treat unlimited as none left.
     */
    @DField
    public int serviceUsedCount;//使用数量、本月可使用数量：-1表示不限量，>0表示个数

    /**
     * The expiry is a date string with no time part, so it must be parsed or compared as a whole
     * day.
     */
    @DField
    public String serviceTimeout;//Timeout，格式为"yyyy-MM-dd"

    @DField
    public String serviceProductCode;//serviceProductCode

    @DField
    public String updateTime;//更新时间【yyyy-MM-dd HH:mm:ss】

    @DField
    public String countryCode;//国家编码

    @DField
    public String openTime;//【开通时间】

    @Override
    public String toString() {
        return "StoreValueAddedServiceConfig{" +
                "id=" + id +
                ", serviceType='" + serviceType + '\'' +
                ", serviceUsedCount=" + serviceUsedCount +
                ", serviceTimeout='" + serviceTimeout + '\'' +
                ", serviceProductCode='" + serviceProductCode + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", openTime='" + openTime + '\'' +
                '}';
    }
}
