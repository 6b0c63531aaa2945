/*
 * Describes one staff user: ids, name, phone, email, group, a password field, a stop flag, local
 * creation time, country code and discount limit. It also holds the position and avatar, a
 * privilege key list, a selection flag for the permission page, and commission settings. The class
 * implements Serializable and has no behaviour besides toString. StopFlag starts at 0 and isSelect
 * at false.
 */
package com.norrilio.controller.entity;

import java.io.Serializable;
import java.util.List;

public class UserVo implements Serializable {
    public String UserID;
    public String UserName;
    public String UserPhone;
    public String userEmail;
    public String UserGroupID;
    public String Password;
    /**
     * 0正常，1停用
     */
    public int StopFlag;

    // 此属性为本地处理的属性
    public String createTime;
    /**
     * Country code as a string that starts null here, unlike StoreValueAddedServiceConfigVo, which
     * defaults it from CountryCodeEnum.
     */
    public String countryCode;
    /**
     * Discount limit as a double starting at 0.0; nothing here checks a discount against it.
     */
    public double LimitDiscount;

    // 此属性为本地处理的属性
    /**
     * 职位id，云菜单版本新增字段
     */
    public long positionId;
    /**
     * 职位名称，云菜单版本新增字段
     */
    public String positionName;
    /**
     * 头像地址，云菜单版本新增字段
     */
    public String headImage;

    // 此属性为本地处理的属性
    /**
     * 权限key列表，云菜单版本新增
     */
    public List<String> privilegeList;
    // 是否被选中，仅用于员工权限选择时，页面处理
    public boolean isSelect;

    /**
     * 订单提成开关
     */
    public boolean specifySwitch;
    /**
     * 指定提成配置id，uid为0虚拟员工提成时，填0
     */
    public long commissionConfigId;

    /**
     * Prints each declared field as name=value, with privilegeList rendered through List.toString.
     */
    @Override
    public String toString() {
        return "UserVo{" +
                "UserID='" + UserID + '\'' +
                ", UserName='" + UserName + '\'' +
                ", UserPhone='" + UserPhone + '\'' +
                ", userEmail='" + userEmail + '\'' +
                ", UserGroupID='" + UserGroupID + '\'' +
                ", Password='" + Password + '\'' +
                ", StopFlag=" + StopFlag +
                ", createTime='" + createTime + '\'' +
                ", countryCode='" + countryCode + '\'' +
                ", LimitDiscount=" + LimitDiscount +
                ", positionId=" + positionId +
                ", positionName='" + positionName + '\'' +
                ", headImage='" + headImage + '\'' +
                ", privilegeList=" + privilegeList +
                ", isSelect=" + isSelect +
                ", specifySwitch=" + specifySwitch +
                ", commissionConfigId=" + commissionConfigId +
                '}';
    }
}
