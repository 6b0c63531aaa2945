/*
 * Recomputes bill amounts from their items. Every billCalculate2 overload ends in the six-argument
 * form. That form runs the item strategy, writes the promotion and discount config back to the
 * bill, totals the items with recountStoreBill2 and, when rounding-off is enabled, trims SumToPay
 * and runs the rounding strategy with the new amount. recountStoreBill and recountStoreBill2
 * perform the same aggregation over two item types, and both finish in recountStoreBillSumToPay.
 * recountCheckoutBill totals a checkout bill from its items, and recountMergeCheckoutBill sums
 * already computed checkout sub-bills into one.
 */
package com.norrilio.model.service.util;

import com.google.common.collect.Lists;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.constant.res.TaxTypeEnum;
import com.norrilio.controller.entity.BillDiscountConfig;
import com.norrilio.controller.entity.CheckoutBillVo;
import com.norrilio.controller.entity.TaxRateItem;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.controller.entity.bill.BillVo;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.controller.manager.strategy.StrategyContext;
import com.norrilio.controller.manager.strategy.billItem.BillItemCalculateParam;
import com.norrilio.model.dao.entity.StoreBill;
import com.norrilio.model.dao.entity.StoreBillItem;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.UnitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
*	重新计算账单金额的工具方法
*/
public class BillRecountUtils {

	/**
	 * No promotion, no replacement of the existing promotion, and not a QR order.
	 */
	public static List<BillItemVo> billCalculate2(BillVo bill, List<BillItemVo> billItemList, boolean isSkipReduceMantissa) {
		return billCalculate2(bill, billItemList, null, false, isSkipReduceMantissa, false);
	}

	/**
	 * Passes the promotion with replacement on, and rounding-off is not skipped.
	 */
	public static List<BillItemVo> billCalculate2(BillVo bill, List<BillItemVo> billItemList, PromoteActiveVo activeItem) {
		return billCalculate2(bill, billItemList, activeItem, false);
	}

	public static List<BillItemVo> billCalculate2(BillVo bill, List<BillItemVo> billItemList, PromoteActiveVo activeItem, boolean isSkipReduceMantissa) {
		return billCalculate2(bill, billItemList, activeItem, true, isSkipReduceMantissa, false);
	}

	public static List<BillItemVo> billCalculate2(BillVo bill, List<BillItemVo> billItemList, PromoteActiveVo activeItem, boolean isReplacePromoteActive, boolean isSkipReduceMantissa,
			boolean isQrDishesOrder) {
		// When rounding-off will be applied, the old ReduceMantissa is zeroed so the item totals
		// and SumToPay are computed unrounded. When it will not be applied, the stored amount is
		// kept and still subtracted in SumToPay.
		boolean isReduceMantissa = CommUtils.isReduceMantissa() && !isSkipReduceMantissa;
		bill.ReduceMantissa = isReduceMantissa ? 0 : bill.ReduceMantissa;

		//重新调用算法，计算账单金额以及其它金额
		BillItemCalculateParam param = new BillItemCalculateParam();
		param.billItemList = billItemList;
		param.billDiscountRate = bill.DiscountRate;
		param.billReduceMantissa = bill.ReduceMantissa;
		param.billServiceRate = bill.ServiceRate;
		param.promoteActive = activeItem;
		param.isReplacePromoteActive = isReplacePromoteActive;
		param.isQrDishesOrder = isQrDishesOrder;

		// Everything read back from param afterward (billItemList, promoteActive,
		// billDiscountConfig) is whatever this strategy call left in it.
		StrategyContext.billItemCalculate(param);

		// A null promotion clears the bill's promotion fields, so its discount stops being
		// subtracted.
		updateStoreBillPromoteActive(bill, param.promoteActive);
		bill.discountConfigJson = CommUtils.parseBillDiscountConfigToJson(param.billDiscountConfig);
		// This must follow the promotion update because recountStoreBillSumToPay subtracts
		// promoteActiveDiscount.
		recountStoreBill2(bill, param.billItemList);

		if (isReduceMantissa) {
			// Worked example: if SumToPay is 123.45 and getReduceReceivables returns 123.00,
			// ReduceMantissa becomes 0.45 and SumToPay becomes 123.00.
			double receivableAmount = CommUtils.getReduceReceivables(bill.SumToPay);
			bill.ReduceMantissa = UnitUtils.decimal2(bill.SumToPay - receivableAmount);
			bill.SumToPay = receivableAmount;

			//最后计算抹零聚合算法
			param.billReduceMantissa = bill.ReduceMantissa;
			StrategyContext.calculateReduceMantissa(param);
		}

		return param.billItemList;
	}

