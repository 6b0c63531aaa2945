/*
 * Holds one payment entry against a bill, keyed by PayMentID and linked by BillID. It records the
 * income account, that account's exchange rate, and two amounts kept as separate doubles, PaySum
 * and SumPaid.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("StoreBillPayment")
public class StoreBillPayment {

	@Id
	@DField
	public String PayMentID;
	@DField
	public String BillID;
	@DField
	public String SubjectID;//收入帐号编码
	@DField
	public String SubjectName;//收入帐号名称
	/**
	 * Stored on each payment row. Nothing in this class applies it to PaySum or SumPaid.
	 */
	@DField
	public double ExchangeRate;//收入帐号汇率
	@DField
	public double PaySum;//付款/优惠券
	@DField
	public double SumPaid;//付款金额


	@Override
	public String toString() {
		return "StoreBillPayment{" +
				"PayMentID='" + PayMentID + '\'' +
				", BillID='" + BillID + '\'' +
				", SubjectID='" + SubjectID + '\'' +
				", SubjectName='" + SubjectName + '\'' +
				", ExchangeRate=" + ExchangeRate +
				", PaySum=" + PaySum +
				", SumPaid=" + SumPaid +
				'}';
	}
}
