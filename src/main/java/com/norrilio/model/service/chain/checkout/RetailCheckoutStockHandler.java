/*
 * For retail stores, turns the bill items into stock and sales updates held on the request, not
 * written by this handler. Each distinct menu is loaded once and cached. Stock tracking is turned
 * on for it when both the global stock switch and its second category's enableStock are set. For
 * tracked menus the remaining sale limit drops by the ordered amount and one stock-out record per
 * menu is created for today or updated. Every loaded menu also has its sales raised, and each
 * changed object has its upload counter decremented. The touched menus end up in saleLimitMenuList
 * and the stock records in recordList.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreGoodsStockRecordDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.entity.StoreGoodsStockRecord;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.Map;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <p>
 * 零售结账，出库处理
 */
public class RetailCheckoutStockHandler implements IHandler<CheckoutParam> {

	private static JoinPoint.StaticPart constructorJoinPoint;

	@Autowired
	private IStoreGoodsStockRecordDao mStoreGoodsStockRecordDao;
	@Autowired
	private IStoreMenuDao mStoreMenuDao;
	@Autowired
	private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;

	static {
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("RetailCheckoutStockHandler.java", RetailCheckoutStockHandler.class);
		constructorJoinPoint = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1", "com.norrilio.model.service.chain.checkout.RetailCheckoutStockHandler",
						"", "", ""), 30);
	}

	public RetailCheckoutStockHandler() {
		// 注入依赖
		JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}

	@Override
	public CheckoutParam handleRequest(CheckoutParam request) throws MException {

		// Non-retail stores return at once, leaving recordList and saleLimitMenuList as they were.
		if (!StoreCache.isRetailBusinessType()) {
			return request;
		}

		// dayNumber is the key for finding today's existing stock record; month and year only fill
		// new records.
		int dayNumber = ParseUtils.parseInt(TimeUtils.nowDate2());
		int monthNumber = ParseUtils.parseInt(TimeUtils.nowYearMonth2());
		int yearNumber = ParseUtils.parseInt(TimeUtils.nowYear());

		request.recordList = Lists.newArrayList();
		StoreGoodsStockRecord storeGoodsStockRecord = null;
		StoreMenu storeMenu = null;

		boolean stockSwitch = CommonConfigCache.stockSwitch();

		request.saleLimitMenuList = Lists.newArrayList();
		// Both maps are keyed by menu id, so repeated items share one StoreMenu and one stock
		// record and their changes accumulate.
		Map<String, StoreMenu> menuMap = Maps.newHashMap(); // 菜品map
		Map<String, StoreGoodsStockRecord> recordMap = Maps.newHashMap();
		for (BillItemVo billItem : request.billItemList) {

			// Items without a menu id are skipped and change nothing.
			if (CheckUtils.isEmpty(billItem.MenuID)) {
				continue;
			}

			// 菜品
			storeMenu = menuMap.get(billItem.MenuID);
			if (storeMenu == null) {
				storeMenu = mStoreMenuDao.getStoreMenuByPrimaryKey(billItem.MenuID);
				// A missing menu or second category skips the item without caching it, so the
				// lookups repeat for the next item with that id and no sales are counted.
				if (storeMenu == null) {
					continue;
				}

				MenuSecondCategoryVo menuSecondCategoryVo = mStoreMenuSecondCategoryDao
						.getMenuSecondCategoryVoByMenuTypeID(storeMenu.MenuTypeID);
				if (menuSecondCategoryVo == null) {
					continue;
				}

				// 是否开启库存
				storeMenu.saleLimitSwitch = stockSwitch && menuSecondCategoryVo.enableStock
						? 1 : 0;

				// Only the first load of a menu reaches these lines, so each menu appears once in
				// saleLimitMenuList.
				menuMap.put(billItem.MenuID, storeMenu);
				request.saleLimitMenuList.add(storeMenu);
			}

			// Example: saleLimitNumber 10 and two items of that menu with AmountOrder 2 each leave
			// saleLimitNumber 6, and the shared record ends with stockOut raised by 4 and
			// remainStock 6.
			if (storeMenu.saleLimitSwitch == 1) {
				storeMenu.saleLimitNumber = UnitUtils.decimal2(storeMenu.saleLimitNumber - billItem.AmountOrder);
				storeMenu.saleLimitUpload--;

				// 出库
				storeGoodsStockRecord = recordMap.get(storeMenu.MenuID);
				// Looks in this bill's records first, then today's stored record, and only then
				// builds a new one.
				if (storeGoodsStockRecord == null) {
					storeGoodsStockRecord = mStoreGoodsStockRecordDao
							.getStoreGoodsStockRecordByDayNumber(dayNumber, storeMenu.MenuID);
				}
				if (storeGoodsStockRecord == null) {
					storeGoodsStockRecord = new StoreGoodsStockRecord();
					storeGoodsStockRecord.stockRecordCode = IdUtils.newId();
					storeGoodsStockRecord.menuId = storeMenu.MenuID;
					storeGoodsStockRecord.dayNumber = dayNumber;
					storeGoodsStockRecord.monthNumber = monthNumber;
					storeGoodsStockRecord.yearNumber = yearNumber;
					storeGoodsStockRecord.stockOut = billItem.AmountOrder;
					storeGoodsStockRecord.remainStock = storeMenu.saleLimitNumber;
					storeGoodsStockRecord.createTime = TimeUtils.nowLong();
					storeGoodsStockRecord.upload--;
				} else {
					storeGoodsStockRecord.stockOut = UnitUtils.decimal2(storeGoodsStockRecord.stockOut + billItem.AmountOrder);
					storeGoodsStockRecord.remainStock = storeMenu.saleLimitNumber;
					storeGoodsStockRecord.upload--;
				}
				// put returns the previous mapping, and null means this menu's record is entering
				// the map for the first time, so recordList gets each record once.
				if (recordMap.put(storeMenu.MenuID, storeGoodsStockRecord) == null) {
					request.recordList.add(storeGoodsStockRecord);
				}
			}

			// Sales rise for every loaded menu, whether or not its stock tracking is on.
			storeMenu.sales = UnitUtils.decimal2(storeMenu.sales + billItem.AmountOrder);
			storeMenu.salesUpload--;

		}

		return request;
	}

}
