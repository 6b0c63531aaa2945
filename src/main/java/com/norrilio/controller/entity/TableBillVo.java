/*
 * Links one bill to a table: bill and main-bill ids, a sub-table number, table id and names,
 * creation time and guest count. The class implements Serializable, and every field is a String or
 * int.
 */
package com.norrilio.controller.entity;

import java.io.Serializable;

public class TableBillVo implements Serializable {
    public String BillID;
    /**
     * 拼台时使用的，字表ID 即子表编号
     */
    public int SubTableID;
    public String MainBillID;
    public String TableID;
    public String TableName;
    public String TableFullName;
    public String CreateTime;
    public int PeopleCount;

    /**
     * Prints all eight fields; SubTableID and PeopleCount are unquoted ints, so an unset one shows
     * as 0.
     */
    @Override
    public String toString() {
        return "TableBillVo{" +
                "BillID='" + BillID + '\'' +
                ", SubTableID=" + SubTableID +
                ", MainBillID='" + MainBillID + '\'' +
                ", TableID='" + TableID + '\'' +
                ", TableName='" + TableName + '\'' +
                ", TableFullName='" + TableFullName + '\'' +
                ", CreateTime='" + CreateTime + '\'' +
                ", PeopleCount=" + PeopleCount +
                '}';
    }
}
