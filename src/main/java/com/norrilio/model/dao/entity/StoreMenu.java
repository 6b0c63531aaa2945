/*
 * Holds one menu item: names, category id, unit, three price columns, set and sold-out flags, sale
 * limits, commission, pictures, tax and sync data. Every field carries @DField except avePrice and
 * srcAvePrice. getMenuPrice0 prefers a cost price cached as text in avePrice over the stored
 * MenuPrice0. Several upload and display flags start at 1, goodsType starts as normal, and
 * lastUpdateTime is stamped when the object is built.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;

@DTable(value = "StoreMenu")
public class StoreMenu {
	@Id
	@DField
	public String MenuID;
	@DField
	public String MenuName;
	@DField
	public String ToSpell;
	@DField
	public String MenuTypeID;
	@DField
	public String MenuUnit;
	@DField
	public double MenuPrice0;
	@DField
	public double MenuPrice1;
	@DField
	public double MenuPrice3;
	@DField
	public int IsMenuSets;
	@DField
	public int isSaleOut;
	@DField
	public int IsCustomSets;
	/**
	 * isCyberBarShow here, and saleLimitUpload, salesUpload and costPriceUpload below, all start
	 * at 1 on a new object until assigned.
	 */
	@DField
	public int isCyberBarShow = 1;
	@DField
	public int isDeleted;
	@DField
	public int saleLimitSwitch;
	@DField
	public double saleLimitNumber;
	@DField
	public int saleLimitUpload = 1;
	@DField
	public String goodsType = "normal";
	@DField
	public int menuUnitType;
	@DField
	public int plu;
	@DField
	public double sales;
	@DField
	public int commissionType;
	@DField
	public double commissionValue;
	@DField
	public String picSmallUrl;
	@DField
	public String picLargeUrl;
	@DField
	public String articleNumber;
	@DField
	public int salesUpload = 1;
	@DField
	public int costPriceUpload = 1;
	/**
	 * Filled from TimeUtils.nowDateTime() at construction, so each new instance carries its
	 * creation moment until another value is assigned.
	 */
	@DField
	public String lastUpdateTime = TimeUtils.nowDateTime();

	@DField
	public double TaxRate;
	@DField
	public String imageUrl;
	@DField
	public String syncState;
	@DField
	public String createTime;
	@DField
	public int supplierId;
	// 酒管家商家码序号：Integer.MAX 表示在最后
	@DField
	public int wmdSorting;

	// 如果avePrice 不为空，先前计算了avg的费用；这是成本价
	public String avePrice; // 有缓存需求是String的
	public String srcAvePrice;

	/**
	 * Returns MenuPrice0 when CheckUtils.isEmpty(avePrice) holds, and otherwise
	 * ParseUtils.parseDouble(avePrice). For example, avePrice "12.5" with MenuPrice0 10.0 returns
	 * 12.5. Code that reads the MenuPrice0 field directly skips this override.
	 */
	public double getMenuPrice0() {
		return CheckUtils.isEmpty(avePrice) ? MenuPrice0 : ParseUtils.parseDouble(avePrice);
	}

	@Override
	public String toString() {
		return "StoreMenu{" +
				"MenuID='" + MenuID + '\'' +
				", MenuName='" + MenuName + '\'' +
				", ToSpell='" + ToSpell + '\'' +
				", MenuTypeID='" + MenuTypeID + '\'' +
				", MenuUnit='" + MenuUnit + '\'' +
				", MenuPrice0=" + MenuPrice0 +
				", MenuPrice1=" + MenuPrice1 +
				", MenuPrice3=" + MenuPrice3 +
				", IsMenuSets=" + IsMenuSets +
				", isSaleOut=" + isSaleOut +
				", IsCustomSets=" + IsCustomSets +
				", isCyberBarShow=" + isCyberBarShow +
				", isDeleted=" + isDeleted +
				", saleLimitSwitch=" + saleLimitSwitch +
				", saleLimitNumber=" + saleLimitNumber +
				", saleLimitUpload=" + saleLimitUpload +
				", goodsType='" + goodsType + '\'' +
				", menuUnitType=" + menuUnitType +
				", plu=" + plu +
				", sales=" + sales +
				", commissionType=" + commissionType +
				", commissionValue=" + commissionValue +
				", picSmallUrl='" + picSmallUrl + '\'' +
				", picLargeUrl='" + picLargeUrl + '\'' +
				", articleNumber='" + articleNumber + '\'' +
				", salesUpload=" + salesUpload +
				", costPriceUpload=" + costPriceUpload +
				", lastUpdateTime='" + lastUpdateTime + '\'' +
				", TaxRate=" + TaxRate +
				", imageUrl='" + imageUrl + '\'' +
				", syncState='" + syncState + '\'' +
				", createTime='" + createTime + '\'' +
				", supplierId=" + supplierId +
				", wmdSorting=" + wmdSorting +
				", avePrice='" + avePrice + '\'' +
				", srcAvePrice='" + srcAvePrice + '\'' +
				'}';
	}
}
