/*
 * One record of a cash box being opened: row id, store, employee id and name, opening time, type
 * and insert time. Times and type are held as text, and id and storeId read 0 when unset.
 */
package com.norrilio.model.http.entity;

@SuppressWarnings("unused")
public class OpenCashBoxRecordData {

    public long id;
    public int storeId;
    public String employeeId;
    public String employeeName;
    public String openTime;
    public String type;
    public String insertTime;

    @Override
    public String toString() {
        return "OpenCashBoxRecordData{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", employeeId='" + employeeId + '\'' +
                ", employeeName='" + employeeName + '\'' +
                ", openTime='" + openTime + '\'' +
                ", type='" + type + '\'' +
                ", insertTime='" + insertTime + '\'' +
                '}';
    }
}
