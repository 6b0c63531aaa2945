/*
 * Holds one member recharge record for table OnlinePayWaitingRechargeRecord, keyed by recordCode,
 * with the member's mobile and name and the recharge detail as a JSON string. It mirrors
 * OnlinePayWaitingCountingCardRecord without a type field. state is a bare int, 0 until set, and
 * this class gives no codes for it.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("OnlinePayWaitingRechargeRecord")
public class OnlinePayWaitingRechargeRecord {
    @Id
    @DField
    public String recordCode;
    @DField
    public String billId;
    @DField
    public double amount;
    @DField
    public String memberMobile;
    @DField
    public String memberName;
    @DField
    public String userId;
    @DField
    public String userName;
    @DField
    public int state;
    @DField
    public String reason;
    @DField
    public String rechargeDetailJson;
    @DField
    public String createTime;

    /**
     * Fields print in declaration order, with amount and state unquoted.
     */
    @Override
    public String toString() {
        return "OnlinePayWaitingRechargeRecord{" +
                "recordCode='" + recordCode + '\'' +
                ", billId='" + billId + '\'' +
                ", amount=" + amount +
                ", memberMobile='" + memberMobile + '\'' +
                ", memberName='" + memberName + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", state=" + state +
                ", reason='" + reason + '\'' +
                ", rechargeDetailJson='" + rechargeDetailJson + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
