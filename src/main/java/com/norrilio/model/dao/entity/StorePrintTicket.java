/*
 * Records a bill waiting to be printed, with its print type, bill id, bill detail as JSON text,
 * and creation time.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 等待打印的小票
 *
 */
@DTable("StorePrintTicket")
public class StorePrintTicket {

    /**
     * Built this way, a second ticket for the same store, print type and bill shares the same key;
     * for example, store S1, type 2 and bill B9 give S1@2@B9.
     */
    @DField
    @Id
    public String printCode; //storeId@printType@billId

    @DField
    public String printType;
    /**
     * 需要打印的账单
     */
    @DField
    public String billId;

    /**
     * 账单详情
     */
    @DField
    public String billDetailJson;
    /**
     * 创建时间
     */
    @DField
    public String createTime;

    @Override
    public String toString() {
        return "StorePrintTicket{" +
                "printCode='" + printCode + '\'' +
                ", printType='" + printType + '\'' +
                ", billId='" + billId + '\'' +
                ", billDetailJson='" + billDetailJson + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
