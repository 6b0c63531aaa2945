/*
 * Defines a commission scheme for one menu entry (menuId with menuType) per store, position and
 * employee. baseType picks the sales base, and deductCostType with deductCostAmount take cost out.
 * Four type/amount pairs set the commission for named versus other employees, each for
 * non-discounted and discounted sales (the member pairs), and memberSwitch governs which pairs
 * apply. StoreBillItemCommission repeats these field names, so a change here usually needs the
 * matching change there.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("StoreCommissionMenuConfig")
public class StoreCommissionMenuConfig {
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
    public String menuId;

    /**
     * A new instance holds 0, which is none of the listed codes, so an unset type can be told
     * apart.
     */
    @DField
    public int menuType;    //1商品， 2服务， 3服务卡项

    //begin 新增提成方案

    @DField
    public int baseType;    //销售基数   1 金额  2 数量 PS:数量：不包括赠送菜（赠送菜不能配置提成）；不包括退菜；不包括并台新单项 （可配置？），包括套餐配套菜（可配置？）

    @DField
    public int memberSwitch; //会员开关 1开启 2关闭 (开启：非会员开关也应该打开，实际上非会员方案生效。 关闭非会员方案仍生效)  3已关闭(会员组与非会员组不同步时，关闭时，原方案下的会员组打开)

    @DField
    public int deductCostType; // 扣除成本方式   1 关闭   2 按实际成本扣除 3按比例扣除

    /**
     * Only read as a value when deductCostType selects the ratio option, and then entered as a
     * percent, so 15 means fifteen percent, not 0.15.
     */
    @DField
    public double deductCostAmount;// 扣除成本值 , 如果是实际成本则不需填写， 如果是按比例，填写比例， 单位 %

    /**
     * Each *Type decides how the *Amount after it is read, so set both halves of a pair together.
     * All four types start at 0, which matches neither listed code.
     */
    @DField
    public int specifyType; //无折扣  提成计算，指定员工的计算方式  1 按金额 2 按比例

    @DField
    public double specifyAmount;//指定员工的无折扣提成值

    @DField
    public int unspecifyType; //非指定员工的计算方式  1 按金额 2 按比例

    @DField
    public double unspecifyAmount;//非指定员工的无折扣提成金额

    @DField
    public int memberSpecifyType; //有折扣  提成计算，指定员工的计算方式  1 按金额 2 按比例

    @DField
    public double memberSpecifyAmount;//指定员工的有折扣提成值

    @DField
    public int memberUnspecifyType; //非指定员工的计算方式  1 按金额 2 按比例

    @DField
    public double memberUnspecifyAmount;//非指定员工的有折扣提成金额


    //mark可能只用到menuId和menuType，其他可以改用State = 2
    @DField
    public String createTime;

    public long categoryConfigId;

    /**
     * Concatenates every field, wrapping Strings in single quotes; a null String prints as 'null'.
     */
    @Override
    public String toString() {
        return "StoreCommissionMenuConfig{" +
                "id=" + id +
                ", storeId=" + storeId +
                ", positionId=" + positionId +
                ", employeeId='" + employeeId + '\'' +
                ", menuId='" + menuId + '\'' +
                ", menuType=" + menuType +
                ", baseType=" + baseType +
                ", memberSwitch=" + memberSwitch +
                ", deductCostType=" + deductCostType +
                ", deductCostAmount=" + deductCostAmount +
                ", specifyType=" + specifyType +
                ", specifyAmount=" + specifyAmount +
                ", unspecifyType=" + unspecifyType +
                ", unspecifyAmount=" + unspecifyAmount +
                ", memberSpecifyType=" + memberSpecifyType +
                ", memberSpecifyAmount=" + memberSpecifyAmount +
                ", memberUnspecifyType=" + memberUnspecifyType +
                ", memberUnspecifyAmount=" + memberUnspecifyAmount +
                ", createTime='" + createTime + '\'' +
                ", categoryConfigId=" + categoryConfigId +
                '}';
    }
}
