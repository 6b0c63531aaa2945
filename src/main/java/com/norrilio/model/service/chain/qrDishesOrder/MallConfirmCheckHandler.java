/*
 * Validates a stored QR dish order and turns it into a bill with bill items, leaving every result
 * on the shared QrDishesOrderParam for later handlers in the chain. handleRequest loads the user,
 * the order and its items, and rejects missing data or an order whose state is not 0. It then
 * fills p.bill from the order and decodes the member and discount-config JSON. buildBillItemList
 * maps each order item onto a BillItemVo, and buildSetBillItemList expands set-meal JSON into
 * child rows. Every main and child row goes through checkMenuState and checkBillItemStock, so one
 * unsellable or under-stocked dish aborts the whole conversion with an MException.
 */
package com.norrilio.model.service.chain.qrDishesOrder;

import com.google.common.collect.Lists;
import com.google.common.reflect.TypeToken;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MExceptionEnum;
import com.norrilio.constant.res.QrOrderFromTypeEnum;
import com.norrilio.controller.entity.BillItemDiscountConfig;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.controller.entity.QrDishesOrderDiscountConfig;
import com.norrilio.controller.entity.QrDishesOrderSetItem;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.manager.PromoteActiveManager;
import com.norrilio.exception.MException;
import com.norrilio.exception.MExceptionBuilder;
import com.norrilio.model.dao.IStoreBillDao;
import com.norrilio.model.dao.IStoreMenuDao;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreMenuUnitDao;
import com.norrilio.model.dao.IStoreQrDishesOrderDao;
import com.norrilio.model.dao.IStoreQrDishesOrderItemDao;
import com.norrilio.model.dao.IStoreTableAreaDao;
import com.norrilio.model.dao.IStoreTableDao;
import com.norrilio.model.dao.IStoreUserDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreMember;
import com.norrilio.model.dao.entity.StoreMenu;
import com.norrilio.model.dao.entity.StoreMenuUnit;
import com.norrilio.model.dao.entity.StoreQrDishesOrder;
import com.norrilio.model.dao.entity.StoreQrDishesOrderItem;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.JsonUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

public class MallConfirmCheckHandler implements IHandler<QrDishesOrderParam> {
	@Autowired
	private IStoreMenuDao mStoreMenuDao;
	@Autowired
	private IStoreMenuSecondCategoryDao mStoreMenuSecondCategoryDao;
	@Autowired
	private IStoreTableDao mStoreTableDao;
	@Autowired
	private IStoreTableAreaDao mStoreTableAreaDao;
	@Autowired
	private IStoreBillDao mStoreBillDao;
	@Autowired
	private IStoreQrDishesOrderDao mStoreQrOrderBillDao;
	@Autowired
	private IStoreQrDishesOrderItemDao mStoreQrOrderBillItemDao;
	@Autowired
	private IStoreUserDao mStoreUserDao;
	@Autowired
	private IStoreMenuUnitDao mMenuUnitDao;

	/**
	 * Needs p.UserID and p.orderId to be set beforehand, and returns the same p after filling it
	 * in.
	 */
	@Override
	public QrDishesOrderParam handleRequest(QrDishesOrderParam p) throws MException {
		StoreUser user = mStoreUserDao.getStoreUserByPrimaryKey(p.UserID);
		if (user == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.USER_NULL);
		}
		StoreQrDishesOrder qrDishesOrder = mStoreQrOrderBillDao.getStoreQrDishesOrderByPrimaryKey(p.orderId);
		if (qrDishesOrder == null) {
			throw MExceptionBuilder.buildException(MExceptionEnum.QR_ORDER_BILL_NULL);
		}
		// 仅处理新订单
		if (qrDishesOrder.qrDishesState != 0) {
			throw MExceptionBuilder.buildException(MExceptionEnum.QR_ORDER_BILL_NOT_NEW);
		}

		List<StoreQrDishesOrderItem> qrDishesOrderItemList = mStoreQrOrderBillItemDao
				.getStoreQrDishesOrderItemListByOrderId(p.orderId);
		// Because this rejects an empty item list, buildBillItemList is never reached with empty
		// input from here, and its null-return branch is not hit.
		if (CheckUtils.isEmpty(qrDishesOrderItemList)) {
			throw MExceptionBuilder.buildException(MExceptionEnum.BILL_ITEM_NULL);
		}

