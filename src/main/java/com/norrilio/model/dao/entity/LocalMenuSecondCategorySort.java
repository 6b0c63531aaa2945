/*
 * Pairs a MenuTypeID key with an int sort position for table LocalMenuSecondCategorySort; sort
 * reads 0 until assigned.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("LocalMenuSecondCategorySort")
public class LocalMenuSecondCategorySort {
    @Id
    @DField
    public String MenuTypeID;
    @DField
    public int sort;     //排序

    /**
     * Prints the key quoted and the sort value unquoted.
     */
    @Override
    public String toString() {
        return "LocalMenuSecondCategorySort{" +
                "MenuTypeID='" + MenuTypeID + '\'' +
                ", sort=" + sort +
                '}';
    }
}
