/*
 * Holds one staged bill row for table LocalBillMenuPrestore, keyed by prestoreCode, tying an
 * employee and a bill ID to the bill detail kept whole as one JSON string.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("LocalBillMenuPrestore")
public class LocalBillMenuPrestore {
    @Id
    @DField
    public String prestoreCode; //单据暂存编码
    @DField
    public String employeeId;   //员工ID
    @DField
    public String billId;       //单据ID
    @DField
    public String billDetailJson; //单据明细JSON数据
    @DField
    public String createTime;   //创建时间

    /**
     * billDetailJson is printed in full, so this output grows with the stored detail.
     */
    @Override
    public String toString() {
        return "LocalBillMenuPrestore{" +
                "prestoreCode='" + prestoreCode + '\'' +
                ", employeeId='" + employeeId + '\'' +
                ", billId='" + billId + '\'' +
                ", billDetailJson='" + billDetailJson + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
