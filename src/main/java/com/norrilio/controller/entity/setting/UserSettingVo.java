/*
 * Carries a user account setting; UserID, UserName, Password, UserGroupID, operateUserID and
 * privilegeList are NotNull-marked, while contact, verification and image fields are optional.
 */
package com.norrilio.controller.entity.setting;

import com.norrilio.support.validated.annotaion.NotNull;

import java.util.List;

/**
 * 用户设置类
 */
public class UserSettingVo
{
	@NotNull(value = "UserID is null")
	public String UserID;

	@NotNull(value = "UserName is null")
	public String UserName;

	@NotNull(value = "Password is null")
	public String Password;

	@NotNull(value = "UserGroupID is null")
	public String UserGroupID;

	public double LimitDiscount;

	@NotNull(value = "operateUserID is null")
	public String operateUserID;

	/**
	 * Raw image bytes travel alongside the headImage string, and this class does not link the two.
	 */
	public byte[] headImageData;

	public String headImage;

	public boolean isDefaultCreate;

	@NotNull(value = "privilegeList is null")
	public List<String> privilegeList;

	public String userEmail;

	public String verifyCode;

	public String verifyCodeByEmail;

	public String UserPhone;
	public String countryCode;
	
	public long positionId;
}
