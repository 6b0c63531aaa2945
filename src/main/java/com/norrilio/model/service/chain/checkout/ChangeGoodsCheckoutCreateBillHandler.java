/*
 * Creates the change-goods bill for a checkout. Items not marked tempChangeMenuType 1 become
 * negative lines that credit the source items. Marked items become new positive lines at their
 * selected quantity, with set-menu children copied under each line. The bill is recounted from all
 * lines and stamped as a checked-out change bill paid with userPay. The first payment supplies its
 * subject. The results are published on the param, which BarCheckoutKitchenPrintHandler later
 * reads as storeBillItemList. param.user and param.billItemCommissionMap must already be set.
 */
package com.norrilio.model.service.chain.checkout;

import com.google.common.collect.Lists;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.MSubjectEnum;
import com.norrilio.controller.entity.BillItemDiscountConfig;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillPaymentVo;
import com.norrilio.exception.MException;
import com.norrilio.model.dao.IStoreMenuSecondCategoryDao;
import com.norrilio.model.dao.IStoreStockInventoryDao;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.model.dao.entity.StoreBillPayment;
import com.norrilio.model.dao.entity.StoreStockInventory;
import com.norrilio.model.dao.entity.StoreUser;
import com.norrilio.model.service.builder.BillBuilder;
import com.norrilio.model.service.chain.IHandler;
import com.norrilio.model.service.util.BillRecountUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.DeviceUtils;
import com.norrilio.util.IdUtils;
import com.norrilio.util.MappingUtils;
import com.norrilio.util.TimeUtils;
import com.norrilio.util.UnitUtils;

import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 退菜结账创建账单
 */
public class ChangeGoodsCheckoutCreateBillHandler implements IHandler<CheckoutParam> {
	private static JoinPoint.StaticPart sConstructorStaticPart = null;
	
	/**
	 * Injected by AutowiredAspect in the constructor.
	 */
	@Autowired
	private IStoreMenuSecondCategoryDao mMenuSecondCategoryDao;
	@Autowired
	private IStoreStockInventoryDao     mStockInventoryDao;
	
	static {
		initStaticParts();
	}
	
	private static void initStaticParts() {
		Factory factory = new Factory("ChangeGoodsCheckoutCreateBillHandler.java",
				ChangeGoodsCheckoutCreateBillHandler.class);
		sConstructorStaticPart = factory.makeSJP("constructor-execution",
				factory.makeConstructorSig("1",
						"com.norrilio.model.service.chain.checkout.ChangeGoodsCheckoutCreateBillHandler", "", "", ""), 38);
	}
	
	public ChangeGoodsCheckoutCreateBillHandler() {
		//由AutowiredAspect注入@Autowired字段
		JoinPoint point = Factory.makeJP(sConstructorStaticPart, this, this);
		AutowiredAspect.aspectOf().beforeConstructor(point);
	}
	
