/*
 * Logs one operation on a bill: the user, operation type, business type, table, times, amount,
 * reason and free-text change details. Times are kept as Strings, so their format is whatever the
 * writer supplies. The record is @DTable-tagged with billId as its @Id, and toString prints every
 * field.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("StoreBillOperateReport")
public class StoreBillOperateReport {

    @Id
    @DField
    public String billId;

    @DField
    public String storeUserName;

    @DField   //open count
    public String operateType;

    /**
     * An int, so a record that never set it carries 0.
     */
    @DField
    public int businessType;//交班单 ----- 企业版才存在

    @DField
    public String tableCode;

    @DField
    public String operateTime;

    @DField
    public double amount;

    @DField
    public String reason;

    @DField
    public String billTime;

    @DField
    public String changeInfo;

    @DField
    public String reasonDetail;     //similar to cancel reason, but only for saas version

    @Override
    public String toString() {
        return "StoreBillOperateReport{" +
                "billId='" + billId + '\'' +
                ", storeUserName='" + storeUserName + '\'' +
                ", operateType='" + operateType + '\'' +
                ", businessType=" + businessType +
                ", tableCode='" + tableCode + '\'' +
                ", operateTime='" + operateTime + '\'' +
                ", amount=" + amount +
                ", reason='" + reason + '\'' +
                ", billTime='" + billTime + '\'' +
                ", changeInfo='" + changeInfo + '\'' +
                ", reasonDetail='" + reasonDetail + '\'' +
                '}';
    }
}
