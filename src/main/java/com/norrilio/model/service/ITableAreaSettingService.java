/*
 * Declares table-area settings: add and update take the same TableAreaSettingVo, while delete
 * takes a separate TableAreaSettingDeleteVo.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.setting.TableAreaSettingDeleteVo;
import com.norrilio.controller.entity.setting.TableAreaSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.TableAreaSettingServiceImpl;

/**
 * Names TableAreaSettingServiceImpl as value, with no proxy.
 */
@Service(value = TableAreaSettingServiceImpl.class)
public interface ITableAreaSettingService {

    /**
     * 添加区域
     */
    void addTableArea(TableAreaSettingVo tableAreaSettingVo) throws MException;

    /**
     * 更新区域
     */
    void updateTableArea(TableAreaSettingVo tableAreaSettingVo) throws MException;

    /**
     * 删除区域
     */
    void deleteTableArea(TableAreaSettingDeleteVo tableAreaSettingVo) throws MException;
}
