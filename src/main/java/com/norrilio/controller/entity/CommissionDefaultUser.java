/*
 * Holds the default user ID for commissions and a switch that says whether that default is
 * applied.
 */
package com.norrilio.controller.entity;

public class CommissionDefaultUser {
    /**
     * 抽成默认用户ID
     */
    public String UserID;
    /**
     * 是否指定默认用户
     */
    public boolean specifySwitch;
}
