/*
 * Configures one printer, keyed by the department ID it belongs to, with its name, IP address, int
 * type code, a single-sheet flag, and extra attributes as a JSON string.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * Pos的打印机配置
 *
 */
@DTable("StorePrinter")
public class StorePrinter {

    /**
     * 打印机所属部门Id
     */
    @DField
    @Id
    public String DepartID;
    @DField
    public String DepartName;
    /**
     * 打印Ip
     */
    @DField
    public String PrinterIP;
    /**
     * 打印机类型（蓝牙或者网络连接，或者厨显）
     */
    @DField
    public int PrinterType;
    /**
     * 是否单张打印
     */
    @DField
    public int isPrintTotalSingle;

    /**
     * attributeConfigJson keeps further settings as raw JSON text; nothing in this class parses
     * it.
     */
    @DField
    public String attributeConfigJson;
    @Override
    public String toString() {
        return "StorePrinter{" +
                "DepartID='" + DepartID + '\'' +
                ", DepartName='" + DepartName + '\'' +
                ", PrinterIP='" + PrinterIP + '\'' +
                ", PrinterType=" + PrinterType +
                ", isPrintTotalSingle=" + isPrintTotalSingle +
                ", attributeConfigJson='" + attributeConfigJson + '\'' +
                '}';
    }
}
