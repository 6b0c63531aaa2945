/*
 * Holds one purchase supplier's contact details under @DTable("StoreStockSupplier"), with an int
 * supplierId as @Id. The class implements Serializable, so instances can go through Java
 * serialization. status and the two menu totals have no @DField, and this class does not compute
 * the totals.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

import java.io.Serializable;

/**
 * 进货供应商
 * Status: 0-正常 1-删除
 */
@DTable(value = "StoreStockSupplier")
public class StoreStockSupplier implements Serializable {
    @Id
    @DField
    public int supplierId;
    @DField
    public int storeId;
    @DField
    public String supplierName;
    @DField
    public String shortName;
    @DField
    public String linkman;
    @DField
    public String telephone;
    @DField
    public String email;
    @DField
    public String officePhone;
    @DField
    public String address;

    @DField
    public String remark;//备注  json
    @DField
    public String createTime;//记录创建时间
    @DField
    public String lastUpdateTime;//记录更新时间（上传时）

    public int status;//0 or 1

    /**
     * Both are doubles summed over the supplier's purchase items. For example, items of 2 and 3.5
     * units give a menuNumber of 5.5.
     */
    public double menuNumber;//供应商餐单数量=进货单项总和统计
    public double menuAmount;//供应商餐单金额=进货单项总和统计

    @Override
    public String toString() {
        return "StoreStockSupplier{" +
                "supplierId=" + supplierId +
                ", storeId=" + storeId +
                ", supplierName='" + supplierName + '\'' +
                ", shortName='" + shortName + '\'' +
                ", linkman='" + linkman + '\'' +
                ", telephone='" + telephone + '\'' +
                ", email='" + email + '\'' +
                ", officePhone='" + officePhone + '\'' +
                ", address='" + address + '\'' +
                ", remark='" + remark + '\'' +
                ", createTime='" + createTime + '\'' +
                ", lastUpdateTime='" + lastUpdateTime + '\'' +
                ", status=" + status +
                ", menuNumber=" + menuNumber +
                ", menuAmount=" + menuAmount +
                '}';
    }
}
