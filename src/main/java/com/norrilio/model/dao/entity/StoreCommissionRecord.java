/*
 * Describes one row of the StoreCommissionRecord table through the DField and DTable annotations.
 * The @Id marker sits on the string commissionRecordCode, not on the numeric id field. Each row
 * links a bill and bill item to a goods entry and a commission user, and carries the calculation
 * mode and value, the base amount, the total commission and the cost deducted. The date is stored
 * twice, as createTime and as separate day, month and year ints. upload is a 0/1 flag.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 佣金变化记录表
 */
@DTable("StoreCommissionRecord")
public class StoreCommissionRecord {
	/** 佣金变化记录编号 **/
	@DField
	@Id
	public String commissionRecordCode;
	/** id(服务器相关) **/
	@DField
	public long id;
	/** 账单id(结算id) **/
	@DField
	public String  billId;
	/** 账单商品id **/
	@DField
	public String  billItemId;
	/** 账单商品(申请、售后、退菜记录id) **/
	@DField
	public String  type;
	/** 商品id **/
	@DField
	public String goodsId;
	/** 商品名称 **/
	@DField
	public String goodsName;
	/** 商品数量 **/
	@DField
	public double goodsNumber;
	/** 佣金用户id **/
	@DField
	public String commissionUserId;
	/** 佣金用户名称 **/
	@DField
	public String commissionUserName;
	/** 佣金计算方式 **/
	@DField
	public int commissionType;
	/** 佣金计算值 **/
	@DField
	public double commissionValue;
	/** 计提金额 **/
	@DField
	public double totalConsume;
	/** 总计提 **/
	@DField
	public double totalCommission;
	/** 总扣除的成本 **/
	@DField
	public double totalDeductCost;
	/** 是否指定 **/
	@DField
	public int specifySwitch;
	/**
	 * 记录状态：
	 *     下单：COMMISSION
	 *     支付：PAID
	 */
	@DField
	public String recordType;
	/** 日 **/
	@DField
	public int dayNumber;
	/** 月 **/
	@DField
	public int monthNumber;
	/** 年 **/
	@DField
	public int yearNumber;
	/**
	 * Creation time is kept as a String here, while StoreGoodsStockRecord stores its createTime as
	 * a long, so the two cannot be compared directly.
	 */
	@DField
	public String createTime;
	/**
	 * 是否上传云端（0：没有，1：有）
	 */
	@DField
	public int upload;

	/**
	 * Gives a one-line text dump of the record for logs and debugging.
	 */
	@Override
	public String toString() {
		// Concatenates names and values. String fields are wrapped in single quotes, so a null
		// String prints as 'null' inside quotes, while numbers print bare, for example
		// goodsNumber=1.5.
		return "StoreCommissionRecord{" +
				"commissionRecordCode='" + commissionRecordCode + '\'' +
				", id=" + id +
				", billId='" + billId + '\'' +
				", billItemId='" + billItemId + '\'' +
				", type='" + type + '\'' +
				", goodsId='" + goodsId + '\'' +
				", goodsName='" + goodsName + '\'' +
				", goodsNumber=" + goodsNumber +
				", commissionUserId='" + commissionUserId + '\'' +
				", commissionUserName='" + commissionUserName + '\'' +
				", commissionType=" + commissionType +
				", commissionValue=" + commissionValue +
				", totalConsume=" + totalConsume +
				", totalCommission=" + totalCommission +
				", totalDeductCost=" + totalDeductCost +
				", specifySwitch=" + specifySwitch +
				", dayNumber=" + dayNumber +
				", monthNumber=" + monthNumber +
				", yearNumber=" + yearNumber +
				", createTime='" + createTime + '\'' +
				", upload=" + upload +
				'}';
	}
}
