/*
 * Every field has a wrapper type, so an unset one stays null. Most fields are write-only; only
 * recordType and recordMoney can be read back before the request is sent.
 */
package com.norrilio.model.http.vo.manualaccount;

/**
 * Sent to add, update or invalidate a manual account record; every non-empty field goes as a
 * parameter. id is null for a new record. An outcome's money is negative.
 */
public class ManualAccountAddVo {

    /**
     * A Long rather than a long, so a new record can leave it unset.
     */
    private Long id;

    private Integer storeId;

    private Integer recordType;

    private String recordTime;

    private String recordRemark;

    /**
     * For an outcome of 50 the value set here is -50.0, while an income of 50 stays 50.0.
     */
    private Double recordMoney;

    private String paymentId;

    private String paymentName;

    private String costName;

    private String optId;

    private String optName;

    public void setId(Long id) {
        this.id = id;
    }

    public void setStoreId(Integer storeId) {
        this.storeId = storeId;
    }

    public Integer getRecordType() {
        return recordType;
    }

    public void setRecordType(Integer recordType) {
        this.recordType = recordType;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }

    public void setRecordRemark(String recordRemark) {
        this.recordRemark = recordRemark;
    }

    public Double getRecordMoney() {
        return recordMoney;
    }

    public void setRecordMoney(Double recordMoney) {
        this.recordMoney = recordMoney;
    }

    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }

    public void setPaymentName(String paymentName) {
        this.paymentName = paymentName;
    }

    public void setCostName(String costName) {
        this.costName = costName;
    }

    public void setOptId(String optId) {
        this.optId = optId;
    }

    public void setOptName(String optName) {
        this.optName = optName;
    }
}
