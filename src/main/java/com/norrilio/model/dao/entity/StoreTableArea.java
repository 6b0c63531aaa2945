/*
 * Holds one table area row under @DTable("StoreTableArea"), with TableAreaID as @Id, the value
 * that StoreTable.TableAreaID holds. The area's price settings are kept as raw JSON in
 * attributeConfigJson.
 */
package com.norrilio.model.dao.entity;

import com.norrilio.model.dao.db.annotation.DField;
import com.norrilio.model.dao.db.annotation.DTable;
import com.norrilio.model.dao.db.annotation.Id;

@DTable(value = "StoreTableArea")
public class StoreTableArea {
    @Id
    @DField
    public String TableAreaID;
    @DField
    public String TableAreaName;
    @DField
    public String attributeConfigJson;//region price config json

    @Override
    public String toString() {
        return "StoreTableArea{" +
                "TableAreaID='" + TableAreaID + '\'' +
                ", TableAreaName='" + TableAreaName + '\'' +
                ", attributeConfigJson='" + attributeConfigJson + '\'' +
                '}';
    }
}
