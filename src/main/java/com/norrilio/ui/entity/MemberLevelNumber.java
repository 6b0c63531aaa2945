/*
 * Summarises one member level: its id and name, how many members it has, and a balance figure.
 */
package com.norrilio.ui.entity;

/**
 * 会员等级人数
 */

public class MemberLevelNumber {

    public String levelID;

    public String levelName;

    public int memberCount;

    public double balance;

    /**
     * Debug text covering all four fields, with strings quoted.
     */
    @Override
    public String toString() {
        return "MemberLevelNumber{" +
                "levelID='" + levelID + '\'' +
                ", levelName='" + levelName + '\'' +
                ", memberCount=" + memberCount +
                ", balance=" + balance +
                '}';
    }
}
