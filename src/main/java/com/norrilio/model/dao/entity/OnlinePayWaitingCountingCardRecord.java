/*
 * Holds one counting-card operation record for table OnlinePayWaitingCountingCardRecord, keyed by
 * recordCode. type and state are bare ints whose codes appear only in the field comments. Because
 * primitives start at 0, a new record reads as a cancel for type and as waiting for state until
 * both are set.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("OnlinePayWaitingCountingCardRecord")
public class OnlinePayWaitingCountingCardRecord {
    @Id
    @DField
    public String recordCode;   //储值记录编码
    @DField
    public String billId;   //满赠单据ID
    @DField
    public double amount;   //金额
    @DField
    public String cardName; //会员卡名称
    @DField
    public int type;    //操作类型：0 取消，1 充值
    @DField
    public int state;   //同步状态： 0 等待，1 成功，2 失败
    @DField
    public String reason;   //原因
    @DField
    public String userId;   //操作人员ID
    @DField
    public String userName; //操作人员名称
    @DField
    public String createTime;   //创建时间
    @DField
    public String detailJson;   //账单明细数据JSON

    /**
     * amount prints through Double.toString, so 12.5 shows as 12.5 but 10000000 shows as 1.0E7.
     */
    @Override
    public String toString() {
        return "OnlinePayWaitingCountingCardRecord{" +
                "recordCode='" + recordCode + '\'' +
                ", billId='" + billId + '\'' +
                ", amount=" + amount +
                ", cardName='" + cardName + '\'' +
                ", type=" + type +
                ", state=" + state +
                ", reason='" + reason + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", detailJson='" + detailJson + '\'' +
                '}';
    }
}
