/*
 * Queues one receipt for printing: its type, titles, linked bill, times, user, printer and remark.
 * The item list and printer configs are stored as JSON strings, and the row is keyed by
 * printBillId.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 待打印小票
 */
@DTable("StorePrintBill")
public class StorePrintBill {
    /**
     * SumOfConsume is declared ahead of the key but appears after userName in the toString output.
     */
    @DField
    public double SumOfConsume;
    /**
     * 主键
     */
    @DField
    @Id
    public String printBillId;
    /**
     * 单据类型
     */
    @DField
    public String printType;
    /**
     * 打印标题
     */
    @DField
    public String title;
    /**
     * 打印副标题
     */
    @DField
    public String secondTitle;
    /**
     * 关联的账单id
     */
    @DField
    public String billId;
    /**
     * 打印时间
     */
    @DField
    public String createTime;
    /**
     * 经营发生的时间
     */
    @DField
    public String operateTime;
    /**
     * 打印人
     */
    @DField
    public String userName;
    /**
     * 打印机的名字
     */
    @DField
    public String printerName;
    /**
     * 打印的备注
     */
    @DField
    public String remark;
    /**
     * 小票条目
     */
    @DField
    public String billItemListJson;
    /**
     * 打印机配置列表
     */
    @DField
    public String printerConfigListJson;

    /**
     * devId has no comment or default and stays null until assigned.
     */
    @DField
    public String devId;

    @Override
    public String toString() {
        // Both JSON columns are printed verbatim, so a long item list makes this text long.
        return "StorePrintBill{" +
                "printBillId='" + printBillId + '\'' +
                ", printType='" + printType + '\'' +
                ", title='" + title + '\'' +
                ", secondTitle='" + secondTitle + '\'' +
                ", billId='" + billId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", operateTime='" + operateTime + '\'' +
                ", userName='" + userName + '\'' +
                ", SumOfConsume=" + SumOfConsume +
                ", printerName='" + printerName + '\'' +
                ", remark='" + remark + '\'' +
                ", billItemListJson='" + billItemListJson + '\'' +
                ", printerConfigListJson='" + printerConfigListJson + '\'' +
                ", devId='" + devId + '\'' +
                '}';
    }
}
