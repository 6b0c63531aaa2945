/*
 * Logs one opening of the cash drawer: who opened it, when, and from which side, keyed by
 * recordCode in the StoreOpenCashBoxRecord table.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("StoreOpenCashBoxRecord")
public class StoreOpenCashBoxRecord {
    @DField
    @Id
    public String recordCode; //storeId@
    @DField
    public String employeeId;
    @DField
    public String employeeName;
    @DField
    public String openTime;
    /**
     * type holds its codes as String values such as "1", not as ints, and openTime is likewise
     * plain text.
     */
    @DField
    public String type;//1-pos端开钱柜 2-后台远程开钱柜

    @Override
    public String toString() {
        return "StoreOpenCashBoxRecord{" +
                "recordCode='" + recordCode + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", employeeName='" + employeeName + '\'' +
                ", openTime='" + openTime + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
