/*
 * Fills each editable row of a weighed-goods list from a MenuVo: PLU, barcode, name, article
 * number, prices, stock limit, category, unit, goods type, supplier, commission and the property
 * list. Four display flags, set once through setShowFlag, apply to all rows and are passed to the
 * holder on every bind, together with the shared name-edit listener. Most numeric fields that are
 * zero or below are left blank instead of showing 0.
 */
package com.norrilio.ui.adapter.retail;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.constant.res.WeightUnitEnum;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.retail.RetailWeightGoodsItemHolder;
import com.norrilio.ui.listener.OnGoodsNameEditListener;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class RetailWeightGoodsListAdapter extends ArrayAdapter<RetailWeightGoodsItemHolder, MenuVo> {

	/**
	 * Copied into each holder when its row is bound, so a new listener reaches a row only the next
	 * time that row is bound.
	 */
	public OnGoodsNameEditListener mGoodsNameEditListener;
	private boolean isShowPlu;
	private boolean isShowMember;
	private boolean isShowStock;
	private boolean isShowCostPrice;

	public RetailWeightGoodsListAdapter(Context context, List<MenuVo> list) {
		super(context, R.layout.list_item_retail_weigh_goods, list);
	}

	@Override
	public RetailWeightGoodsItemHolder buildHolder(View convertView) {
		return new RetailWeightGoodsItemHolder(convertView);
	}

	/**
	 * Stores which optional columns to show. The flags are only read in showView, so rows already
	 * on screen keep their old layout until the list is redrawn.
	 */
	public void setShowFlag(boolean isShowPlu, boolean isShowMember, boolean isShowStock, boolean isShowCostPrice){
		this.isShowPlu = isShowPlu;
		this.isShowMember = isShowMember;
		this.isShowStock = isShowStock;
		this.isShowCostPrice = isShowCostPrice;
	}

	@Override
	public void showView(int position, RetailWeightGoodsItemHolder holder, MenuVo data) {
		holder.setData(data);
		holder.mGoodsNameEditListener = mGoodsNameEditListener;
		holder.showView(isShowPlu, isShowMember, isShowStock, isShowCostPrice);
		// Every bind resets the row to non-edit mode.
		holder.setIsEdit(false);
		// A PLU of 0 shows blank; any other value, including a negative one, is printed as-is.
		holder.mPluEdit.setText(data.plu == 0 ? "" : String.valueOf(data.plu));
		holder.mCodeEdit.setText(getBarCode(data));
		holder.mNameEdit.setText(data.MenuName);
		holder.mArticleNumberEdit.setText(CheckUtils.isEmpty(data.articleNumber) ? "" : data.articleNumber);
		// The sale price is concatenated directly, so 12.5 shows as "12.5". Cost price, average
		// price and stock go through ParseUtils.parseDouble instead. All four show blank at zero
		// or below.
		holder.mPriceEdit.setText(data.MenuPrice1 <= 0 ? "" : data.MenuPrice1 + "");
		holder.mCostPriceEdit.setText(data.MenuPrice0 <= 0 ? "" : ParseUtils.parseDouble(data.MenuPrice0));
		holder.mAvePriceEdit.setText(data.getAvePrice() <= 0 ? "" : ParseUtils.parseDouble(data.getAvePrice()));
		holder.mStockEdit.setText(data.saleLimitNumber <= 0 ? "" : ParseUtils.parseDouble(data.saleLimitNumber));
		holder.mCategoryText.setText(data.MenuTypeName);
		holder.mUnitText.setText(WeightUnitEnum.getNameById(data.MenuUnit));
		// A goods type equal to "weight" selects the weighed state of the type buttons; any other
		// value selects the other state.
		holder.selectWightTypeButton(CheckUtils.isEquals(data.goodsType, "weight"));
		// A missing supplier shows blank instead of dereferencing null.
		holder.mSupplierText.setText(data.supplier == null ? "" : data.supplier.shortName);
		holder.switchCommissionTypeView(data.commissionType);
		holder.updateCommissionEditView(data.commissionType, data.commissionValue);
		holder.notifyMenuPropertyAdapter(data.menuPropertyList);
	}

	private String getBarCode(MenuVo data){
		return CommUtils.getBarcodeText(data.barCodeList);
	}
}
