/*
 * Describes one child item of a set menu, keyed by MenuCustomSetID. It holds the parent MenuID,
 * the SubMenuID, its unit, amount, price, order, row id and how many may be chosen.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 套餐子项配置
 */
@DTable(value = "StoreMenuCustomSet")
public class StoreMenuCustomSet {
	@Id
	@DField
	public String MenuCustomSetID;
	@DField
	public String MenuID;
	@DField
	public String SubMenuID;
	@DField
	public String MenuUnit;
	@DField
	public double Amount;
	@DField
	public double price1;
	@DField
	public int sorts;
	@DField
	public int RowID;
	/**
	 * Defaults to 1, so a child row built without a value allows a single choice.
	 */
	@DField
	public int chooseCount = 1;

	@Override
	public String toString() {
		return "StoreMenuCustomSet{" +
				"MenuCustomSetID='" + MenuCustomSetID + '\'' +
				", MenuID='" + MenuID + '\'' +
				", SubMenuID='" + SubMenuID + '\'' +
				", MenuUnit='" + MenuUnit + '\'' +
				", Amount=" + Amount +
				", price1=" + price1 +
				", sorts=" + sorts +
				", RowID=" + RowID +
				", chooseCount=" + chooseCount +
				'}';
	}
}
