/*
 * Carries one change to a member's points, with the signed change, the value afterwards, the
 * store, time, type and remark. It uses plain fields with no table annotations, and toString
 * prints them all.
 */
package com.norrilio.model.dao.entity;

public class StoreMemberPointsChangeRecord {
    public long id;
    public String storeName; // 操作店铺
    /**
     * Signed, so the points before a change are changeAfterPoints minus changePoints. For example,
     * 80 - (-20) = 100 before a decrease of 20.
     */
    public int changePoints; // 变化积分，返回一个负值表示减少
    public int creditsState; // 是否为系统操作新增或减少积分
    public int changeAfterPoints; // 积分变化后数值
    public String createTime; // 创建时间
    public String remark; // 备注
    public String type; // 积分变化类型

    @Override
    public String toString() {
        return "StoreMemberPointsChangeRecord{" +
                "id=" + id +
                ", storeName='" + storeName + '\'' +
                ", changePoints=" + changePoints +
                ", creditsState=" + creditsState +
                ", changeAfterPoints=" + changeAfterPoints +
                ", createTime='" + createTime + '\'' +
                ", remark='" + remark + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
