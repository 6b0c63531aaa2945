/*
 * Two counts summarising packaging-fee configuration, both 0 until set.
 */
package com.norrilio.model.http.entity;

public class MenuPackageFeeConfigCollect {
    // 非0的总数量
    public int totalCount;
    // 非0的sku数量
    public int setCount;
}