	@Override
	public CheckoutParam handleRequest(CheckoutParam param) throws MException {
		StoreBill bill = BillBuilder.buildStoreBill(param.user, DeviceUtils.devId);
		// Replaces the generated ID with param.BillID, so every line and set child built below
		// points at the caller's ID.
		bill.BillID = param.BillID;
		List<BillItemVo> tempBillItemList = Lists.newArrayList();
		List<BillItemVo> destBillItemList = Lists.newArrayList();
		
		//先找到第一个非退菜商品的提成人
		String changeCommissionUserId = null;
		// The first item not marked as a change item supplies the commission user for every new
		// change line. If every item is marked, both values stay null and those lines get no
		// commission.
		String changeCommissionUserName = null;
		for (BillItemVo billItemVo : param.billItemList) {
			if (billItemVo.tempChangeMenuType != 1) {
				changeCommissionUserId = billItemVo.commissionUserId;
				changeCommissionUserName = billItemVo.commissionUserName;
				break;
			}
		}
		
		//聚合退菜项目
		for (BillItemVo billItemVo : param.billItemList) {
			//***********非退菜项目创建负数退菜单项名******start*******************************
			if (billItemVo.tempChangeMenuType != 1) {
				// Non-change items go only into destBillItemList as negative credit lines. They
				// count in the recount but stay out of backBillItemList and the commission map.
				BillItemVo tempBillItem = buildSrcStoreBillItem(bill.BillID, billItemVo, param.user);
				destBillItemList.add(tempBillItem);
				if (!CheckUtils.isEmpty(billItemVo.setItemList)) {//套餐子项也加到负数单项中
					// Set children get fresh IDs and point to the parent through MenuSetItemID.
					// Their quantity is the parent quantity times MenuSetAmount, rounded to 3
					// decimals. For example, a parent of -2 and MenuSetAmount 0.5 gives -1.000.
					tempBillItem.MenuSetType = 1;
					tempBillItem.setItemList = MappingUtils.mappingList(billItemVo.setItemList, BillItemVo.class);
					for (BillItemVo item : tempBillItem.setItemList) {
						item.BillItemID = IdUtils.newId();
						item.BillID = bill.BillID;
						item.AmountOrder = UnitUtils.decimal3(tempBillItem.AmountOrder * item.MenuSetAmount);
						item.MenuSetType = 2;
						item.MenuSetItemID = tempBillItem.BillItemID;
						
						item.changeMenuType = tempBillItem.changeMenuType;
						item.tempChangeMenuType = tempBillItem.tempChangeMenuType;
					}
				}
				// Skips the commission overwrite, category lookup and commission map entry that
				// follow for change items.
				continue;
			}
			//***********非退菜项目创建负数退菜单项**********end***************************
			
			billItemVo.commissionUserId = changeCommissionUserId;
			billItemVo.commissionUserName = changeCommissionUserName;
			
			// The commission user is overwritten before copying, so buildChangeBillItem computes
			// totalCommission for that user.
			BillItemVo billItem = buildChangeBillItem(bill.BillID, billItemVo, param.user);
			tempBillItemList.add(billItem);
			destBillItemList.add(billItem);
			MenuSecondCategoryVo category = mMenuSecondCategoryDao.getMenuSecondCategoryVoByMenuTypeID(billItem.MenuTypeID);
			//是否开启自动出单
			if (category != null) {
				// AutoSaleOut becomes 1 only when the category has enableStock and the global
				// stock switch is on. With no category found, the copied value is kept.
				billItem.AutoSaleOut = BooleanEnum.toInt(category != null && category.enableStock
						&& CommonConfigCache.stockSwitch());
			}
			
			if (!CheckUtils.isEmpty(billItemVo.setItemList)) {
				billItem.MenuSetType = 1;
				billItem.setItemList = MappingUtils.mappingList(billItemVo.setItemList, BillItemVo.class);
				for (BillItemVo item : billItem.setItemList) {
					item.BillItemID = IdUtils.newId();
					item.BillID = bill.BillID;
					// Same scaling as for negative lines. A parent of 3 and MenuSetAmount 2 gives
					// 6.000.
					item.AmountOrder = UnitUtils.decimal3(billItem.AmountOrder * item.MenuSetAmount);
					item.MenuSetType = 2;
					item.MenuSetItemID = billItem.BillItemID;
					
					item.changeMenuType = billItem.changeMenuType;
					item.tempChangeMenuType = billItem.tempChangeMenuType;
					
					//是否开启自动出单
					MenuSecondCategoryVo itemCategory = mMenuSecondCategoryDao.getMenuSecondCategoryVoByMenuTypeID(
							item.MenuTypeID);
					if (itemCategory != null) {
						item.AutoSaleOut = BooleanEnum.toInt(itemCategory != null && itemCategory.enableStock
								&& CommonConfigCache.stockSwitch());
					}
					
				}
			}
			
			// The commission list is keyed by the new BillItemID, and only change lines get an
			// entry.
			param.billItemCommissionMap.put(billItem.BillItemID, billItemVo.billItemCommissionList);
		}
		
		//重新计算账单
		List<StoreBillItem> billItemList = CommUtils.parseToStoreBillItemList(destBillItemList);
		// Recounts the bill from negative and positive lines together.
		BillRecountUtils.recountStoreBill(bill, billItemList);
		
		//需要付款的金额
		double payTotal = param.userPay;
		
		BillPaymentVo billPayment;
		// Only the first payment names the bill's subject. An empty payment list leaves SubjectID
		// and SubjectName null.
		if (CheckUtils.isEmpty(param.billPaymentList)) {
			billPayment = null;
		} else {
			billPayment = param.billPaymentList.get(0);
		}
		// The totals come from userPay rather than from the recount. IsCheckOuting 2 and billType
		// 3 are the values ChangeGoodsCheckoutCheckHandler tests on a source bill.
		bill.IsCheckOuting = 2;//结账出单
		bill.CheckOutTime = TimeUtils.nowDateTime();
		bill.CheckOutPersonID = param.user.UserID;
		bill.CheckOutPerson = param.user.UserName;
		bill.SumToPay = payTotal;
		bill.SumPaid = payTotal;
		bill.SumOfInvoice = payTotal;
		bill.SubjectID = billPayment != null ? billPayment.SubjectID : null;
		bill.SubjectName = billPayment != null ? billPayment.SubjectName : null;
		bill.paymentContent = CommUtils.parseToPaymentContentJson(param.billPaymentList);
		bill.IsUploaded = 0;
		bill.billType = 3;
		bill.backState = 4;//退菜
		bill.backReason = param.reason;
		bill.backSrcBillID = param.srcBillID;
		//退菜折扣
		bill.SumForDiscount = param.changeBackDiscount;
		
		//收银台同步的时间
		if (!CheckUtils.isEmpty(param.payTime)) {
			// A payTime synced from the cashier overrides the current time set above.
			bill.CheckOutTime = param.payTime;
		}
		
		boolean cashPay = billPayment != null && CheckUtils.isEquals(billPayment.SubjectID, MSubjectEnum.CASH.getId());
		// SumInCash is set only when the first payment is cash.
		if (cashPay) {
			bill.SumInCash = payTotal;
		}
		
		List<StoreBillPayment> billPaymentList = BillBuilder.buildStoreBillPaymentList(bill, param.billPaymentList);
		
		// storeBillItemList holds every line, including the negative credits. backBillItemList
		// holds only the new change lines.
		param.storeBillItemList = billItemList;//所有账单项
		param.storeBillPaymentList = billPaymentList;
		
		//退菜单
		param.backStoreBill = bill;
		param.backBillItemList = tempBillItemList;//退菜单项
		// The same list object as param.billPaymentList, not a copy.
		param.backBillPaymentList = param.billPaymentList;
		
		return param;
	}
	
