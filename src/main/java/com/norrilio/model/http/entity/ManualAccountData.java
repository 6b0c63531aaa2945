/*
 * A read-only record: the fields are private with getters only and no setters or constructor, so
 * holders can read it but not change it; money is a double and the times stay strings.
 */
package com.norrilio.model.http.entity;

/**
 * One manual account record (收支流水) of the server's list. recordType 0 is income, 1 outcome;
 * shiftState tells whether the record was already handed over with a shift.
 */
public class ManualAccountData {
    /**
     * A long, so a missing id reads as 0.
     */
    private long id;
    private int recordType;
    private String recordTime;
    private String recordRemark;
    private double recordMoney;
    private String costName;
    private String paymentId;
    private String paymentName;
    private String optName;
    private String createTime;
    private int shiftState;

    public long getId() {
        return id;
    }

    public int getRecordType() {
        return recordType;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public String getRecordRemark() {
        return recordRemark;
    }

    public double getRecordMoney() {
        return recordMoney;
    }

    public String getCostName() {
        return costName;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getOptName() {
        return optName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getShiftState() {
        return shiftState;
    }

    @Override
    public String toString() {
        // Logs the id, type, record time, money, payment id and shift state; the remark, the names
        // and createTime are left out.
        return "ManualAccountData{" +
                "id=" + id +
                ", recordType=" + recordType +
                ", recordTime='" + recordTime + '\'' +
                ", recordMoney=" + recordMoney +
                ", paymentId='" + paymentId + '\'' +
                ", shiftState=" + shiftState +
                '}';
    }
}
