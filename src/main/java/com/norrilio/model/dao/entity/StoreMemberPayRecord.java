/*
 * Records one member card payment against a bill, keyed by recordCode. It holds the member, card,
 * amount, payment text and a separate integralPayAmount.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("StoreMemberPayRecord")
public class StoreMemberPayRecord {

	@DField
	@Id
	public String recordCode;

	/**
	 * An int, as in StoreMember, unlike the String memberId in StoreMemberBalanceChangeRecord.
	 */
	@DField
	public int memberId;

	@DField
	public String cardId;

	@DField
	public double amount;

	@DField
	public String billId;

	@DField
	public String paymentContent;

	/**
	 * A double kept apart from amount, so the two figures are stored side by side rather than one
	 * inside the other.
	 */
	@DField
	public double integralPayAmount;

	@Override
	public String toString() {
		return "StoreMemberPayRecord{" +
				"recordCode='" + recordCode + '\'' +
				", memberId=" + memberId +
				", cardId='" + cardId + '\'' +
				", amount=" + amount +
				", billId='" + billId + '\'' +
				", paymentContent='" + paymentContent + '\'' +
				", integralPayAmount=" + integralPayAmount +
				'}';
	}
}