	/**
	 * All totals and the tax breakdown are reset before summing, so calling this again does not
	 * double count. A null bill does nothing. A null list leaves zero item totals, and SumToPay
	 * then comes from the fee and deduction fields alone.
	 */
	public static void recountStoreBill(StoreBill bill, List<StoreBillItem> list){
		if (bill == null) {
			return;
		}

		if (list == null) {
			list = new ArrayList<>();
		}
		bill.SumOfConsume = 0;
		bill.SumForDiscount = 0;
		bill.SumOfService = 0;
		bill.SumOfTax = 0;
		bill.taxRateItem = null;

		Map<String, TaxRateItem> taxRateMap = new HashMap<>();
		for (StoreBillItem item : list) {
			//MenuSetType为2的项不参与计算
			if (item.MenuSetType == 2) {
				continue;
			}

			bill.SumOfConsume += item.SumOfConsume;
			bill.SumForDiscount += item.SumForDiscount;
			bill.SumOfService += item.SumOfService;
			bill.SumOfTax += item.SumOfTax;
			if (item.SumOfTax != 0) {
				// Tax lines are merged per tax type and rate pair, so items sharing both add into
				// one TaxRateItem.
				String taxKey = item.taxType + "_" + item.TaxRate;
				TaxRateItem taxRateItem = taxRateMap.get(taxKey);
				if (taxRateItem == null) {
					taxRateItem = new TaxRateItem();
					taxRateItem.amount = 0.0;
					taxRateItem.consume = 0.0;
					taxRateMap.put(taxKey, taxRateItem);
				}

				// The taxable base is the item's totalGoodsConsume minus its tax, and also minus
				// its service when taxRateNoService is set. For example, 106 with tax 6 and
				// service 10 gives 100, or 90 with the setting on.
				double totalGoodsConsume = UnitUtils.decimal2(item.totalGoodsConsume - item.SumOfTax);
				//默认按含服务费计算税额
				if(CommonConfigCache.taxRateNoService()){
					totalGoodsConsume = UnitUtils.decimal2(totalGoodsConsume - item.SumOfService);
				}
				taxRateItem.amount = UnitUtils.decimal2(taxRateItem.amount + item.SumOfTax);
				taxRateItem.consume = UnitUtils.decimal2(taxRateItem.consume + totalGoodsConsume);

				//价外税计入业务总金额
				if(item.taxType == TaxTypeEnum.PRICE_NOT_INCLUDE.getId()){
					bill.SumOfConsume += item.SumOfTax;
				}
			}
		}
		// The raw sums are rounded once here, after all items are added.
		bill.SumOfConsume = UnitUtils.decimal2(bill.SumOfConsume);
		bill.SumForDiscount = UnitUtils.decimal2(bill.SumForDiscount);
		bill.SumOfService = UnitUtils.decimal2(bill.SumOfService);
		bill.SumOfTax = UnitUtils.decimal2(bill.SumOfTax);
		bill.taxRateItem = CommUtils.parseToTaxRateItemJson(taxRateMap);

		recountStoreBillSumToPay(bill);
	}

