/*
 * Declares add, update, delete and two sorts for second-level menu categories, with
 * MenuSecondCategorySettingServiceImpl named as the implementation.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.controller.entity.setting.MenuSecondCategorySettingVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.MenuSecondCategorySettingServiceImpl;

import java.util.List;

@Service(MenuSecondCategorySettingServiceImpl.class)
public interface IMenuSecondCategorySettingService {
	public void addMenuSecondCategory(MenuSecondCategorySettingVo secondCategorySettingVo) throws MException;
	
	public void updateMenuSecondCategory(MenuSecondCategorySettingVo secondCategorySettingVo) throws MException;
	
	/**
	 * Delete receives the whole settings object rather than an id, unlike first-level category
	 * deletion, which takes a uid and a settingId.
	 */
	public void deleteMenuSecondCategory(MenuSecondCategorySettingVo secondCategorySettingVo) throws MException;
	
	public void sortLocalMenuSecondCategory(List<SortItemVo> list) throws MException;
	
	public void sortMenuSecondCategory(List<SortItemVo> list) throws MException;
}