		// The new bill reuses the QR order's ID as BillID, and that same ID is later copied into
		// the bill items and into p.BillID.
		p.bill = BillBuilder.buildBillVo(user, DeviceUtils.devId);
		p.bill.BillID = qrDishesOrder.orderId;
		p.bill.TableID = qrDishesOrder.tableId;
		p.bill.TableName = qrDishesOrder.tableId;
		p.bill.TableFullName = CommUtils.getQrOrderTableFullNameText(qrDishesOrder, null, null);
		p.bill.Remark = qrDishesOrder.remark;
		// billFrom becomes 14 when the order's fromType equals the SERVICE id, and 1 for any other
		// source.
		p.bill.billFrom = qrDishesOrder.fromType == QrOrderFromTypeEnum.SERVICE.getId() ? 14 : 1;
		// This rate must be set before buildBillItemList runs, because each item's discount config
		// and each set child row's DiscountRate copy it from the bill.
		p.bill.DiscountRate = CommonConfigCache.getBillDiscountRate();
		p.bill.PeopleCount = qrDishesOrder.peopleCount;
		p.bill.SumOfTax = qrDishesOrder.sumOfTax;
		p.bill.taxRateItem = qrDishesOrder.taxRateItem;

		p.member = JsonUtils.from(qrDishesOrder.memberJson, StoreMember.class);
		// discountConfigInfo can end up null here, and the checkout handler guards against that
		// before it reads the fees.
		p.discountConfigInfo = JsonUtils.from(qrDishesOrder.discountConfig, QrDishesOrderDiscountConfig.class);

