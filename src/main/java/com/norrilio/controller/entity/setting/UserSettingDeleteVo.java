/*
 * Identifies a user to delete by UserID, with the operateUserID of the acting user; both are
 * NotNull-marked.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.support.validated.annotaion.NotNull;

/**
 * 删除用户设置类
 */
public class UserSettingDeleteVo
{
	@NotNull(value = "UserID is null") public String UserID;

	@NotNull(value = "operateUserID is null")
	public String operateUserID;
}
