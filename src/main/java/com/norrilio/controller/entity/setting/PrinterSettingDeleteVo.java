/*
 * Identifies a printer setting to delete by departID, with the acting userId; both are
 * NotNull-marked.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.support.validated.annotaion.NotNull;

/**
 * 删除打印机设置信息类
 */
public class PrinterSettingDeleteVo
{
	@NotNull(value = "departID is null") public String departID;

	@NotNull(value = "userId is null")
	public String userId;
}
