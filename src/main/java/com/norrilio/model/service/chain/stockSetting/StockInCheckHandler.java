/*
 * Checks a stock-in request and turns it into stock batch records tagged "in". It loads the
 * operator, then each goods item's menu and categories. It raises the menu's limit stock, and
 * per-unit stock where the item has units, on the loaded objects. Each record carries one shared
 * timestamp. Unlike the transfer check, it leaves the upload counters unchanged. It fetches each
 * menu's units once by MenuID and matches entries in memory.
 */
package com.norrilio.model.service.chain.stockSetting;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.controller.entity.stock.ClothingGoodsStockOutIn;
import com.norrilio.controller.entity.stock.ClothingGoodsUnitStockOutIn;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreGoodsStockRecordDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuFirstCategoryDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreGoodsStockBatchRecord;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuFirstCategory;
import com.norrilio.model.dao.entity.StoreMenuSecondCategory;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.GoodsStockRecordBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

/**
 * 入库检查处理器
 * 
 */
public class StockInCheckHandler implements IHandler<StockSettingParam> {

	@Autowired
	private IStoreUserDao mStoreUserDao;
	@Autowired
	private IStoreMenuDao mStoreMenuDao;
	@Autowired
	private IStoreMenuUnitDao mStoreMenuUnitDao;
	@Autowired
	private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;
	@Autowired
	private IStoreMenuFirstCategoryDao mStoreMenuFirstCategoryDao;
	@Autowired
	private IStoreGoodsStockRecordDao mStoreGoodsStockRecordDao;

	public StockInCheckHandler() {
	}

	@Override
	public StockSettingParam handleRequest(StockSettingParam param)
			throws MException {
		// A missing operator aborts before any record list is created.
		StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(param.userId);
		if (user == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
		}
		// A fresh list is created, so records never build up across calls on the same param.
		param.storeGoodsStockBatchRecordList = Lists.newArrayList();

		String dateTime = TimeUtils.nowDateTime();
		int today = ParseUtils.parseInt(TimeUtils.nowDate2());
		int yearMonth = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
		int year = ParseUtils.parseInt(TimeUtils.nowYear());
		for (ClothingGoodsStockOutIn goodsItem : param.goodsStockList) {
			StoreMenu menu = mStoreMenuDao.getStoreMenuByPrimaryKey(goodsItem.MenuID);
			if (menu == null) {
				throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
			}
			StoreMenuSecondCategory secondCategory = mStoreMenuSecondCategoryDao
					.getStoreMenuSecondCategoryByPrimaryKey(menu.MenuTypeID);
			StoreMenuFirstCategory firstCategory = null;
			if (secondCategory != null) {
				firstCategory = mStoreMenuFirstCategoryDao
						.getStoreMenuFirstCategoryByPrimaryKey(secondCategory.DepartTypeID);
			}
			// The total covers every entry of the item, so the limit stock rises by it in both
			// branches below; for example, 3 plus a total of 5 gives 8.
			double totalInNum = CommUtils.getTotalStockOutInNumber(goodsItem.unitStockList);// 总入库数量
			// 单个数量商品
			ClothingGoodsUnitStockOutIn singleItem = CommUtils.getItem(goodsItem.unitStockList, "menuUnitPriceCode",
					"0");
			// 单个数量商品只叠加限价库存
			if (singleItem != null) {
				menu.saleLimitNumber = UnitUtils.decimal2(menu.saleLimitNumber + totalInNum);
				StoreGoodsStockBatchRecord stockRecord = GoodsStockRecordBuilder
						.newStoreGoodsStockBatchRecord(param.billId,
								user, menu, null, null, singleItem.number, singleItem.costPrice,
								firstCategory, secondCategory, "in", today, yearMonth, year,
								dateTime);
				param.storeGoodsStockBatchRecordList.add(stockRecord);
			} else {
				// 商品限价叠加库存数量
				menu.saleLimitNumber = UnitUtils.decimal2(menu.saleLimitNumber + totalInNum);
				// All units of the menu are loaded in one query; a menu with no units fails here
				// before any unit entry is read.
				List<StoreMenuUnit> unitList = mStoreMenuUnitDao.getStoreMenuUnitByMenuID(goodsItem.MenuID);
				if (CheckUtils.isEmpty(unitList)) {
					throw MExceptionBuilder.buildException(MExceptionEnum.MENU_UNIT_NULL);
				}
				// For the clothing business type, every unit takes the menu's MenuPrice0 before
				// records are built, so the records use the menu price, not each unit's own price.
				if (StoreCache.isClothingBusinessType()) {
					for (StoreMenuUnit u : unitList) {
						u.MenuPrice0 = menu.getMenuPrice0();
					}
				}
				for (ClothingGoodsUnitStockOutIn goodsUnitItem : goodsItem.unitStockList) {
					// Entries are matched to the preloaded units by price code. A code the menu
					// doesn't have throws MENU_UNIT_NULL, after earlier items have already changed
					// in memory.
					StoreMenuUnit unit = CommUtils.getItem(unitList, "menuUnitPriceCode", goodsUnitItem.menuUnitPriceCode);
					if(unit == null) {
						throw MExceptionBuilder.buildException(MExceptionEnum.MENU_UNIT_NULL);
					}
					// 商品单位库存叠加
					unit.stockNumber = UnitUtils.decimal2(unit.stockNumber + goodsUnitItem.number);
					StoreGoodsStockBatchRecord record = GoodsStockRecordBuilder
							.newStoreGoodsStockBatchRecord(param.billId, user,
									menu, unit, null, goodsUnitItem.number, goodsUnitItem.costPrice,
									firstCategory, secondCategory, "in", today, yearMonth, year,
									dateTime);
					param.storeGoodsStockBatchRecordList.add(record);
				}
			}
		}
		// Later handlers can read the operator from param after this point.
		param.storeUser = user;
		return param;
	}

}
