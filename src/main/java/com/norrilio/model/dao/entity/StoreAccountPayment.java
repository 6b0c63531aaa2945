/*
 * Plain holder for one payout from an account: the amount paid, the balance left, the source bill
 * and the person who handled it. It has no table annotations. BillDate and CreateTime are separate
 * strings, so code must choose which date it reads.
 */
package com.norrilio.model.dao.entity;

public class StoreAccountPayment
{
    public String PaymentID;                //出款ID
    public String AccountID;                //账号ID
    public double Amount;                   //出款金额
    public double Balance;                  //剩余账户余额
    public String BillID;                   //原始账单ID
    public String BillDate;                 //出款日期
    public String CreateTime;               //出款日期
    public String CreatePersonID;           //经手人员ID
    public String CreatePerson;             //经手人员名
    public String Remark;                   //备注信息

    /**
     * Prints all ten fields in declaration order, with amounts unquoted.
     */
    @Override
    public String toString() {
        return "StoreAccountPayment{" +
                "PaymentID='" + PaymentID + '\'' +
                ", AccountID='" + AccountID + '\'' +
                ", Amount=" + Amount +
                ", Balance=" + Balance +
                ", BillID='" + BillID + '\'' +
                ", BillDate='" + BillDate + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", CreatePersonID='" + CreatePersonID + '\'' +
                ", CreatePerson='" + CreatePerson + '\'' +
                ", Remark='" + Remark + '\'' +
                '}';
    }
}
