package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 计次卡使用记录表
 */
@DTable("StoreCountingCardConsume")
public class StoreCountingCardConsume {
    /** 计次卡消费记录编号 **/
    @DField
    @Id
    public String consumeCode;
    /** 卡号 **/
    @DField
    public String cardId;
    /** 账单id **/
    @DField
    public String billId;
    /** 消费次数 **/
    @DField
    public int useCount;
}
