/*
 * One table to create, with its seat count, store, area, id and name.
 */
package com.norrilio.controller.entity.table;

public class TableAdd {
    public int seatsNum;
    public int storeId;
    public String tableAreaID;
    public String tableID;
    public String tableName;
}