	/**
	 * Quantity comes from selectNumber. Cancels, cooking, service and per-item discounts are
	 * reset, and changeBackDiscount becomes SumForDiscount. Commission type 0 pays per unit: value
	 * 2 with quantity 3 gives 6.00. Any other type takes a share of totalGoodsConsume: 0.1 of 50
	 * gives 5.00.
	 */
	private BillItemVo buildChangeBillItem(String billID, BillItemVo srcBillItem, StoreUser user) {
		BillItemVo billItem = MappingUtils.mapping(srcBillItem, BillItemVo.class);
		billItem.BillItemID = IdUtils.newId();
		billItem.BillID = billID;
		
		billItem.AmountOrder = billItem.selectNumber;
		billItem.AmountCancel = 0;
		billItem.amountBack = 0;
		billItem.amountChange = 0;
		billItem.CookWay = null;
		billItem.Request = null;
		billItem.CookWayPrice = 0;
		
		billItem.CreatePersonID = user.UserID;
		billItem.CreatePerson = user.UserName;
		billItem.CreateTime = TimeUtils.nowDateTime();
		
		billItem.SumOfService = 0;
		
		billItem.reduceMantissa = 0;
		billItem.IsSentMenu = 0;
		billItem.discountPrice = 0;
		billItem.IsSingleDiscount = 0;
		billItem.DiscountRate = 1;
		billItem.srcDiscountRate = 1;
		billItem.SumForDiscount = billItem.changeBackDiscount;
		billItem.SumOfService = 0;
		
		billItem.changeMenuType = 1;
		billItem.discountConfig = new BillItemDiscountConfig();
		
		billItem.totalGoodsConsume = UnitUtils.decimal2(billItem.SumOfConsume - billItem.SumForDiscount);
		// Cost is replaced by the inventory average price where one exists. With the cost switch
		// on, consume 30, quantity 2 and cost 8 give a profit of 14.00.
		billItem.MenuPrice0 = getRealCostPrice(billItem);
		if (CommonConfigCache.costPriceSwitch() && billItem.MenuPrice0 > 0) {
			billItem.profit = UnitUtils.decimal2(billItem.totalGoodsConsume - billItem.AmountOrder * billItem.MenuPrice0);
		}
		
		billItem.totalCommission = 0;
		if (billItem.commissionValue > 0 && !CheckUtils.isEmpty(billItem.commissionUserId)) {
			billItem.totalCommission = UnitUtils.decimal2(
					billItem.commissionType == 0 ? billItem.commissionValue * billItem.AmountOrder : billItem.totalGoodsConsume * billItem.commissionValue);
		}
		return billItem;
	}
	
