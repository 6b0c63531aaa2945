/*
 * A member level: its id, its name and the ids of the recharge configurations linked to it, all
 * printed by toString.
 */
package com.norrilio.controller.entity;

import java.util.List;

public class MemberLevelVo {
    public String levelID;
    public String levelName;
    public List<Long> rechargeConfigIdList;

    @Override
    public String toString() {
        return "MemberLevelVo{" +
                "levelID='" + levelID + '\'' +
                ", levelName='" + levelName + '\'' +
                ", rechargeConfigIdList=" + rechargeConfigIdList +
                '}';
    }
}
