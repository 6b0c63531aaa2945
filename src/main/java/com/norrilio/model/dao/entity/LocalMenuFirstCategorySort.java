/*
 * Pairs a DepartTypeID key with an int sort position for table LocalMenuFirstCategorySort; sort
 * reads 0 until assigned.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable("LocalMenuFirstCategorySort")
public class LocalMenuFirstCategorySort {
    @Id
    @DField
    public String DepartTypeID;
    @DField
    public int sort;     //排序

    /**
     * Output is labelled LocalMenuFirstCategory, not the full class name.
     */
    @Override
    public String toString() {
        return "LocalMenuFirstCategory{" +
                "DepartTypeID='" + DepartTypeID + '\'' +
                ", sort=" + sort +
                '}';
    }
}
