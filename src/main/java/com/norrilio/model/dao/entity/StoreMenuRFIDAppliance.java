/*
 * Describes one RFID appliance: its name and number, the menu item and unit price code it is tied
 * to, its creation time, and when and why it was last modified. StoreMenuRFIDApplianceLabel rows
 * point back to it through applianceId.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreMenuRFIDAppliance")
public class StoreMenuRFIDAppliance {

    /**
     * A boxed Long, so the key is null on a new object. StoreMenuRFIDApplianceLabel.applianceId
     * uses the same type.
     */
    @DField
    @Id
    public Long id;

    @DField
    public String name;

    /**
     * Integer, so an unset rfidNumber stays null rather than 0.
     */
    @DField
    public Integer rfidNumber;

    @DField
    public String menuId;

    @DField
    public String menuUnitPriceCode;

    @DField
    public String modifyTime; // 最近修改时间

    @DField
    public String modifyRemark; // 最近修改备注

    @DField
    public String createTime;

    @Override
    public String toString() {
        return "StoreMenuRFIDAppliance{" +
                "id=" + id +
                ", name='" + name + '\'' +
                ", rfidNumber=" + rfidNumber +
                ", menuId='" + menuId + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", modifyTime='" + modifyTime + '\'' +
                ", modifyRemark='" + modifyRemark + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