	/**
	 * Same aggregation as recountStoreBill but over BillItemVo; a change to one should be made to
	 * both.
	 */
	public static void recountStoreBill2(StoreBill bill, List<BillItemVo> list){
		if (bill == null) {
			return;
		}

		if (list == null) {
			list = new ArrayList<>();
		}
		bill.SumOfConsume = 0;
		bill.SumForDiscount = 0;
		bill.SumOfService = 0;
		bill.SumOfTax = 0;
		bill.taxRateItem = null;

		Map<String, TaxRateItem> taxRateMap = new HashMap<>();
		for (BillItemVo item : list) {
			//MenuSetType为2的项不参与计算
			if (item.MenuSetType == 2) {
				continue;
			}

			bill.SumOfConsume += item.SumOfConsume;
			bill.SumForDiscount += item.SumForDiscount;
			bill.SumOfService += item.SumOfService;
			bill.SumOfTax += item.SumOfTax;
			if (item.SumOfTax != 0) {
				String taxKey = item.taxType + "_" + item.TaxRate;
				TaxRateItem taxRateItem = taxRateMap.get(taxKey);
				if (taxRateItem == null) {
					taxRateItem = new TaxRateItem();
					taxRateItem.amount = 0.0;
					taxRateItem.consume = 0.0;
					taxRateMap.put(taxKey, taxRateItem);
				}

				double totalGoodsConsume = UnitUtils.decimal2(item.totalGoodsConsume - item.SumOfTax);
				//默认按含服务费计算税额
				if(CommonConfigCache.taxRateNoService()){
					totalGoodsConsume = UnitUtils.decimal2(totalGoodsConsume - item.SumOfService);
				}
				taxRateItem.amount = UnitUtils.decimal2(taxRateItem.amount + item.SumOfTax);
				taxRateItem.consume = UnitUtils.decimal2(taxRateItem.consume + totalGoodsConsume);

				//价外税计入业务总金额
				if(item.taxType == TaxTypeEnum.PRICE_NOT_INCLUDE.getId()){
					bill.SumOfConsume += item.SumOfTax;
				}
			}
		}
		bill.SumOfConsume = UnitUtils.decimal2(bill.SumOfConsume);
		bill.SumForDiscount = UnitUtils.decimal2(bill.SumForDiscount);
		bill.SumOfService = UnitUtils.decimal2(bill.SumOfService);
		bill.SumOfTax = UnitUtils.decimal2(bill.SumOfTax);
		bill.taxRateItem = CommUtils.parseToTaxRateItemJson(taxRateMap);

		recountStoreBillSumToPay(bill);
	}

	public static void recountStoreBillSumToPay(StoreBill bill){
		// Uses whatever fee and deduction fields are already set, and resets none. Example:
		// consume 100, service 10, packageFee 2, discount 5 and mantissa 0.5 give 106.50.
		bill.SumToPay = UnitUtils.decimal2(
				bill.SumOfConsume       // 业务总金额
						+ bill.SumOfService     // 服务费
						+ bill.BalconyCost      // 台位费
						+ bill.coverCharge      // 餐位费
						+ bill.packageFee       // 打包费
						+ bill.shippingFee      // 配送费
						- bill.SumForDiscount   // 折扣总额
						- bill.ReduceMantissa   // 抹零
						- bill.promoteActiveDiscount    // 优惠活动优惠费用
						- bill.couponAmount
						- bill.AtLeaseCost
		);
	}

	/**
	 * An empty item list returns with every total left as it was. Only out-of-price tax is counted
	 * here: it goes into SumOfConsume and sumTax, and SumOfTax is not recomputed.
	 */
	public static void recountCheckoutBill(CheckoutBillVo bill){
		if (CheckUtils.isEmpty(bill.billItemList)) {
			return;
		}
		bill.SumOfConsume = 0;
		bill.SumForDiscount = 0;
		bill.SumOfService = 0;
		bill.SumToPay = 0;

		double sumTax = 0;
		for (BillItemVo item : bill.billItemList) {
			//MenuSetType为2的项不参与计算
			if (item.MenuSetType == 2) {
				continue;
			}

			bill.SumOfConsume += item.SumOfConsume;
			bill.SumForDiscount += item.SumForDiscount;
			bill.SumOfService += item.SumOfService;
			if (item.SumOfTax != 0) {
				if(item.taxType == TaxTypeEnum.PRICE_NOT_INCLUDE.getId()){
					bill.SumOfConsume += item.SumOfTax;
					sumTax = UnitUtils.decimal2(sumTax + item.SumOfTax);
				}
			}
		}
		// Unlike the store-bill formula, this one has no packageFee or shippingFee and subtracts
		// promoteDiscount.
		bill.SumToPay = UnitUtils.decimal2(
				bill.SumOfConsume       // 业务总金额
						+ bill.SumOfService     // 服务费
						+ bill.BalconyCost      // 台位费
						+ bill.coverCharge      // 餐位费
						- bill.SumForDiscount   // 商品折扣总额
						- bill.ReduceMantissa   // 抹零
						- bill.promoteDiscount
						- bill.couponAmount
						- bill.AtLeaseCost
		);
		// integralSumToPay does not subtract AtLeaseCost and does subtract the out-of-price tax.
		// Example: consume 100 including 6 tax gives 94 here, while SumToPay is 100 when
		// AtLeaseCost is 0.
		bill.integralSumToPay = UnitUtils.decimal2(
				bill.SumOfConsume       // 业务总金额
						+ bill.SumOfService     // 服务费
						+ bill.BalconyCost      // 台位费
						+ bill.coverCharge      // 餐位费
						- bill.SumForDiscount   // 商品折扣总额
						- bill.ReduceMantissa   // 抹零
						- bill.promoteDiscount
						- bill.couponAmount
						- sumTax
		);
	}

