/*
 * Stores a top-level menu category keyed by DepartTypeID, with its name, sort order and sync
 * state.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreMenuFirstCategory")
public class StoreMenuFirstCategory {
    /**
     * StoreMenuSecondCategory.DepartTypeID holds this key to place second-level categories under
     * it.
     */
    @Id
    @DField
    public String DepartTypeID;
    @DField
    public String DepartTypeName;
    @DField
    public int sort;
    @DField
    public String syncState;

    @Override
    public String toString() {
        return "StoreMenuFirstCategory{" +
                "DepartTypeID='" + DepartTypeID + '\'' +
                ", DepartTypeName='" + DepartTypeName + '\'' +
                ", sort=" + sort +
                ", syncState='" + syncState + '\'' +
                '}';
    }
}
