/*
 * One cashier task record: a numeric id, a string storeId, a task code and type, taskParam and
 * resultData kept as plain strings, a resultState, and a receive flag with its times. Its toString
 * labels the output StoreCashierTask.
 */
package com.norrilio.model.http.entity;

public class CashierTask {

    public long id;

    public String storeId;

    public String taskCode;

    public String taskType;

    public String taskParam;

    public int resultState;

    public String resultData;

    /**
     * Int flag paired with receiveTime below; no values are defined in this type.
     */
    public int isReceive;

    public String receiveTime;

    public String createTime;

    @Override
    public String toString() {
        return "StoreCashierTask{" +
                "id=" + id +
                ", storeId='" + storeId + '\'' +
                ", taskCode='" + taskCode + '\'' +
                ", taskType='" + taskType + '\'' +
                ", taskParam='" + taskParam + '\'' +
                ", resultState=" + resultState +
                ", resultData='" + resultData + '\'' +
                ", isReceive=" + isReceive +
                ", receiveTime='" + receiveTime + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
