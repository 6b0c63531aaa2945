/*
 * Describes one inbound or outbound stock batch row for a menu item. The @Id marker is on the
 * string stockBatchRecordCode, while the long id is a separate field. type is a String, so the
 * direction written on it as 0 or 1 must be compared as text, not as an int. Each row holds the
 * quantity moved, the cost price, the stock before the change and the remaining stock and amount
 * after it. The date is split into day, month and year ints as well as createTime.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 入库批量记录表
 */
@DTable("StoreGoodsStockBatchRecord")
public class StoreGoodsStockBatchRecord {
    /** 门店入库批量记录编号 **/
    @DField
    @Id
    public String stockBatchRecordCode;
    /** id（与服务器唯一） **/
    @DField
    public long id;
    /** 账单id **/
    @DField
    public String billId;
    /**
     * 信息类型<br/>
     * 0：入库，1：出库
     */
    @DField
    public String type;
    /** 部门类型id **/
    @DField
    public String departTypeId;
    /** 部门类型名称 **/
    @DField
    public String departTypeName;
    /** 菜单类别id **/
    @DField
    public String menuTypeId;
    /** 菜单类别名称 **/
    @DField
    public String menuTypeName;
    /** 菜单id **/
    @DField
    public String menuId;
    /** 菜单价格编码 **/
    @DField
    public String menuUnitPriceCode;
    /** 菜单名称 **/
    @DField
    public String menuName;
    /** 菜品计量单位名称 **/
    @DField
    public String menuUnit;
    /**
     * 1、手动入库: ManualStock-批次编号<br/>2、临期转入、误操作删除: Adjust-起始批次  ，Adjust-结束批次
     */
    @DField
    public String batchCode;
    /**
     * Quantity of this batch entry. It is a double, so fractional quantities such as 0.5 are
     * allowed. Nothing in this class computes remainAmount from the other fields. Whoever fills
     * the row must keep it equal to remaining stock times cost price; for example, a remaining
     * stock of 12 at a cost of 2.5 needs remainAmount 30.
     */
    @DField
    public double stockNumber;
    /* 成本价 */
    @DField
    public double costPrice;
    /** 变化前库存 **/
    @DField
    public double changeBeforeStock;
    /** 当前库存 **/
    @DField
    public double remainNumber;
    /**
     * 账户金额<br/>
     * 即："当前库存"X"成本价"
     */
    @DField
    public double remainAmount;
    /** 修改人 **/
    @DField
    public String userName;
    /** 日期 **/
    @DField
    public String createTime;
    /** 天 **/
    @DField
    public int dayNumber;
    /** 月 **/
    @DField
    public int monthNumber;
    /** 年 **/
    @DField
    public int yearNumber;
    /**
     * 是否上传云端<br/>
     * 0：没有，1：有
     */
    @DField
    public int upload;

    /**
     * Gives a one-line dump of the batch row for logs.
     */
    @Override
    public String toString() {
        // String fields, including type and batchCode, print inside single quotes, and quantities
        // and amounts print as bare doubles.
        return "StoreGoodsStockBatchRecord{" +
                "stockBatchRecordCode='" + stockBatchRecordCode + '\'' +
                ", id=" + id +
                ", billId='" + billId + '\'' +
                ", type='" + type + '\'' +
                ", departTypeId='" + departTypeId + '\'' +
                ", departTypeName='" + departTypeName + '\'' +
                ", menuTypeId='" + menuTypeId + '\'' +
                ", menuTypeName='" + menuTypeName + '\'' +
                ", menuId='" + menuId + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuUnit='" + menuUnit + '\'' +
                ", batchCode='" + batchCode + '\'' +
                ", stockNumber=" + stockNumber +
                ", costPrice=" + costPrice +
                ", changeBeforeStock=" + changeBeforeStock +
                ", remainNumber=" + remainNumber +
                ", remainAmount=" + remainAmount +
                ", userName='" + userName + '\'' +
                ", createTime='" + createTime + '\'' +
                ", dayNumber=" + dayNumber +
                ", monthNumber=" + monthNumber +
                ", yearNumber=" + yearNumber +
                ", upload=" + upload +
                '}';
    }

}
