/*
 * Checks a goods transfer-out request and turns it into stock batch records. It loads the
 * operator, then each goods item's menu and its categories. It lowers the menu's limit stock, and
 * per-unit stock where the item has units, on the loaded objects. Each record is tagged
 * "transferOut", all with one shared timestamp. The filled param goes on to later handlers: the
 * upload handler serialises storeGoodsStockBatchRecordList, and the print handler reads storeUser.
 */
package com.norrilio.model.service.chain.stockSetting;

import com.google.common.collect.Lists;
import com.norrilio.aop.annotation.Autowired;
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
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

/**
 * 调货检查处理器
 * 
 */
public class GoodsAllocateCheckHandler implements IHandler<StockSettingParam> {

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

	public GoodsAllocateCheckHandler() {
	}

	@Override
	public StockSettingParam handleRequest(StockSettingParam param)
			throws MException {
		// A missing operator aborts before any menu is touched or any record list is created.
		StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(param.userId);
		if (user == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
		}
		// A fresh list replaces anything already on param, so running the handler twice on one
		// param never doubles the records.
		param.storeGoodsStockBatchRecordList = Lists.newArrayList();

		// Date parts are read once, so every record built in this call carries the same dateTime,
		// day, month and year, even when the loop crosses midnight.
		String dateTime = TimeUtils.nowDateTime();
		int today = ParseUtils.parseInt(TimeUtils.nowDate2());
		int yearMonth = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
		int year = ParseUtils.parseInt(TimeUtils.nowYear());
		for (ClothingGoodsStockOutIn goodsItem : param.goodsStockList) {
			StoreMenu menu = mStoreMenuDao.getStoreMenuByPrimaryKey(goodsItem.MenuID);
			if (menu == null) {
				throw MExceptionBuilder.buildException(MExceptionEnum.MENU_NULL);
			}
			// A missing second category is allowed; both categories are then passed to the builder
			// as null.
			StoreMenuSecondCategory secondCategory = mStoreMenuSecondCategoryDao
					.getStoreMenuSecondCategoryByPrimaryKey(menu.MenuTypeID);
			StoreMenuFirstCategory firstCategory = null;
			if (secondCategory != null) {
				firstCategory = mStoreMenuFirstCategoryDao
						.getStoreMenuFirstCategoryByPrimaryKey(secondCategory.DepartTypeID);
			}
			// The total covers every entry in unitStockList, so the limit stock below drops by the
			// full amount even when only one entry produces a record.
			double totalInNum = CommUtils.getTotalStockOutInNumber(goodsItem.unitStockList);// 总调货数量
			// 限价和上传库存-调货单独处理
			menu.saleLimitNumber = UnitUtils.decimal2(menu.saleLimitNumber - totalInNum);
			// The upload counter drops by one per goods item, whatever the quantity; for example,
			// a menu at 12.5 with a total of 5 ends at 7.5 limit stock and one less upload.
			menu.saleLimitUpload--;
			// 单个数量商品
			ClothingGoodsUnitStockOutIn singleItem = CommUtils.getItem(goodsItem.unitStockList, "menuUnitPriceCode",
					"0");
			// An entry whose menuUnitPriceCode is "0" marks a single-quantity item: exactly one
			// record is built, with no unit, from that entry's number and cost price.
			if (singleItem != null) {
				StoreGoodsStockBatchRecord stockRecord = GoodsStockRecordBuilder
						.newStoreGoodsStockBatchRecord(param.billId,
								user, menu, null, null, singleItem.number, singleItem.costPrice,
								firstCategory, secondCategory, "transferOut", today, yearMonth, year,
								dateTime);
				param.storeGoodsStockBatchRecordList.add(stockRecord);
			} else {
				// Each unit entry is resolved by its price code. An unknown code throws
				// MENU_UNIT_NULL partway through, after earlier menus and units have already been
				// changed in memory.
				for (ClothingGoodsUnitStockOutIn goodsUnitItem : goodsItem.unitStockList) {
					StoreMenuUnit unit = mStoreMenuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(goodsUnitItem.menuUnitPriceCode);
					if (unit == null) {
						throw MExceptionBuilder.buildException(MExceptionEnum.MENU_UNIT_NULL);
					}
					// 商品单位库存和上传库存
					unit.stockNumber = UnitUtils.decimal2(unit.stockNumber - goodsUnitItem.number);
					// Like the menu counter, the unit's upload counter drops by one per entry, not
					// by the quantity.
					unit.stockNumberUpload--;
					StoreGoodsStockBatchRecord record = GoodsStockRecordBuilder
							.newStoreGoodsStockBatchRecord(param.billId, user,
									menu, unit, null, goodsUnitItem.number, goodsUnitItem.costPrice,
									firstCategory, secondCategory, "transferOut", today, yearMonth, year,
									dateTime);
					param.storeGoodsStockBatchRecordList.add(record);
				}
			}
		}
		// The print handler reads this field for the operator name, so it must be set before that
		// handler runs.
		param.storeUser = user;
		return param;
	}

}
