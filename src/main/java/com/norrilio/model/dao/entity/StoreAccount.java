/*
 * Holds one credit account's owed Balance and CreditLimit with contact and creator details, and
 * derives the remaining limit from the two. It has no mapping annotations and is Serializable, so
 * instances can go through Java serialization.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.util.UnitUtils;

import java.io.Serializable;

public class StoreAccount implements Serializable{
    public String AccountID;                //账号ID
    public String AccountName;              //账号名称
    public double Balance;                  //当前应收总额
    public double CreditLimit;              //预计信用额度
    public int IsStop;                      //是否停止消费
    public String Contact;                  //联系人信息
    public String CreatePersonID;           //创建人员ID
    public String CreatePerson;             //创建人员名
    public String CreateTime;               //创建时间
    public String Remark;                   //备注信息

    //可用额度
    public double getAvailableLimit(){
        // Subtracts Balance from CreditLimit and hands the difference to UnitUtils.decimal2. A
        // limit of 500 and a balance of 120.35 give 379.65 before that call, and a balance above
        // the limit yields a negative value, not zero.
        return UnitUtils.decimal2(CreditLimit-Balance);
    }

    @Override
    public String toString() {
        return "StoreAccount{" +
                "AccountID='" + AccountID + '\'' +
                ", AccountName='" + AccountName + '\'' +
                ", Balance=" + Balance +
                ", CreditLimit=" + CreditLimit +
                ", IsStop=" + IsStop +
                ", Contact='" + Contact + '\'' +
                ", CreatePersonID='" + CreatePersonID + '\'' +
                ", CreatePerson='" + CreatePerson + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", Remark='" + Remark + '\'' +
                '}';
    }
}
