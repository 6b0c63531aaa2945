/*
 * Records one commission share for a bill line: the user and position that earned it, the menu
 * item and quantity, the scheme settings that applied, and the resulting totals. The setting
 * fields reuse the names from StoreCommissionMenuConfig (baseType, memberSwitch, deductCostType,
 * deductCostAmount and the four type/amount pairs) plus specifySwitch. That lets a row keep the
 * configuration next to totalConsume, totalCommission and totalDeductCost. Like StoreBillItem, it
 * is a Serializable, @DTable-tagged record of public fields with no logic beyond toString.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

import java.io.Serializable;

@DTable("StoreBillItemCommission")
public class StoreBillItemCommission implements Serializable {
    /**
     * The key is commissionCode, not billItemId. Nothing here stops several rows from sharing one
     * billItemId, so each row needs its own distinct commissionCode.
     */
    @DField
    @Id
    public String commissionCode;   // main item id may be unique
    @DField
    public String billId;
    @DField
    public String billItemId;
    @DField
    public String userId;
    @DField
    public String userName;
    @DField
    public long positionId;
    @DField
    public String positionName;
    @DField
    public String menuId;
    @DField
    public String menuName;
    /**
     * A double, so fractional quantities carried over from the bill line fit without truncation.
     */
    @DField
    public double menuNumber;

    //1)设置
    @DField
    public int baseType;

    @DField
    public int memberSwitch;

    @DField
    public int deductCostType;

    @DField
    public double deductCostAmount;

    //2)无折扣商品 明细
    @DField
    public int specifySwitch;

    @DField
    public int specifyType;

    @DField
    public double specifyAmount;

    @DField
    public int unspecifyType;

    @DField
    public double unspecifyAmount;

    //3)折扣商品 明细
    @DField
    public int memberSpecifyType;

    /**
     * Each *Type field decides how the *Amount beside it is read, so copy or change the pair
     * together.
     */
    @DField
    public double memberSpecifyAmount;

    @DField
    public int memberUnspecifyType;

    @DField
    public double memberUnspecifyAmount;

    /**
     * An int, so an unset value is 0.
     */
    @DField
    public int isMember;    //是否 会员

    @DField
    public double totalConsume; //总消费

    @DField
    public double totalCommission; //总提成

    @DField
    public double totalDeductCost; //总扣除成本

    @DField
    public String createTime;

    /*

    4) 商品配置
     */

    public long menuConfigId;   //商品提成配置Id

    public long categoryConfigId;   //类别提成配置Id

    @Override
    public String toString() {
        return "StoreBillItemCommission{" +
                "commissionCode='" + commissionCode + '\'' +
                ", billId='" + billId + '\'' +
                ", billItemId='" + billItemId + '\'' +
                ", userId='" + userId + '\'' +
                ", userName='" + userName + '\'' +
                ", positionId=" + positionId +
                ", positionName='" + positionName + '\'' +
                ", menuId='" + menuId + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuNumber=" + menuNumber +
                ", baseType=" + baseType +
                ", memberSwitch=" + memberSwitch +
                ", deductCostType=" + deductCostType +
                ", deductCostAmount=" + deductCostAmount +
                ", specifySwitch=" + specifySwitch +
                ", specifyType=" + specifyType +
                ", specifyAmount=" + specifyAmount +
                ", unspecifyType=" + unspecifyType +
                ", unspecifyAmount=" + unspecifyAmount +
                ", memberSpecifyType=" + memberSpecifyType +
                ", memberSpecifyAmount=" + memberSpecifyAmount +
                ", memberUnspecifyType=" + memberUnspecifyType +
                ", memberUnspecifyAmount=" + memberUnspecifyAmount +
                ", isMember=" + isMember +
                ", totalConsume=" + totalConsume +
                ", totalCommission=" + totalCommission +
                ", totalDeductCost=" + totalDeductCost +
                ", createTime='" + createTime + '\'' +
                ", menuConfigId=" + menuConfigId +
                ", categoryConfigId=" + categoryConfigId +
                '}';
    }
}
