/*
 * Holds a store's tax office name and taxpayer number as two DField strings. No field carries Id,
 * so the record declares no key.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;

@DTable(value = "StoreTaxCommonConfig")
public class StoreTaxCommonConfig {

    @DField
    public String taxName;//税务局名称

    @DField
    public String taxNo;//纳税人识别号

    @Override
    public String toString() {
        return "StoreTaxCommonConfig{" +
                "taxName='" + taxName + '\'' +
                ", taxNo='" + taxNo + '\'' +
                '}';
    }
}
