/*
 * Carries one change to a member's balance, with the amounts, type, balance afterwards and the
 * related bill, as plain public fields. It has no table annotations and no Serializable marker,
 * and toString prints all eleven fields.
 */
package com.norrilio.model.dao.entity;

public class StoreMemberBalanceChangeRecord {
    /**
     * Held as a String here, while StoreMember keeps memberId as an int, so comparing the two
     * needs a conversion.
     */
    public String memberId;
    public String storeName;
    public double consumeMoney;
    public int consumeType;
    public double orgMoney;
    public double giveMoney;
    public String createTime;
    public String remark;
    /**
     * The balance after this change, kept next to consumeMoney and giveMoney rather than
     * recomputed from them.
     */
    public double lastBalance;
    public String billId;
    public String paymentContent;

    @Override
    public String toString() {
        return "StoreMemberBalanceChangeRecord{" +
                "memberId='" + memberId + '\'' +
                ", consumeMoney=" + consumeMoney +
                ", consumeType=" + consumeType +
                ", orgMoney=" + orgMoney +
                ", giveMoney=" + giveMoney +
                ", createTime='" + createTime + '\'' +
                ", remark='" + remark + '\'' +
                ", lastBalance=" + lastBalance +
                ", billId='" + billId + '\'' +
                ", paymentContent='" + paymentContent + '\'' +
                ", storeName='" + storeName + '\'' +
                '}';
    }
}
