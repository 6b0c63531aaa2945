/*
 * Plain holder for one value-added service product: code and type, validity period with its unit,
 * used count, current and original price, product type and payment details. setList nests further
 * configs of the same type, forming a tree.
 */
package com.norrilio.model.http.entity;

import java.util.List;

public class ValueAddedServiceConfig {

    public long id;
    public String serviceProductCode;
    public String serviceType;
    public int serviceValidityPeriod;
    public String servicePeriodUnit;
    public int serviceUsedCount;
    public double price;
    public double originalPrice;
    public int productType;
    public String payUrl;
    public String billId;
    public Integer payStoreId;

    /**
     * toString recurses into each child here, so its output grows with the whole nested tree.
     */
    public List<ValueAddedServiceConfig> setList;

    @Override
    public String toString() {
        return "ValueAddedServiceConfig{" +
                "id=" + id +
                ", serviceProductCode='" + serviceProductCode + '\'' +
                ", serviceType='" + serviceType + '\'' +
                ", serviceValidityPeriod=" + serviceValidityPeriod +
                ", servicePeriodUnit='" + servicePeriodUnit + '\'' +
                ", serviceUsedCount=" + serviceUsedCount +
                ", price=" + price +
                ", originalPrice=" + originalPrice +
                ", productType=" + productType +
                ", payUrl='" + payUrl + '\'' +
                ", billId='" + billId + '\'' +
                ", payStoreId=" + payStoreId +
                ", setList=" + setList +
                '}';
    }
}