	/**
	 * An empty checkoutBillList returns with totals untouched. The listed fields are reset and
	 * then summed from the sub-bills with two-decimal rounding at each step. SumToPay and
	 * integralSumToPay are summed from the sub-bills, not recomputed, and AtLeaseCost is neither
	 * reset nor summed.
	 */
	public static void recountMergeCheckoutBill(CheckoutBillVo bill) {
		if (CheckUtils.isEmpty(bill.checkoutBillList)) {
			return;
		}
		bill.SumOfConsume = 0;
		bill.coverCharge = 0;
		bill.BalconyCost = 0;
		bill.SumOfService = 0;
		bill.SumForDiscount = 0;
		bill.ReduceMantissa = 0;
		bill.promoteDiscount = 0;
		bill.couponAmount = 0;

		bill.SumToPay = 0;
		bill.integralSumToPay = 0;

		// A fresh config and item list replace any earlier ones, so the merged result reflects
		// only the sub-bills.
		bill.billDiscountConfig = new BillDiscountConfig();
		bill.billItemList = Lists.newArrayList();
		for (CheckoutBillVo billVo : bill.checkoutBillList) {
			bill.SumOfConsume = UnitUtils.decimal2(bill.SumOfConsume + billVo.SumOfConsume);
			bill.coverCharge = UnitUtils.decimal2(bill.coverCharge + billVo.coverCharge);
			bill.BalconyCost = UnitUtils.decimal2(bill.BalconyCost + billVo.BalconyCost);
			bill.SumOfService = UnitUtils.decimal2(bill.SumOfService + billVo.SumOfService);
			bill.SumForDiscount = UnitUtils.decimal2(bill.SumForDiscount + billVo.SumForDiscount);
			bill.ReduceMantissa = UnitUtils.decimal2(bill.ReduceMantissa + billVo.ReduceMantissa);
			bill.promoteDiscount = UnitUtils.decimal2(bill.promoteDiscount + billVo.promoteDiscount);
			bill.couponAmount = UnitUtils.decimal2(bill.couponAmount + billVo.couponAmount);

			bill.SumToPay = UnitUtils.decimal2(bill.SumToPay + billVo.SumToPay);
			bill.integralSumToPay = UnitUtils.decimal2(bill.integralSumToPay + billVo.integralSumToPay);

			if (!CheckUtils.isEmpty(billVo.billItemList)) {
				bill.billItemList.addAll(billVo.billItemList);
			}

			// Sub-bills without a discount config add nothing to the discount breakdown.
			if (billVo.billDiscountConfig != null) {
				bill.billDiscountConfig.singleDiscountAmount =  UnitUtils.decimal2(bill.billDiscountConfig.singleDiscountAmount + billVo.billDiscountConfig.singleDiscountAmount);
				bill.billDiscountConfig.categoryDiscountAmount = UnitUtils.decimal2(bill.billDiscountConfig.categoryDiscountAmount + billVo.billDiscountConfig.categoryDiscountAmount);
				bill.billDiscountConfig.billDiscountAmount = UnitUtils.decimal2(bill.billDiscountConfig.billDiscountAmount + billVo.billDiscountConfig.billDiscountAmount);
				bill.billDiscountConfig.memberDiscountAmount = UnitUtils.decimal2(bill.billDiscountConfig.memberDiscountAmount + billVo.billDiscountConfig.memberDiscountAmount);
				bill.billDiscountConfig.qrOrderDiscountAmount = UnitUtils.decimal2(bill.billDiscountConfig.qrOrderDiscountAmount + billVo.billDiscountConfig.qrOrderDiscountAmount);
			}
		}
	}

	public static void updateStoreBillPromoteActive(StoreBill storeBill, PromoteActiveVo activeItem) {
		if (activeItem == null) {
			// Clearing to 0, null and 0.0 makes SumToPay subtract nothing for promotion.
			storeBill.promoteActiveConfigId = 0L;
			storeBill.promoteActiveConfigName = null;
			storeBill.promoteActiveDiscount = 0.0;
		} else {
			storeBill.promoteActiveConfigId = activeItem.id;
			storeBill.promoteActiveConfigName = activeItem.name;
			storeBill.promoteActiveDiscount = activeItem.totalDiscount;
		}
	}
}