		List<BillItemVo> billItemList = buildBillItemList(p.bill, user, qrDishesOrderItemList);
		p.billItemList = billItemList;
		p.qrDishesOrder = qrDishesOrder;
		p.user = user;
		p.qrDishesOrderItemList = qrDishesOrderItemList;
		// The stock-update flag follows the order's payState as converted by BooleanEnum.
		p.isUpdateStock = BooleanEnum.toBoolean(qrDishesOrder.payState);
		p.BillID = p.bill.BillID;
		return p;
	}

	/**
	 * Builds one BillItemVo per order item, in input order, with set-meal children nested under
	 * their main row; it returns null for an empty list.
	 */
	private List<BillItemVo> buildBillItemList(StoreBill bill, StoreUser user,
			List<StoreQrDishesOrderItem> qrDishesOrderItemList) throws MException {
		if (CheckUtils.isEmpty(qrDishesOrderItemList)) {
			return null;
		}

		List<BillItemVo> billItemList = Lists.newArrayList();
		for (StoreQrDishesOrderItem qrDishesOrderItem : qrDishesOrderItemList) {
			MenuVo menu = null;
			if (!CheckUtils.isEmpty(qrDishesOrderItem.menuId)) {
				menu = mStoreMenuDao.getMenuVoByPrimaryKey(qrDishesOrderItem.menuId);
			}
			if (menu == null) {
				menu = new MenuVo();
				menu.MenuID = qrDishesOrderItem.menuId;
				menu.MenuName = qrDishesOrderItem.menuName;
				menu.MenuUnit = qrDishesOrderItem.menuUnit;
				menu.MenuPrice0 = qrDishesOrderItem.price;
				menu.MenuPrice1 = qrDishesOrderItem.price;
				menu.MenuPrice3 = qrDishesOrderItem.memberPrice;
			}
			MenuSecondCategoryVo categoryVo = null;
			if (!CheckUtils.isEmpty(menu.MenuTypeID)) {
				categoryVo = mStoreMenuSecondCategoryDao.getMenuSecondCategoryVoByMenuTypeID(menu.MenuTypeID);
			}
			// An empty category object is used when none is found, so the department and flag
			// copies below never read from null.
			if (categoryVo == null) {
				categoryVo = new MenuSecondCategoryVo();
			}
			BillItemVo item = new BillItemVo();
			billItemList.add(item);
			item.BillItemID = IdUtils.newId();
			item.BillID = bill.BillID;
			item.MenuID = qrDishesOrderItem.menuId;
			item.MenuName = qrDishesOrderItem.menuName;
			// Resolves the unit price code by matching unit names; it stays null when no unit of
			// the menu matches, and that changes which stock branch is used later.
			item.menuUnitPriceCode = getMenuUnitPriceCode(menu, qrDishesOrderItem.menuUnit);
			item.MenuUnitName = qrDishesOrderItem.menuUnit;
			item.MenuTypeID = menu.MenuTypeID;
			item.MenuTypeName = menu.MenuTypeName;
			item.DepartID = categoryVo.partDepartId;
			item.DepartName = categoryVo.partDepartName;
			item.passDepartID = categoryVo.passDepartId;
			item.passDepartName = categoryVo.passDepartName;
			item.DepartTypeID = menu.DepartTypeID;
			item.DepartTypeName = menu.DepartTypeName;
			item.AmountOrder = qrDishesOrderItem.itemNum;
			item.MenuPrice0 = menu.MenuPrice0;
			item.avePrice = menu.getAvePrice();
			// MenuPrice is the price the order actually charged, while MenuPrice0 comes from the
			// menu record, so the two can differ.
			item.MenuPrice = qrDishesOrderItem.price;
			item.MenuPrice2 = qrDishesOrderItem.memberPrice;
			item.Request = qrDishesOrderItem.menuTaste;
			item.CreatePersonID = user.UserID;
			item.CreatePerson = user.UserName;
			item.CreateTime = qrDishesOrderItem.createTime;
			item.IsDiscount = categoryVo.enableBillDiscount ? 1 : 0;
			item.IsMemberDiscount = categoryVo.enableMemberDiscount ? 1 : 0;
			item.IsService = categoryVo.enableService ? 1 : 0;
			// AutoSaleOut is 1 only when the category tracks stock and the global stock switch is
			// on; checkBillItemStock skips any row where it is 0.
			item.AutoSaleOut = categoryVo.enableStock && CommonConfigCache.stockSwitch() ? 1 : 0;
			item.DiscountRate = 1;
			item.SumOfTax = qrDishesOrderItem.sumOfTax;
			item.taxType = qrDishesOrderItem.taxType;
			item.TaxRate = qrDishesOrderItem.taxRate;

			//折扣信息
			BillItemDiscountConfig config = new BillItemDiscountConfig();
			item.IsSentMenu = 0;
			item.discountPrice = qrDishesOrderItem.discountPrice;
			// The prices are compared exactly as doubles. For price 20 and discountPrice 18,
			// IsSingleDiscount and qrOrderDiscountType are both 1; for a discountPrice of 20, both
			// are 0.
			item.IsSingleDiscount = item.MenuPrice == qrDishesOrderItem.discountPrice ? 0 : 1;
			item.DiscountRate = 1;
			config.qrOrderDiscountType = item.MenuPrice == qrDishesOrderItem.discountPrice ? 0 : 1;
			config.qrOrderDiscountPrice = qrDishesOrderItem.discountPrice;

			// A category rate of exactly 1.0 means no category discount (type 0); a rate such as
			// 0.9 gives type 1 and is stored as is.
			double discountRate =  PromoteActiveManager.getInstance().getCategoryDiscountRate(item.MenuTypeID);
			config.categoryDiscountType = discountRate == 1.0D ? 0 : 1;
			config.categoryDiscountRate = discountRate;
			config.billDiscountType = item.IsDiscount;
			config.billDiscountRate = bill.DiscountRate;
			item.discountConfigJson = CommUtils.parseBillItemDiscountConfigToJson(config);

			//验证菜品可售状态
			checkMenuState(menu);
			// MenuSetType must be 1 before the stock check, so that checkBillItemStock skips set
			// main rows and checks only their children.
			if (!CheckUtils.isEmpty(qrDishesOrderItem.setInfoJson)) {
				item.MenuSetType = 1;
			}
			checkBillItemStock(item);

			// 套餐信息不为空时，标识为套餐主行并构建套餐子行
			if (!CheckUtils.isEmpty(qrDishesOrderItem.setInfoJson)) {
				item.MenuSetType = 1; // 套餐主行
				// The set JSON is parsed into a typed list; a string that parses to an empty list
				// raises BILL_SET_ITEM_NULL.
				List<QrDishesOrderSetItem> setItems = JsonUtils.fromType(qrDishesOrderItem.setInfoJson, new TypeToken<List<QrDishesOrderSetItem>>() {
				}.getType()); // 套餐项
				if (CheckUtils.isEmpty(setItems)) {
					throw MExceptionBuilder.buildException(MExceptionEnum.BILL_SET_ITEM_NULL);
				}
				item.setItemList = buildSetBillItemList(bill, user, item, setItems);
			}
		}
		return billItemList;
	}

	/**
	 * Builds the child rows of one set. Each row is linked to mainItem, is priced at zero, and has
	 * a quantity scaled by the main row's quantity.
	 */
	private List<BillItemVo> buildSetBillItemList(StoreBill bill, StoreUser user, BillItemVo mainItem, List<QrDishesOrderSetItem> setItems) throws MException {
		List<BillItemVo> setItemList = Lists.newArrayList();
		for (QrDishesOrderSetItem setItem : setItems) {
			MenuVo menu = null;
			if (!CheckUtils.isEmpty(setItem.subMenuId)) {
				menu = mStoreMenuDao.getMenuVoByPrimaryKey(setItem.subMenuId);
			}
			if (menu == null) {
				menu = new MenuVo();
				menu.MenuID = setItem.subMenuId;
				menu.MenuName = setItem.subMenuName;
				menu.MenuUnit = setItem.menuUnit;
			}
			MenuSecondCategoryVo categoryVo = null;
			if (!CheckUtils.isEmpty(menu.MenuTypeID)) {
				categoryVo = mStoreMenuSecondCategoryDao.getMenuSecondCategoryVoByMenuTypeID(menu.MenuTypeID);
			}
			if (categoryVo == null) {
				categoryVo = new MenuSecondCategoryVo();
			}
			BillItemVo setBillItem = new BillItemVo();
			setItemList.add(setBillItem);
			setBillItem.BillItemID = IdUtils.newId();
			setBillItem.BillID = bill.BillID;
			setBillItem.MenuID = setItem.subMenuId;
			setBillItem.MenuName = setItem.subMenuName;
			setBillItem.menuUnitPriceCode = getMenuUnitPriceCode(menu, setItem.menuUnit);
			setBillItem.MenuUnitName = setItem.menuUnit;
			setBillItem.MenuTypeID = menu.MenuTypeID;
			setBillItem.MenuTypeName = menu.MenuTypeName;
			setBillItem.DepartID = categoryVo.partDepartId;
			setBillItem.DepartName = categoryVo.partDepartName;
			setBillItem.passDepartID = categoryVo.passDepartId;
			setBillItem.passDepartName = categoryVo.passDepartName;
			setBillItem.DepartTypeID = menu.DepartTypeID;
			setBillItem.DepartTypeName = menu.DepartTypeName;
			// For example, 2 sets with a set amount of 1.5 give an AmountOrder of 3.0, rounded by
			// UnitUtils.decimal2.
			setBillItem.AmountOrder = UnitUtils.decimal2(mainItem.AmountOrder * setItem.amount);
			// All three prices are zero, so the set's cost is carried only by the main row.
			setBillItem.MenuPrice0 = 0;
			setBillItem.MenuPrice = 0;
			setBillItem.MenuPrice2 = 0;
			setBillItem.CreatePersonID = user.UserID;
			setBillItem.CreatePerson = user.UserName;
			setBillItem.CreateTime = mainItem.CreateTime;
			setBillItem.IsDiscount = categoryVo.enableBillDiscount ? 1 : 0;
			setBillItem.IsMemberDiscount = categoryVo.enableMemberDiscount ? 1 : 0;
			setBillItem.IsService = categoryVo.enableService ? 1 : 0;
			setBillItem.AutoSaleOut = categoryVo.enableStock && CommonConfigCache.stockSwitch() ? 1 : 0;
			// Unlike main rows, which get a DiscountRate of 1, child rows take the bill-level
			// discount rate.
			setBillItem.DiscountRate = bill.DiscountRate;
			//标识为套餐子行，设置主行ID，有套餐明细
			setBillItem.MenuSetItemID = mainItem.BillItemID;
			setBillItem.MenuSetAmount = setItem.amount;
			setBillItem.MenuSetType = 2; // 套餐项
			//验证菜品可售状态
			checkMenuState(menu);
			checkBillItemStock(setBillItem);
		}
		return setItemList;
	}

	private void checkMenuState(MenuVo menu) throws MException {
		if (menu.isDeleted == 2) {
			throw MExceptionBuilder.buildException(MExceptionEnum.MENU_DROP_OFF, menu.MenuName);
		} else if (menu.isSaleOut == 1) {
			throw MExceptionBuilder.buildException(MExceptionEnum.MENU_SALE_OUT, menu.MenuName);
		}
	}

	/**
	 * Runs only when stock tracking is on and low-stock selling is off; otherwise every quantity
	 * is accepted.
	 */
	private void checkBillItemStock(BillItemVo billItem) throws MException {
		if (CommonConfigCache.stockSwitch() && !CommonConfigCache.stockLowSellSwitch()) {
			// 不限库存或套餐主行不校验
			if (billItem.AutoSaleOut == 0 || billItem.MenuSetType == 1) {
				return;
			}
			StoreMenu menu = mStoreMenuDao.getStoreMenuByPrimaryKey(billItem.MenuID);
			if (!CheckUtils.isEmpty(billItem.menuUnitPriceCode)) {
				StoreMenuUnit menuUnit = mMenuUnitDao.getStoreMenuUnitByMenuUnitPriceCode(billItem.menuUnitPriceCode);
                // When the menu's unit type is 3 and the matched unit's unitRate is at most 1, the
                // quantity is compared with the combined stock of all of the menu's units.
                // Otherwise the matched unit's own stockNumber is used, and if no unit matches the
                // code, nothing is checked.
                if (menu.menuUnitType == 3 && menuUnit != null && menuUnit.unitRate <= 1) {
                    List<StoreMenuUnit> menuUnitList = mMenuUnitDao.getStoreMenuUnitByMenuID(billItem.MenuID);
                    double totalSales = CommUtils.getUnitTotalStockNumber(menuUnitList);
                    if (totalSales < billItem.AmountOrder) {
                        throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_STOCK_NO_ENOUGH_FORMAT, billItem.MenuName);
                    }
                } else if (menuUnit != null && menuUnit.stockNumber < billItem.AmountOrder) {
                    throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_STOCK_NO_ENOUGH_FORMAT, billItem.MenuName);
                }
			} else {
				// Without a unit code, the stock is the total over all units. If there are none,
				// it is the menu's saleLimitNumber, and if there is no menu it stays 0. For
				// example, a saleLimitNumber of 5 with an order of 6 throws.
				double totalSales = 0;
				List<StoreMenuUnit> menuUnitList = mMenuUnitDao.getStoreMenuUnitByMenuID(billItem.MenuID);
				if (!CheckUtils.isEmpty(menuUnitList)) {
					totalSales = CommUtils.getTotalStockNumber(menuUnitList);
				} else {
				    if(menu != null){
                        totalSales = menu.saleLimitNumber;
                    }
				}
				if ( totalSales < billItem.AmountOrder) {
					throw MExceptionBuilder.buildException(MExceptionEnum.GOODS_STOCK_NO_ENOUGH_FORMAT, billItem.MenuName);
				}
			}
		}
	}

	/**
	 * Returns the price code of the first unit whose display name from CommUtils.getMenuUnitName
	 * equals the trimmed order unit. It returns null for a missing menu, a blank unit, a menu with
	 * no units, or no match.
	 */
	private String getMenuUnitPriceCode(MenuVo menu, String qrItemMenuUnit) throws MException {
		if (menu == null || CheckUtils.isEmpty(qrItemMenuUnit)) {
			return null;
		}
		List<StoreMenuUnit> menuUnitList = mMenuUnitDao.getStoreMenuUnitByMenuID(menu.MenuID);
		if (CheckUtils.isEmpty(menuUnitList)) {
			return null;
		}
		for (StoreMenuUnit menuUnit : menuUnitList) {
			String mpUnitName = CommUtils.getMenuUnitName(menuUnit);
			if (CheckUtils.isEquals(mpUnitName, qrItemMenuUnit.trim())) {
				return menuUnit.menuUnitPriceCode;
			}
		}
		return null;
	}
}
