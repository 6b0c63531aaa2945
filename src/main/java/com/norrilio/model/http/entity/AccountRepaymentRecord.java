/*
 * Plain record of one account repayment. Its public fields are filled from outside, and its
 * toString prints every field for logging.
 */
package com.norrilio.model.http.entity;

public class AccountRepaymentRecord {
    public String createTime;
    public String BillID;
    public String AccountID;
    public String AccountName;
    public String subjectID;
    public String subjectName;
    /**
     * Java names are case-sensitive, so SubjectID and SubjectName are separate fields from
     * subjectID and subjectName above. Each pair is stored and printed on its own.
     */
    public String SubjectID;
    public String SubjectName;
    public double money;
    public String createPeople;
    public String remark;

    @Override
    public String toString() {
        return "AccountRepaymentRecord{" +
                "createTime='" + createTime + '\'' +
                ", BillID='" + BillID + '\'' +
                ", AccountID='" + AccountID + '\'' +
                ", AccountName='" + AccountName + '\'' +
                ", subjectID='" + subjectID + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", SubjectID='" + SubjectID + '\'' +
                ", SubjectName='" + SubjectName + '\'' +
                ", money=" + money +
                ", createPeople='" + createPeople + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}
