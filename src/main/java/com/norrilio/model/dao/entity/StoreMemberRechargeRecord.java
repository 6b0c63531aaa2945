/*
 * Stores one recharge line on a card, keyed by recordId: the subject, amount, selling employee,
 * time, and a type that tells principal from gift.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreMemberRechargeRecord")
public class StoreMemberRechargeRecord {
	@Id
	@DField
	public String recordId;
	@DField
	public String cardId;
	@DField
	public String subjectID;
	@DField
	public String subjectName;
	@DField
	public double amount;
	@DField
	public String userID; // 售卖员工
	@DField
	public String userName;
	@DField
	public String createTime;
	/**
	 * Uses the same 0/1 coding as baseType in StoreMemberRechargeCommission.
	 */
	@DField
	public int type; // 充值类型：0 储值 1 储值赠送

	@Override
	public String toString() {
		return "StoreMemberRechargeRecord{" +
				"recordId='" + recordId + '\'' +
				", cardId='" + cardId + '\'' +
				", subjectID='" + subjectID + '\'' +
				", subjectName='" + subjectName + '\'' +
				", amount=" + amount +
				", userID='" + userID + '\'' +
				", userName='" + userName + '\'' +
				", createTime='" + createTime + '\'' +
				", type=" + type +
				'}';
	}
}
