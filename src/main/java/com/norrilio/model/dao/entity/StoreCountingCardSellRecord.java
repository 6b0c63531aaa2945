/*
 * Describes one counting-card top-up row, with the @Id marker on the string recordCode. It links a
 * card number to a card scheme, stored by both id and name, and to the total amount paid as a
 * double.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 计次卡充值记录表
 */
@DTable("StoreCountingCardSellRecord")
public class StoreCountingCardSellRecord {
    /** 充值记录编号 **/
    @DField
    @Id
    public String recordCode;
    /** 卡号 **/
    @DField
    public String cardId;
    /** 计次卡体系id **/
    @DField
    public String subjectId;
    /** 计次卡体系名称 **/
    @DField
    public String subjectName;
    /** 充值总金额 **/
    @DField
    public double totalAmount;

    @Override
    public String toString() {
        // Prints the string fields in single quotes and totalAmount as a bare double.
        return "StoreCountingCardSellRecord{" +
                "recordCode='" + recordCode + '\'' +
                ", cardId='" + cardId + '\'' +
                ", subjectId='" + subjectId + '\'' +
                ", subjectName='" + subjectName + '\'' +
                ", totalAmount=" + totalAmount +
                '}';
    }
}
