/*
 * Records one value-added service entry for a store, with price, payment channel, validity, usage
 * counts and country code. The service* fields describe the service itself, while
 * storeServiceUsedCount and storeServiceValidtyPeriod hold the figures on the store side. state
 * and notifyPosFlag are int codes, and isRead is a boolean; none of their values are defined here.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "SystemValueAddedServiceRecord")
public class SystemValueAddedServiceRecord {

    @DField
    @Id
    public long id;//主键ID

    @DField
    public int storeId;//店铺ID

    @DField
    public double price;//价格

    @DField
    public long serviceId;//serviceId

    @DField
    public String serviceName;//serviceName

    @DField
    public String serviceType;//Vouchers、Marketing、ElectronicLabel、Promotion、Insurance、Certificate、Store...

    /**
     * Counts units of the kind named by servicePeriodUnit, so the two fields must be read together
     * to get a duration.
     */
    @DField
    public int serviceValidityPeriod;//serviceValidityPeriod

    @DField
    public String servicePeriodUnit;//servicePeriodUnit

    @DField
    public int serviceUsedCount;//serviceUsedCount

    @DField
    public int storeServiceUsedCount;//storeServiceUsedCount

    /**
     * A String, while serviceValidityPeriod is an int, so the two cannot be compared without
     * parsing.
     */
    @DField
    public String storeServiceValidtyPeriod;//storeServiceValidtyPeriod

    @DField
    public String serviceProductCode;//serviceProductCode

    @DField
    public String paymentType;//Alicode、Wechat、Httpcode

    @DField
    public int state;//状态

    @DField
    public String createTime;//创建时间yyyy-MM-dd HH:mm:ss

    @DField
    public int notifyPosFlag;//updated

    /**
     * A boolean column, while the other flags in this record are ints; a new instance starts as
     * false.
     */
    @DField
    public boolean isRead;//已读

    @DField
    public String countryCode;

    @Override
    public String toString() {
        return "SystemValueAddedServiceRecord{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", price=" + price +
                ", serviceId=" + serviceId +
                ", serviceName='" + serviceName + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", serviceValidityPeriod=" + serviceValidityPeriod +
                ", servicePeriodUnit='" + servicePeriodUnit + '\'' +
                ", serviceUsedCount=" + serviceUsedCount +
                ", storeServiceUsedCount=" + storeServiceUsedCount +
                ", storeServiceValidtyPeriod='" + storeServiceValidtyPeriod + '\'' +
                ", serviceProductCode='" + serviceProductCode + '\'' +
                ", paymentType='" + paymentType + '\'' +
                ", state=" + state +
                ", createTime='" + createTime + '\'' +
                ", notifyPosFlag=" + notifyPosFlag +
                ", isRead=" + isRead +
                ", countryCode='" + countryCode + '\'' +
                '}';
    }
}