	/**
	 * Builds the credit line for a source item. The quantity is negated, and consume is prorated
	 * from the source's per-unit totalGoodsConsume. For example, a source consume of 60 over
	 * AmountOrder 3 with selectNumber 1 gives -1 and -20.00.
	 */
	private BillItemVo buildSrcStoreBillItem(String billID, BillItemVo srcBillItem, StoreUser user) {
		double billItemSelectNumber = -srcBillItem.selectNumber;
		
		double billItemSumOfConsume;
		// A zero quantity gives zero consume without dividing.
		if (billItemSelectNumber == 0) {
			billItemSumOfConsume = 0;
		} else {
			billItemSumOfConsume = UnitUtils.decimal2(srcBillItem.totalGoodsConsume / srcBillItem.AmountOrder * billItemSelectNumber);
		}
		
		BillItemVo billItem = MappingUtils.mapping(srcBillItem, BillItemVo.class);
		billItem.BillItemID = IdUtils.newId();
		billItem.BillID = billID;
		
		billItem.AmountOrder = billItemSelectNumber;
		billItem.AmountCancel = 0;
		billItem.amountBack = 0;
		billItem.CookWay = null;
		billItem.Request = null;
		billItem.CookWayPrice = 0;
		
		billItem.CreatePersonID = user.UserID;
		billItem.CreatePerson = user.UserName;
		billItem.CreateTime = TimeUtils.nowDateTime();
		
		billItem.SumOfService = 0;
		
		billItem.reduceMantissa = 0;
		billItem.IsSentMenu = 0;
		billItem.discountPrice = 0;
		billItem.IsSingleDiscount = 0;
		billItem.DiscountRate = 1;
		billItem.srcDiscountRate = 1;
		billItem.SumForDiscount = 0;
		billItem.SumOfService = 0;
		billItem.profit = 0;
		
		billItem.SumOfConsume = billItemSumOfConsume;
		billItem.totalGoodsConsume = billItemSumOfConsume;
		
		billItem.changeMenuType = 2;
		// Links the credit line back to the source line it offsets.
		billItem.srcBillItemId = srcBillItem.BillItemID;
		
		// Uses the copied MenuPrice0 with no inventory lookup. The quantity is negative, so
		// consume -20, quantity -1 and cost 8 give a profit of -12.00.
		if (CommonConfigCache.costPriceSwitch() && billItem.MenuPrice0 > 0) {
			billItem.profit = UnitUtils.decimal2(billItem.totalGoodsConsume - billItem.AmountOrder * billItem.MenuPrice0);
		}
		
		billItem.totalCommission = 0;
		if (billItem.commissionValue > 0 && !CheckUtils.isEmpty(billItem.commissionUserId)) {
			billItem.totalCommission = UnitUtils.decimal2(
					billItem.commissionType == 0 ? billItem.commissionValue * billItem.AmountOrder : billItem.totalGoodsConsume * billItem.commissionValue);
		}
		return billItem;
	}
	
	/**
	 * Prefers menuUnitPriceCode over MenuID as the inventory key. It falls back to the item's
	 * MenuPrice0 when there is no key, no inventory row, or the lookup throws MException.
	 */
	private double getRealCostPrice(BillItemVo billItem) {
		//优先取规格
		String itemId;
		if (CheckUtils.isEmpty(billItem.menuUnitPriceCode)) {
			itemId = billItem.MenuID;
		} else {
			itemId = billItem.menuUnitPriceCode;
		}
		
		if (CheckUtils.isEmpty(itemId)) {
			return billItem.MenuPrice0;
		}
		try {
			StoreStockInventory inventory = mStockInventoryDao.getStoreStockInventoryByItemID(itemId);
			return inventory == null ? billItem.MenuPrice0 : inventory.avePrice;
		} catch (MException e) {
			e.printStackTrace();
		}
		return billItem.MenuPrice0;
	}
}
