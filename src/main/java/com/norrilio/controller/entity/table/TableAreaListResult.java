/*
 * Table area list together with counts of booking, empty and in-use tables.
 */
package com.norrilio.controller.entity.table;

import com.norrilio.controller.entity.TableAreaVo;

import java.util.List;

public class TableAreaListResult {
    public int bookingTableCount;
    public int emptyTableCount;
    public List<TableAreaVo> tableAreaList;
    public int usingTableCount;
}
