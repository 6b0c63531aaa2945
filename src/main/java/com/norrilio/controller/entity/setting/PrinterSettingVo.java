/*
 * Carries a printer setting for one depart entry; each of its four fields is NotNull-marked.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.support.validated.annotaion.NotNull;

/**
 * 系统设置打印设置传入类
 */
public class PrinterSettingVo
{
	@NotNull(value = "userId is null")
	public String userId;

	@NotNull(value = "departID is null")
	public String departID;

	@NotNull(value = "departName is null")
	public String departName;

	/**
	 * The configuration arrives as a single JSON string, and this class does not check its
	 * structure.
	 */
	@NotNull(value = "attributeConfigJson is null")
	public String attributeConfigJson;
}
