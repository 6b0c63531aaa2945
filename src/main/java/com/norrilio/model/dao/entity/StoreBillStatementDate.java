/*
 * Describes one statement period. statementDate is the @Id, and startTime and endTime bound the
 * period as longs. startTimeString and endTimeString hold text forms that nothing here keeps in
 * step with the longs, so update both when changing a bound.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("StoreBillStatementDate")
public class StoreBillStatementDate {

    @Id
    @DField
    public long statementDate;

    @DField
    public long startTime;

    @DField
    public long endTime;

    @DField
    public long createTime;

    /**
     * canUpload is a boolean and upload is a separate int. A new instance has false and 0, and
     * setting one does not change the other.
     */
    @DField
    public boolean canUpload;

    @DField
    public int upload;//是否上传 0：未上传 1：已上传

    /**
     * A String, so compare it as text, or parse it before doing arithmetic.
     */
    @DField
    public String dayNumber;    //日结第几次

    @DField
    public String startTimeString;  //第一次日结可能不是从0 点开始的，这样以后要改成时间才能看出来

    @DField
    public String endTimeString;

    @Override
    public String toString() {
        return "StoreBillStatementDate{" +
                "statementDate=" + statementDate +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", createTime=" + createTime +
                ", canUpload=" + canUpload +
                ", upload=" + upload +
                ", dayNumber='" + dayNumber + '\'' +
                ", startTimeString='" + startTimeString + '\'' +
                ", endTimeString='" + endTimeString + '\'' +
                '}';
    }
}
