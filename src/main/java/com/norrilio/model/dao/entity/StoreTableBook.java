/*
 * Holds one table booking row under @DTable("StoreTableBook"), with BookID as @Id. It ties a
 * person, phone number and party size to a TableID. Arrival, booking and reserve times are kept as
 * strings.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreTableBook")
public class StoreTableBook {
    /**
     *  "BookState" 订台状态: 1.排队，2.预定，3.挂起，4.服务员预定
     */
    @Id
    @DField
    public String BookID;
    @DField
    public String BookPerson;
    @DField
    public int PeopleCout;
    @DField
    public String Phone;
    /**
     * ArriveTime, BookTime and ReserveTime are plain strings. Sorting or comparing them therefore
     * depends on the format their writers use.
     */
    @DField
    public String ArriveTime;
    @DField
    public String BookTime;
    @DField
    public String ReserveTime;
    @DField
    public String TableID;
    @DField
    public String Period;

    @DField
    public String CreatePerson;
    @DField
    public String BookType;
    /**
     * Status is an int, while BookType is a String. The state codes 1 to 4 in the note above are
     * not enforced anywhere in this class.
     */
    @DField
    public int Status;
    @DField
    public String Remark;//cmt

    @Override
    public String toString() {
        return "StoreTableBook{" +
                "BookID='" + BookID + '\'' +
                ", BookPerson='" + BookPerson + '\'' +
                ", PeopleCout=" + PeopleCout +
                ", Phone='" + Phone + '\'' +
                ", ArriveTime='" + ArriveTime + '\'' +
                ", BookTime='" + BookTime + '\'' +
                ", ReserveTime='" + ReserveTime + '\'' +
                ", TableID='" + TableID + '\'' +
                ", Period='" + Period + '\'' +
                ", CreatePerson='" + CreatePerson + '\'' +
                ", BookType='" + BookType + '\'' +
                ", Status=" + Status +
                ", Remark='" + Remark + '\'' +
                '}';
    }
}
