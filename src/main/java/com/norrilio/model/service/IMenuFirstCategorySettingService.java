/*
 * Declares the operations on first-level menu categories: add, update and delete by uid, plus two
 * sorts over a SortItemVo list. MenuFirstCategorySettingServiceImpl is named as the
 * implementation.
 */
package com.norrilio.model.service;

import com.norrilio.aop.annotation.Service;
import com.norrilio.controller.entity.MenuFirstCategoryVo;
import com.norrilio.controller.entity.SortItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.impl.MenuFirstCategorySettingServiceImpl;

import java.util.List;

@Service(MenuFirstCategorySettingServiceImpl.class)
public interface IMenuFirstCategorySettingService {
	/**
	 * Creation takes a departmentUid where update and delete take a settingId, and it returns the
	 * new category.
	 */
	public MenuFirstCategoryVo addMenuFirstCategory(String uid, String name,String departmentUid) throws MException;
	
	public MenuFirstCategoryVo updateMenuFirstCategory(String uid, String name, String settingId) throws MException;
	
	public void deleteMenuFirstCategory(String uid, String settingId) throws MException;
	
	public void sortLocalMenuFirstCategory(List<SortItemVo> list) throws MException;
	
	public void sortMenuFirstCategory(List<SortItemVo> list) throws MException;
}
