/*
 * Plain holder, with no table annotations, for one change to an account's amount. It is linked to
 * a bill by BillID and to an account by AccountID, and carries Balance along with amount2 and
 * payBackAmount.
 */
package com.norrilio.model.dao.entity;

public class StoreAccountAmountChangeRecord {
    public String BillID;           //账单ID
    public String AccountID;        //账号ID
    public double Amount;           //应收/应付金额
    public double amount2;
    public double payBackAmount;
    public double Balance;     //账号余额
    public String CreatePersonID;
    public String CreatePerson;
    public String CreateTime;
    public String Remark;

    /**
     * Prints all ten fields in declaration order, with amounts unquoted.
     */
    @Override
    public String toString() {
        return "StoreAccountAmountChangeRecord{" +
                "BillID='" + BillID + '\'' +
                ", AccountID='" + AccountID + '\'' +
                ", Amount=" + Amount +
                ", amount2=" + amount2 +
                ", payBackAmount=" + payBackAmount +
                ", Balance=" + Balance +
                ", CreatePersonID='" + CreatePersonID + '\'' +
                ", CreatePerson='" + CreatePerson + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", Remark='" + Remark + '\'' +
                '}';
    }
}
