/*
 * Holds one stock bill report row under @DTable("StoreStockBillReport"), with reportCode as @Id.
 * The stock details are kept as one JSON string in stockJsonString. Every field is a string,
 * including the bill ID, type, user, creation time and remark.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("StoreStockBillReport")
public class StoreStockBillReport {

    @Id
    @DField
    public String reportCode;

    @DField
    public String billId;

    @DField
    public String type;

    @DField
    public String userName;

    @DField
    public String stockJsonString;

    @DField
    public String createTime;

    @DField
    public String remark;

    @Override
    public String toString() {
        return "StoreStockBillReport{" +
                "reportCode='" + reportCode + '\'' +
                ", billId='" + billId + '\'' +
                ", type='" + type + '\'' +
                ", userName='" + userName + '\'' +
                ", stockJsonString='" + stockJsonString + '\'' +
                ", createTime='" + createTime + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
