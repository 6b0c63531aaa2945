/*
 * Declares add, update and delete of taste types, bound to MenuTasteTypeSettingControllerImpl. Add
 * and update share MenuTasteTypeSettingVo, while delete takes its own
 * MenuTasteTypeSettingDeleteVo. None of them returns a value, so failures surface only as
 * MException.
 */
package com.norrilio.controller;

import com.norrilio.aop.annotation.Controller;
import com.norrilio.controller.entity.setting.MenuTasteTypeSettingDeleteVo;
import com.norrilio.controller.entity.setting.MenuTasteTypeSettingVo;
import com.norrilio.controller.impl.MenuTasteTypeSettingControllerImpl;
import com.norrilio.exception.MException;

@Controller(MenuTasteTypeSettingControllerImpl.class)
public interface IMenuTasteTypeSettingController {

    /**
     * 添加味型
     */
    void addMenuTasteType(MenuTasteTypeSettingVo menuTasteTypeSettingVo) throws MException;

    /**
     * 更新味型
     */
    void updateMenuTasteType(MenuTasteTypeSettingVo menuTasteTypeSettingVo) throws MException;

    /**
     * 删除味型
     */
    void deleteMenuTasteType(MenuTasteTypeSettingDeleteVo menuTasteTypeSettingDeleteVo) throws MException;

}
