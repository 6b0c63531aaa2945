/*
 * Passes menu taste type add, update and delete requests unchanged to
 * IMenuTasteTypeSettingService, with no checks of its own. MExceptions from the service propagate
 * to the caller.
 */
package com.norrilio.controller.impl;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.controller.IMenuTasteTypeSettingController;
import com.norrilio.controller.entity.setting.MenuTasteTypeSettingDeleteVo;
import com.norrilio.controller.entity.setting.MenuTasteTypeSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.IMenuTasteTypeSettingService;

public class MenuTasteTypeSettingControllerImpl implements IMenuTasteTypeSettingController {
    @Autowired
    private IMenuTasteTypeSettingService mMenuTasteTypeSettingService;

    @Override
    public void addMenuTasteType(MenuTasteTypeSettingVo data) throws MException {
        mMenuTasteTypeSettingService.addMenuTasteType(data);
    }

    @Override
    public void updateMenuTasteType(MenuTasteTypeSettingVo data) throws MException {
        mMenuTasteTypeSettingService.updateMenuTasteType(data);
    }

    /**
     * Deletion uses its own MenuTasteTypeSettingDeleteVo rather than the add and update type.
     */
    @Override
    public void deleteMenuTasteType(MenuTasteTypeSettingDeleteVo data) throws MException {
        mMenuTasteTypeSettingService.deleteMenuTasteType(data);
    }
}
