/*
 * Carries settings for a menu category, with discount, service and stock toggles; no field is
 * NotNull-marked.
 */
package com.norrilio.controller.entity.setting;

/**
 * 级联二分类商品信息vo
 */
public class MenuSecondCategorySettingVo
{
	public String userId;
	public String menuTypeId;
	public String menuTypeName;
	public boolean enableMemberDiscount;
	public boolean enableBillDiscount;
	public double discountRate;
	public boolean enableService;
	public boolean enableStock;
	public String departTypeId;
	public String partDepartId;
	public String passDepartId;
}
