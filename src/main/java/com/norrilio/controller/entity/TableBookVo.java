/*
 * Holds one table booking: who booked, guest count, phone, and arrival, booking and reserve times.
 * It also holds the table id, period, creator, booking type, status, a remark, a kitchen-notify
 * flag and an attached bill. All times are kept as strings that nothing here parses or compares,
 * and isNotifyKitchen starts false.
 */
package com.norrilio.controller.entity;

import com.norrilio.controller.entity.bill.BillVo;

import java.io.Serializable;

public class TableBookVo implements Serializable {
    public String BookID;
    public String BookPerson;
    /**
     * Guest count; the field is named PeopleCout, and toString prints it under that same name.
     */
    public int PeopleCout;
    public String Phone;
    public String ArriveTime;
    public String BookTime;
    public String ReserveTime;
    public String TableID;
    public String Period;
    public String CreatePerson;
    public String BookType;
    public int Status;
    public String Remark;
    public boolean isNotifyKitchen;

    /**
     * Bill attached to the booking; null until set, printed through BillVo's toString.
     */
    public BillVo bill;

    @Override
    public String toString() {
        return "TableBookVo{" +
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
                ", isNotifyKitchen=" + isNotifyKitchen +
                ", bill=" + bill +
                '}';
    }
}
