/*
 * Ties one label uid to an RFID appliance through applianceId and records a creation time. Unlike
 * the other annotated entities here, it marks no field with @Id.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;

@DTable(value = "StoreMenuRFIDApplianceLabel")
public class StoreMenuRFIDApplianceLabel {

    @DField
    public Long applianceId;

    @DField
    public String uid;

    @DField
    public String createTime;

    @Override
    public String toString() {
        return "StoreMenuRFIDApplianceLabel{" +
                "applianceId=" + applianceId +
                ", uid='" + uid + '\'' +
                ", createTime='" + createTime + '\'' +
                '}';
    }
}
