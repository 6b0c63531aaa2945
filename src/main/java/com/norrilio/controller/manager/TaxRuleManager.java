/*
 * Picks the tax rule for a bill item from a lazily loaded, cached list of TaxRuleConfigVo. A rule
 * matching the item id wins over one matching its category id, which wins over an all-goods rule.
 * clear() drops the cache, so the next lookup reloads from ITaxSettingService.
 */
package com.norrilio.controller.manager;

import com.norrilio.aop.annotation.Autowired;
import com.norrilio.constant.res.PromoteValidGoodsTypeEnum;
import com.norrilio.controller.entity.TaxRuleConfigGoodsVo;
import com.norrilio.controller.entity.TaxRuleConfigVo;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.exception.MException;
import com.norrilio.model.service.ITaxSettingService;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class TaxRuleManager {

	private static final TaxRuleManager mInstance = new TaxRuleManager();

	@Autowired
	private ITaxSettingService mTaxSettingService;
	/**
	 * Null means the list is not loaded yet. An empty list from the service is kept and is not
	 * reloaded until clear().
	 */
	private List<TaxRuleConfigVo> mTaxRuleConfigList;

	private TaxRuleManager() {

	}

	public static TaxRuleManager getInstance() {
		return mInstance;
	}

	public void clear() {
		this.mTaxRuleConfigList = null;
	}

	public TaxRuleConfigVo getTaxRuleConfig(BillItemVo item) {
		List<TaxRuleConfigVo> list = this.getLocalList();
		if (CheckUtils.isEmpty(list)) {
			return null;
		}

		TaxRuleConfigVo goods = null;
		TaxRuleConfigVo category = null;
		TaxRuleConfigVo all = null;
		// Within each kind the last matching rule in the list wins. Example: rules [ALL a,
		// CATEGORY b matching the item's MenuTypeID, ALL c] return b; without b they return c.
		for (TaxRuleConfigVo rule : list) {
			if (rule.validGoodsType == PromoteValidGoodsTypeEnum.GOODS.getId() && isGoodsExist(rule, item.MenuID)) {
				goods = rule;
			} else if (rule.validGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()
					&& isGoodsExist(rule, item.MenuTypeID)) {
				category = rule;
			} else if (rule.validGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()) {
				all = rule;
			}
		}

		return goods != null ? goods : (category != null ? category : all);
	}

	private boolean isValidGoods(TaxRuleConfigVo rule, BillItemVo item) {
		// Items with MenuSetType 2 are rejected before any rule type is checked.
		if (rule == null || item == null || item.MenuSetType == 2) {
			return false;
		}

		return rule.validGoodsType == PromoteValidGoodsTypeEnum.ALL.getId()
				|| (rule.validGoodsType == PromoteValidGoodsTypeEnum.CATEGORY.getId()
						&& isGoodsExist(rule, item.MenuTypeID))
				|| (rule.validGoodsType == PromoteValidGoodsTypeEnum.GOODS.getId()
						&& isGoodsExist(rule, item.MenuID));
	}

	private boolean isGoodsExist(TaxRuleConfigVo rule, String menuId) {
		// A rule with no goods list matches nothing. For CATEGORY rules, the goodsId entries are
		// compared against the item's MenuTypeID.
		if (CheckUtils.isEmpty(rule.goodsList)) {
			return false;
		}

		for (TaxRuleConfigGoodsVo goods : rule.goodsList) {
			if (CheckUtils.isEquals(goods.goodsId, menuId)) {
				return true;
			}
		}

		return false;
	}

	private List<TaxRuleConfigVo> getLocalList() {
		if (this.mTaxRuleConfigList != null) {
			return this.mTaxRuleConfigList;
		}

		// A load failure is printed and leaves the field null, so the caller gets null and the
		// next call tries the load again.
		try {
			this.mTaxRuleConfigList = this.mTaxSettingService.getTaxRuleConfigList();
		} catch (MException e) {
			e.printStackTrace();
		}

		return this.mTaxRuleConfigList;
	}
	
}
