/*
 * Checks a menu item's barcodes against those already stored and prepares them for saving,
 * throwing when one is blank or belongs to another live menu item.
 */
package com.norrilio.model.service.util;

import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreMenuBarCodeDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.db.DbUtils;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class MenuCheckUtils {

	/**
	 * 添加商品条码
	 */
	public static boolean checkMenuBarcode(
			IStoreMenuBarCodeDao storeMenuBarCodeDao,
			IStoreMenuDao storeMenuDao,
			String menuId, String menuUnitPriceCode,
			List<StoreMenuBarCode> barCodes) throws MException {
		// Returns false when there is nothing to add, and true once every barcode passes.
		if (CheckUtils.isEmpty(barCodes)) {
			return false;
		}

		//添加商品条码
		for (StoreMenuBarCode barCode : barCodes) {
			// The throw stops the loop, but barcodes checked before it have already been changed.
			if (CheckUtils.isEmpty(barCode.barCode)) {
				throw MExceptionBuilder.buildException(MExceptionEnum.MENU_BARCODE_NULL);
			}

			//判断条码是否已被其他商品使用，不允许重复
			StoreMenuBarCode menuBarCode = storeMenuBarCodeDao.getStoreMenuBarCodeForExist(barCode.barCode, menuId);
			if (menuBarCode != null) {//存在重复情况
				StoreMenu menu = storeMenuDao.getStoreMenuByPrimaryKey(menuBarCode.menuId);
				//条码所在商品存在，并且没有被逻辑删除，表示重复了
				if (menu == null || menu.isDeleted == 1) {//条码所在商品不存在或者被逻辑删除，把条码一起删除，不影响条码添加
					// The stale row is deleted at once, and stays deleted even if a later barcode
					// throws.
					DbUtils.deleteById(StoreMenuBarCode.class, String.valueOf(menuBarCode.id));
				} else {
					throw MExceptionBuilder.buildException(MExceptionEnum.MENU_BARCODE_IS_REPEAT,
							barCode.barCode, menu.MenuName);
				}
			}

			// The id is nulled and the barcode is bound to this menuId and unit price code. The
			// list is changed in place, and nothing is saved here.
			barCode.id = null;
			barCode.menuId = menuId;
			barCode.menuUnitPriceCode = menuUnitPriceCode;
		}

		return true;
	}
}
