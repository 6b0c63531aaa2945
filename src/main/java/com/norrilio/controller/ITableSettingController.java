/*
 * Declares table setup operations: add, update, delete, stop and batch-add tables, plus a lookup
 * of the last table id. The @Controller value points at TableSettingControllerImpl.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.setting.TableSettingDeleteVo;
import com.norrilio.controller.entity.setting.TableSettingStopVo;
import com.norrilio.controller.entity.setting.TableSettingVo;
import com.norrilio.controller.entity.table.TableBatchAddVo;
import com.norrilio.controller.impl.TableSettingControllerImpl;
import com.norrilio.exception.MException;

@Controller(value = TableSettingControllerImpl.class)
public interface ITableSettingController {

    void addTable(TableSettingVo tableSettingVo) throws MException;
    void updateTable(TableSettingVo tableSettingVo) throws MException;
    void deleteTable(TableSettingDeleteVo tableSettingDeleteVo) throws MException;
    void stopTable(TableSettingStopVo tableSettingStopVo) throws MException;
    void addBatchTable(TableBatchAddVo tableBatchAddVo) throws MException;
    /**
     * Returns the table id as an int, while the table and booking controllers pass table ids as
     * String.
     */
    int getLastTableId() throws MException;
}
