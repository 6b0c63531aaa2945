/*
 * Validates the user and converts an add-menu request into a StoreMenu, its StoreMenuUnit rows,
 * accepted barcodes, ordered properties and taste type ids, all placed on param for later
 * handlers. The menu's base unit, prices, commission and sale limit come from the first unit in
 * the list, and goodsType is forced to normal. It then builds param.menuVo with the same lists
 * plus taste types loaded from the database, and updates its promotion discount flag.
 */
package com.norrilio.model.service.chain.menuSetting;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreMenuBarCodeDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuTasteTypeDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.MenuCheckUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.PinyinUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

/** 添加商品输入校验 */
public class AddMenuCheckHandler implements IHandler<MenuSettingParam> {

	@Autowired
	private IStoreUserDao mStoreUserDao;
	@Autowired
	private IStoreMenuDao mStoreMenuDao;
	@Autowired
	private IStoreMenuTasteTypeDao mStoreMenuTasteTypeDao;
	@Autowired
	private IStoreMenuBarCodeDao mStoreMenuBarCodeDao;

	@Override
	public MenuSettingParam handleRequest(MenuSettingParam param) throws MException {
		// 校验user
		StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(param.userId);
		if (storeUser == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
		}
		param.storeMenuUnitList = Lists.newArrayList();
		param.storeMenuBarCodeList = Lists.newArrayList();

		// 数据转换
		// mapping
		StoreMenu menu = MappingUtils.mapping(param, StoreMenu.class);
		menu.MenuID = param.MenuID;
		menu.MenuName = param.MenuName;
		menu.ToSpell = PinyinUtils.getFirstLettersUp(param.MenuName);
		menu.MenuTypeID = param.MenuTypeID;
		menu.goodsType = "normal";// 保持menu的goodsType类型为normal
		// createTime每次都重新赋值，而不是相信原有数据
		menu.createTime = TimeUtils.nowDateTime();
		// 基本单位取第一个单位
		List<MenuUnitVo> menuUnitList = param.menuUnitList;
		// menuUnitList must hold at least one unit. An empty list makes get(0) throw
		// IndexOutOfBoundsException, and a null list throws NullPointerException.
		MenuUnitVo firstUnitVo = menuUnitList.get(0);
		menu.MenuUnit = firstUnitVo.MenuUnit;
		menu.MenuPrice1 = firstUnitVo.MenuPrice1;
		menu.MenuPrice3 = firstUnitVo.MenuPrice3;
		menu.MenuPrice0 = firstUnitVo.MenuPrice0;
		menu.commissionType = firstUnitVo.commissionType;
		menu.commissionValue = firstUnitVo.commissionValue;
		// The first unit's stockNumber becomes the menu's saleLimitNumber.
		menu.saleLimitNumber = firstUnitVo.stockNumber;
		menu.articleNumber = param.articleNumber;
		// 填充公有属性
		for (MenuUnitVo unitVo : param.menuUnitList) {
			unitVo.MenuID = menu.MenuID;
			// A price code sent in the request is kept, and only a blank one gets a new id.
			if (CheckUtils.isEmpty(unitVo.menuUnitPriceCode)) {
				unitVo.menuUnitPriceCode = IdUtils.newId();
			}
			// unitRate未设置时默认为1
			if (unitVo.unitRate <= 0) {
				unitVo.unitRate = 1;
			}
			StoreMenuUnit storeMenuUnit = MappingUtils.mapping(unitVo, StoreMenuUnit.class);
			param.storeMenuUnitList.add(storeMenuUnit);
			// 校验条码，通过则合并
			if (MenuCheckUtils.checkMenuBarcode(mStoreMenuBarCodeDao, mStoreMenuDao, menu.MenuID,
					unitVo.menuUnitPriceCode, unitVo.menuBarCodeList)) {
				param.storeMenuBarCodeList.addAll(unitVo.menuBarCodeList);
			}
		}
		// 属性填充
		for (int i = 0; !CheckUtils.isEmpty(param.menuPropertyList) && i < param.menuPropertyList.size(); i++) {
			StoreMenuProperty property = param.menuPropertyList.get(i);
			property.id = null;
			property.menuId = menu.MenuID;
			property.sort = i;
			property.createTime = TimeUtils.nowDateTime();
		}
		
		// 挥发数据
		param.menuTasteTypeIdList = ParseUtils.parseToStringList(param.menuTasteRelatedList, "menuTasteTypeId");
		param.storeUser = storeUser;
		param.storeMenu = menu;
		param.menuVo = MappingUtils.mapping(menu, MenuVo.class);
		param.menuVo.menuUnitList = param.menuUnitList;
		param.menuVo.menuPropertyList = param.menuPropertyList;
		param.menuVo.barCodeList = param.storeMenuBarCodeList;
		param.menuVo.menuTasteTypeList = mStoreMenuTasteTypeDao.getMenuTasteTypeVoListByIn(param.menuTasteTypeIdList);
		// 更新商品活动折扣标记
		PromoteActiveManager.getInstance().updateMenuActiveDiscountFlag(param.menuVo);
		return param;
	}

}
