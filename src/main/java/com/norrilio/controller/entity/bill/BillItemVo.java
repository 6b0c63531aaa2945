/*
 * Extends StoreBillItem with display, unit, set-meal, discount, promotion and commission data for
 * one bill line. clone() maps the object through MappingUtils, gives it a fresh BillItemID and
 * maps the discount config and set items a second time. srcMenuName is filled lazily from
 * MenuName, either by getSrcMenuName() or by updateSrcMenuName() before an edit, so the pre-edit
 * name survives later changes to MenuName.
 */
package com.norrilio.controller.entity.bill;

import com.norrilio.controller.entity.BillItemDiscountConfig;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillItemCommission;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;

import java.util.List;

public class BillItemVo extends StoreBillItem {
    public double avePrice; //均面价
    public String MenuTypeAttributeConfigJson; //菜品属性

    public List<MenuUnitVo> menuUnitList; // 菜品单位集合
    public int menuUnitType; // 菜品单位类型

    public int validGoodsType;
    public boolean isPreSend; //是否打赠
    public boolean isSelect; //是否选择
    public double selectNumber; //选择数量

    public String picSmallUrl; // 缩略图
    public double differencePrice; //差价
    /**
     * 货号
     */
    public String articleNumber;
    /**
     * 换菜信息，用来标识当前菜品是否是由其他商品调换过来的，如果有则显示换菜商品信息
     */
    public BillItemVo changeGoods;
    /**
     * Set by other code; unlike discountConfig and setItemList, it gets no second mapping step in
     * clone().
     */
    public BillItemVo srcBillItem;

    /**
     * Nested items of this line; allSetItemList below instead holds every set item linked to the
     * same bill item.
     */
    public List<BillItemVo> setItemList;

    public BillItemDiscountConfig discountConfig; //折扣信息

    /**
     * Works with hasSecondDiscountActiveItem and secondDiscountActiveBillItemID, which link this
     * line to the related line by its BillItemID; the buyGift fields below follow the same
     * pattern.
     */
    public PromoteActiveVo secondDiscountActive;
    public boolean hasSecondDiscountActiveItem;
    public String secondDiscountActiveBillItemID;

    public PromoteActiveVo buyGiftActive; //买送活动
    public boolean hasBuyGiftActiveItem; //有买送活动的账单项
    public String buyGiftBillItemID;
    public int promoteDiscountType; //已经折扣的优惠项

    public String imageUrl;

    public double changeBackDiscount;
    public int tempChangeMenuType;

    public boolean isRFIDMenu; // RFID模式下的标识

    /**
     * 用来判定该账单项是否需要重新计算券金额
     */
    public boolean isRecountCouponAmount = true;

    @Override
    public BillItemVo clone() {
        // Copies the whole object with MappingUtils first; the lines below then overwrite the id
        // and the two fields mapped again.
        BillItemVo clone = MappingUtils.mapping(this, BillItemVo.class);
        // Replaces the copied BillItemID with IdUtils.newId(), so the clone does not reuse the
        // source line's id.
        clone.BillItemID = IdUtils.newId();
        // discountConfig and setItemList are passed through MappingUtils again on their own;
        // changeGoods, srcBillItem and the other nested fields get no such step.
        clone.discountConfig = MappingUtils.mapping(this.discountConfig, BillItemDiscountConfig.class);
        clone.setItemList = MappingUtils.mappingList(this.setItemList, BillItemVo.class);
        return clone;
    }

    public String srcMenuName;
    /**
     * Fills srcMenuName from MenuName on first read. For example, srcMenuName null and MenuName
     * "A" returns "A" and stores it, so a later rename to "B" still returns "A".
     */
    public String getSrcMenuName() {
        // Emptiness is judged by CheckUtils.isEmpty, so whatever it treats as empty is replaced by
        // MenuName.
        if (CheckUtils.isEmpty(srcMenuName)) {
            this.srcMenuName = this.MenuName;
        }
        return srcMenuName;
    }

    /**
     * 用于修改菜品前保存未修改前的菜品别名
     */
    public void updateSrcMenuName() {
        // Returns early once a name is stored, so only the first call before any edit records
        // MenuName; repeated calls keep that first value.
        if (!CheckUtils.isEmpty(this.srcMenuName)) {
            return;
        }
        this.srcMenuName = this.MenuName;
    }

    public List<BillItemVo> allSetItemList; //关联同一个账单项的所有套餐项

    public List<StoreBillItemCommission> billItemCommissionList;

    /**
     * Prints srcMenuName as a field rather than through getSrcMenuName(), so it can show null
     * while the getter would return MenuName. MenuTypeAttributeConfigJson does not appear, and the
     * parent's fields follow after super.toString().
     */
    @Override
    public String toString() {
        return "BillItemVo{" +
                "avePrice=" + avePrice +
                ", menuUnitType=" + menuUnitType +
                ", validGoodsType=" + validGoodsType +
                ", isPreSend=" + isPreSend +
                ", isSelect=" + isSelect +
                ", selectNumber=" + selectNumber +
                ", picSmallUrl='" + picSmallUrl + '\'' +
                ", differencePrice=" + differencePrice +
                ", articleNumber='" + articleNumber + '\'' +
                ", changeGoods=" + changeGoods +
                ", srcBillItem=" + srcBillItem +
                ", setItemList=" + setItemList +
                ", discountConfig=" + discountConfig +
                ", secondDiscountActive=" + secondDiscountActive +
                ", hasSecondDiscountActiveItem=" + hasSecondDiscountActiveItem +
                ", secondDiscountActiveBillItemID='" + secondDiscountActiveBillItemID + '\'' +
                ", buyGiftActive=" + buyGiftActive +
                ", hasBuyGiftActiveItem=" + hasBuyGiftActiveItem +
                ", buyGiftBillItemID='" + buyGiftBillItemID + '\'' +
                ", promoteDiscountType=" + promoteDiscountType +
                ", imageUrl='" + imageUrl + '\'' +
                ", changeBackDiscount=" + changeBackDiscount +
                ", tempChangeMenuType=" + tempChangeMenuType +
                ", isRFIDMenu=" + isRFIDMenu +
                ", menuUnitList=" + menuUnitList +
                ", srcMenuName='" + srcMenuName + '\'' +
                ", allSetItemList=" + allSetItemList +
                ", billItemCommissionList=" + billItemCommissionList +
                ", isRecountCouponAmount=" + isRecountCouponAmount +
                "} " + super.toString();
    }
}
