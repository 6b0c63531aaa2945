/*
 * Declares add, edit and delete for menu tastes and taste types. Add and edit share
 * MenuTasteTypeSettingVo, while delete takes its own MenuTasteTypeSettingDeleteVo.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.setting.MenuTasteTypeSettingDeleteVo;
import com.norrilio.controller.entity.setting.MenuTasteTypeSettingVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.MenuTasteTypeSettingServiceImpl;

/**
 * Names MenuTasteTypeSettingServiceImpl with no proxy class. Each method returns void, so a caller
 * learns of a failure only from a thrown exception.
 */
@Service(MenuTasteTypeSettingServiceImpl.class)
public interface IMenuTasteTypeSettingService {
	
	/**
	 * 新增口味或口味类型
	 * @param menuTasteTypeSettingVo
	 * @throws MException
	 */
	public void addMenuTasteType(MenuTasteTypeSettingVo menuTasteTypeSettingVo) throws MException;
	
	
	/**
	 * 编辑口味或口味类型
	 * @param menuTasteTypeSettingVo
	 * @throws MException
	 */
	public void updateMenuTasteType(MenuTasteTypeSettingVo menuTasteTypeSettingVo) throws MException;
	
	
	/**
	 * 删除口味或口味类型
	 * @param menuTasteTypeSettingDeleteVo
	 * @throws MException
	 */
	public void deleteMenuTasteType(MenuTasteTypeSettingDeleteVo menuTasteTypeSettingDeleteVo) throws MException;
}
