/*
 * Holds the identifiers returned for a face payment: the outside trade code, the bill id, and the
 * payment subject id and name. All are strings, and toString prints them.
 */
package com.norrilio.model.http.entity;

public class AlipayFacePayData {
    public String outTradeCode;
    public String billId;
    public String subjectID;
    public String subjectName;

    @Override
    public String toString() {
        return "AlipayFacePayData{" +
                "outTradeCode='" + outTradeCode + '\'' +
                ", billId='" + billId + '\'' +
                ", subjectID='" + subjectID + '\'' +
                ", subjectName='" + subjectName + '\'' +
                '}';
    }
}
