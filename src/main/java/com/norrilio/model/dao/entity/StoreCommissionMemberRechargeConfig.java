/*
 * Configures commission on member recharges per store, position, employee and member level.
 * baseType picks whether the recharge amount or the recharge count is the base. commissionType
 * decides whether commissionAmount is read as a ratio or a fixed sum. toString prints every field.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("StoreCommissionMemberRechargeConfig")
public class StoreCommissionMemberRechargeConfig {
    @Id
    @DField
    public long id;

    @DField
    public int storeId;

    @DField
    public long positionId;

    @DField
    public String employeeId;

    @DField
    public String levelId;//等级

    @DField
    public int baseType;        // 1充值金额， 2充值次数

    @DField
    public int commissionType;  //1比例，2金额

    /**
     * Read together with commissionType: the same stored number means a share of the base under
     * one type and a flat sum under the other.
     */
    @DField
    public double commissionAmount;//金额

    @DField
    public String createTime;

    public long defaultId; //新增时不填。
// 上门服务抽成方案：充值基数，按比例     充值100 抽成 20%
// 上门服务抽成方案：充值基数，按金额     充值100 抽成 20元

    @Override
    public String toString() {
        return "StoreCommissionMemberRechargeConfig{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", positionId=" + positionId +
                ", employeeId='" + employeeId + '\'' +
                ", levelId='" + levelId + '\'' +
                ", baseType=" + baseType +
                ", commissionType=" + commissionType +
                ", commissionAmount=" + commissionAmount +
                ", createTime='" + createTime + '\'' +
                ", defaultId=" + defaultId +
                '}';
    }
}
