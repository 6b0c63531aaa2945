/*
 * Batch table creation request: a required list of tables and the required user id.
 */
package com.norrilio.controller.entity.table;

import com.norrilio.support.validated.annotaion.NotNull;

import java.util.List;

public class TableBatchAddVo {
    @NotNull("tableAddList is nill")
    public List<TableAdd> tableAddList;
    @NotNull("userId is null")
    public String userId;
}
