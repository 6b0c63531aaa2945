/*
 * Plain holder for one shop's ePoiId, name and status string. toString quotes each string field,
 * so a null prints as 'null'.
 */
package com.norrilio.model.http.entity;

public class TakeoutMeituanKaidianStatus {

    public String ePoiId;
    public String shopName;
    public String status;

    @Override
    public String toString() {
        return "TakeoutMeituanKaidianStatus{" +
                "ePoiId='" + ePoiId + '\'' +
                ", shopName='" + shopName + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
