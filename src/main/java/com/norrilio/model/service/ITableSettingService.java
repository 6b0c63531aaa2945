/*
 * Declares table settings: add and update from a TableSettingVo, delete and stop each from its own
 * value type, and batch add from a TableBatchAddVo. getLastTableId returns a plain int, while
 * table ids in ITableService are Strings.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.setting.TableSettingDeleteVo;
import com.norrilio.controller.entity.setting.TableSettingStopVo;
import com.norrilio.controller.entity.setting.TableSettingVo;
import com.norrilio.controller.entity.table.TableBatchAddVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.TableSettingServiceImpl;

/**
 * Names TableSettingServiceImpl as value, with no proxy.
 */
@Service(value = TableSettingServiceImpl.class)
public interface ITableSettingService {

    /**
     * 添加餐桌
     */
    void addTable(TableSettingVo tableSettingVo) throws MException;


    /**
     * 更新餐桌信息
     */
    void updateTable(TableSettingVo tableSettingVo) throws MException;


    /**
     * 删除餐桌
     */
    void deleteTable(TableSettingDeleteVo tableSettingVo) throws MException;


    /**
     * 批量添加餐桌
     */
    void addBatchTable(TableBatchAddVo tableVo) throws MException;


    /**
     * 获取最后一个餐桌的数字
     */
    int getLastTableId() throws MException;

    /**
     * 停用餐桌
     */
    void stopTable(TableSettingStopVo tableSettingStopVo) throws MException;
}
