/*
 * Holds one staff account row, keyed by UserID, with its group, position, stop flag and discount
 * limit. UserGroupID refers to StoreUserGroup, and positionId refers to the long id of
 * StoreUserPosition. Field names mix capitalised and camel-case forms, so each reference must
 * match its exact spelling.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * User table : 用户相关的三个table User,UserGroup,Privilege
 */
@DTable(value = "StoreUser")
public class StoreUser {

    @DField
    @Id
    public String UserID;

    @DField
    public String UserName;

    @DField
    public String UserPhone;

    @DField
    public String UserGroupID;

    @DField
    public String Password;

    /**
     * An int rather than a boolean, so any value other than 0 or 1 falls outside the documented
     * codes.
     */
    @DField
    public int StopFlag;//停用标志 0-否（默认值） 1-是

    @DField
    public String createTime; // 创建时间（每次更新时此字段也更新，即更新时间）yyyy-MM-dd HH:mm:ss

    @DField
    public String countryCode;//国家编码

    /**
     * For example, 0.6 lets this user sell down to 60 percent of the price. A new instance starts
     * at 0.0, because no initializer is given.
     */
    @DField
    public double LimitDiscount;//限制折扣率（0.8即8折）

    @DField
    public String userEmail;

    @DField
    public long positionId;

    @DField
    public String headImage;

    @Override
    public String toString() {
        return "StoreUser{" +
                "UserID='" + UserID + '\'' +
                ", UserName='" + UserName + '\'' +
                ", UserPhone='" + UserPhone + '\'' +
                ", UserGroupID='" + UserGroupID + '\'' +
                ", Password='" + Password + '\'' +
                ", StopFlag=" + StopFlag +
                ", createTime='" + createTime + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", LimitDiscount=" + LimitDiscount +
                ", userEmail='" + userEmail + '\'' +
                ", positionId=" + positionId +
                ", headImage='" + headImage + '\'' +
                '}';
    }
}
