/*
 * Logs one change to a deposited item's quantity: the store and order it belongs to, the menu item
 * and unit, the quantity before, the change and the quantity after, a type, a remark, the operator
 * and the time.
 */
package com.norrilio.model.http.entity;

public class DepositNumberChangeRecord {

    public long id;
    /**
     * A long here, while most of these entities hold storeId as an int.
     */
    public long storeId;
    public long orderId;
    public String menuId;
    public String menuName;
    public String menuUnitPriceCode;
    public String menuUnitName;
    /**
     * The before, change and after quantities are stored as received. None is computed from the
     * others in this class, so all three must arrive filled in.
     */
    public double changeBeforeNumber;
    public double changeNumber;
    public double changeAfterNumber;
    public int type;
    public String remark;
    public String userId;
    public String userName;
    public String createTime;
    public String storeName;

    /**
     * Prints every field, including storeName last.
     */
    @Override
    public String toString() {
        return "DepositNumberChangeRecord{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", orderId=" + orderId +
                ", menuId='" + menuId + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", menuUnitName='" + menuUnitName + '\'' +
                ", changeBeforeNumber=" + changeBeforeNumber +
                ", changeNumber=" + changeNumber +
                ", changeAfterNumber=" + changeAfterNumber +
                ", type=" + type +
                ", remark='" + remark + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", storeName='" + storeName + '\'' +
                '}';
    }
}
