/*
 * Holds one repayment against a sub-account for table StoreAccountRepaymentRecord, keyed by
 * recordCode. The accounting subject is stored both as ID and as name, and the operator likewise.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

//tab名称：StoreAccountRepaymentRecord.
@DTable("StoreAccountRepaymentRecord")
public class StoreAccountRepaymentRecord {
    @Id
    @DField
    public String recordCode;   //记录编码
    @DField
    public String accountId;    //子账号ID
    /**
     * A primitive double, so an unset amount reads 0.0 and cannot be told apart from a zero
     * repayment.
     */
    @DField
    public double amount;       //金额
    @DField
    public String subjectId;    //科目ID
    @DField
    public String subjectName;  //科目名称
    @DField
    public String remark;       //备注信息
    @DField
    public String createPersonId;   //操作人员ID
    @DField
    public String createPerson; //操作人员名称
    @DField
    public String createTime;   //操作时间

    /**
     * Prints all nine fields in declaration order.
     */
    @Override
    public String toString() {
        return "StoreAccountRepaymentRecord{" +
                "recordCode='" + recordCode + '\'' +
                ", accountId='" + accountId + '\'' +
                ", amount=" + amount +
                ", subjectId='" + subjectId + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", remark='" + remark + '\'' +
                ", createPersonId='" + createPersonId + '\'' +
                ", createPerson='" + createPerson + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
