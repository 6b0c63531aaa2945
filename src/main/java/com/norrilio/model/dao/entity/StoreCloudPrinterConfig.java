/*
 * Maps a long id, the @Id, to a printer device code string; the class holds no other state.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

/**
 * 云打印机实体类
 */
@DTable("StoreCloudPrinterConfig")
public class StoreCloudPrinterConfig {
    @Id
    @DField
    public long id;

    @DField
    public String printerDevCode;

    @Override
    public String toString() {
        return "StoreCloudPrinterConfig{" +
                "id=" + id +
                ", printerDevCode='" + printerDevCode + '\'' +
                '}';
    }
}
