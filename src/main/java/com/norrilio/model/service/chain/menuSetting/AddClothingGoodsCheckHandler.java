/*
 * Validates the user and turns an add-clothing request into the entities later handlers save and
 * upload: a StoreMenu, one StoreMenuUnit per unit, the accepted barcodes and the ordered
 * properties. Every unit copies its prices and commission from the menu rather than keeping its
 * own. It then builds param.menuVo from these and updates its promotion discount flag.
 * param.storeMenu and param.storeUser are set only at the end, so an exception leaves them unset.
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
import com.norrilio.util.PinyinUtils;
import com.norrilio.util.TimeUtils;

/** 添加服装商品输入校验 */
public class AddClothingGoodsCheckHandler implements IHandler<MenuSettingParam> {

	@Autowired
	private IStoreUserDao mStoreUserDao;
	@Autowired
	private IStoreMenuDao mStoreMenuDao;
	@Autowired
	private IStoreMenuBarCodeDao mStoreMenuBarCodeDao;

	@Override
	public MenuSettingParam handleRequest(MenuSettingParam param) throws MException {
		// 校验user
		StoreUser storeUser = mStoreUserDao.getStoreUserByPrimaryKey(param.userId);
		if (storeUser == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
		}
		// Both lists are reset here, so a rerun does not append to lists from an earlier run.
		param.storeMenuUnitList = Lists.newArrayList();
		param.storeMenuBarCodeList = Lists.newArrayList();

		// 数据转换
		// mapping
		StoreMenu storeMenu = MappingUtils.mapping(param, StoreMenu.class);
		// 第一步：公共字段填充
		storeMenu.ToSpell = PinyinUtils.getFirstLettersUp(param.MenuName);
		storeMenu.createTime = TimeUtils.nowDateTime();
		for (MenuUnitVo unitVo : param.menuUnitList) {
			// 第二步：填充每个单位
			unitVo.MenuID = storeMenu.MenuID;
			// Every unit gets a fresh price code, even if the request carried one, and its
			// barcodes are checked against that new code.
			unitVo.menuUnitPriceCode = IdUtils.newId();
			// 继承商品价格
			unitVo.MenuPrice0 = storeMenu.MenuPrice0;
			unitVo.MenuPrice1 = storeMenu.MenuPrice1;
			unitVo.MenuPrice3 = storeMenu.MenuPrice3;
			// 继承提成方式提成金额
			unitVo.commissionType = storeMenu.commissionType;
			unitVo.commissionValue = storeMenu.commissionValue;
			StoreMenuUnit storeMenuUnit = MappingUtils.mapping(unitVo, StoreMenuUnit.class);
			param.storeMenuUnitList.add(storeMenuUnit);
			// 校验条码，通过则合并
			if (MenuCheckUtils.checkMenuBarcode(mStoreMenuBarCodeDao, mStoreMenuDao, storeMenu.MenuID,
					unitVo.menuUnitPriceCode, unitVo.menuBarCodeList)) {
				param.storeMenuBarCodeList.addAll(unitVo.menuBarCodeList);
			}
		}
		// 属性填充
		for (int i = 0; !CheckUtils.isEmpty(param.menuPropertyList) && i < param.menuPropertyList.size(); i++) {
			StoreMenuProperty property = param.menuPropertyList.get(i);
			property.id = null;
			property.menuId = storeMenu.MenuID;
			property.sort = i;
			property.createTime = TimeUtils.nowDateTime();
		}
		// 挥发数据
		param.menuVo = MappingUtils.mapping(storeMenu, MenuVo.class);
		param.menuVo.menuUnitList = param.menuUnitList;
		param.menuVo.barCodeList = param.storeMenuBarCodeList;
		param.menuVo.menuPropertyList = param.menuPropertyList;
		// 更新商品活动折扣标记
		PromoteActiveManager.getInstance().updateMenuActiveDiscountFlag(param.menuVo);

		param.storeMenu = storeMenu;
		param.storeUser = storeUser;
		return param;
	}
}
