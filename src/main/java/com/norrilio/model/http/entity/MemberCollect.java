/*
 * Holds member summary figures: total balance, member count, credits, and a per-level breakdown.
 * It has no logic besides toString.
 */
package com.norrilio.model.http.entity;

import com.norrilio.ui.entity.MemberLevelNumber;

import java.util.List;

public class MemberCollect {
    /**
     * 余额
     */
    public double balance;

    /**
     * 会员数量
     */
    public int memberCount;

    /**
     * 积分
     */
    public int credits;

    /**
     * 等级统计
     */
    public List<MemberLevelNumber> levelCollectList;

    /**
     * levelCollectList prints through List.toString, or as null when it was never set.
     */
    @Override
    public String toString() {
        return "MemberCollect{" +
                "balance=" + balance +
                ", memberCount=" + memberCount +
                ", credits=" + credits +
                ", levelCollectList=" + levelCollectList +
                '}';
    }
}
