/*
 * Carries a room area setting: NotNull-marked id, name and userId plus four numeric charges and
 * rates.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.support.validated.annotaion.NotNull;

/**
 * 包间设置类
 */
public class TableAreaSettingVo
{
	@NotNull(value = "tableAreaID is null")
	public String tableAreaID;

	@NotNull(value = "tableAreaName is null")
	public String tableAreaName;

	/**
	 * This charge and the following cover charge, service rate and discount rate are primitives,
	 * so each unset one reads 0.0.
	 */
	public double balconyCost;

	public double coverCharge;

	public double serviceRate;

	public double discountRate;

	@NotNull(value = "userId is null")
	public String userId;
}
