/*
 * One store listed at device login: its id and name, a business type, and two int counts,
 * viceCashierNum and mainNum.
 */
package com.norrilio.model.http.entity;

public class DeviceLoginStore {

    public int storeId;
    public String storeName;
    public int viceCashierNum;
    public int businessType;
    public int mainNum;

    @Override
    public String toString() {
        return "DeviceLoginStore{" +
                "storeId=" + storeId +
                ", storeName='" + storeName + '\'' +
                ", viceCashierNum=" + viceCashierNum +
                ", businessType=" + businessType +
                ", mainNum=" + mainNum +
                '}';
    }
}
