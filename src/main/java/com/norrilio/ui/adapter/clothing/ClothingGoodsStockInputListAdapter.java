/*
 * Binds the SKU variants of a stock in/out entry as input rows with name, stock, cost price,
 * average price, amount, supplier and a quantity stepper. Which columns appear depends on
 * mOutInType, set through setOutInType, and on whether cost price may be shown. Taps on the cost
 * price and supplier texts are reported with child indexes 0 and 1.
 */
package com.norrilio.ui.adapter.clothing;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.clothing.ClothingGoodsStockInputItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class ClothingGoodsStockInputListAdapter extends ArrayAdapter<ClothingGoodsStockInputItemHolder, MenuUnitVo> {

    /**
     * Defaults to 0, which matches none of the special cases in showView, so only the default
     * column visibility applies.
     */
    private int mOutInType = 0;
    /**
     * Read once when the adapter is created, so a later change of this setting does not reach an
     * existing adapter.
     */
    private boolean isShowCostPrice = CommUtils.isShowCostPrice();

    public ClothingGoodsStockInputListAdapter(Context context, List<MenuUnitVo> dataList) {
        super(context, R.layout.list_item_clothing_goods_stock_input, dataList);
    }

    @Override
    public ClothingGoodsStockInputItemHolder buildHolder(View view) {
        return new ClothingGoodsStockInputItemHolder(view);
    }

    public void setOutInType(int outInType) {
        mOutInType = outInType;
    }

    @Override
    public void showView(int position, ClothingGoodsStockInputItemHolder view, MenuUnitVo item) {
        view.mItem = item;
        String nameText = CommUtils.getMenuUnitName(item);
        view.mNameText.setText(CheckUtils.isEmpty(nameText) ? "-" : nameText);
        view.mStockText.setText(ParseUtils.parseDouble(item.stockNumber));
        view.mCostPriceText.setText(ParseUtils.decimal2(item.costPrice));
        view.mAvePriceText.setText(ParseUtils.decimal2(ParseUtils.parseDouble(item.avePrice)));
        // Amount is costPrice times number, e.g. cost 12.5 and number 4 give 50.0 before
        // formatting.
        view.mAmountText.setText(ParseUtils.decimal2(item.costPrice*item.number));
        view.mSupplierText.setText(item.purchaseSupplier == null ? "" : item.purchaseSupplier.shortName);
        // These defaults are reset on every bind before the type-specific overrides below, so a
        // row never keeps settings from an earlier bind.
        view.mCostPriceText.setEnabled(true);
        view.mCostPriceLayout.setVisibility(isShowCostPrice ? View.VISIBLE : View.GONE);
        view.mAmountText.setVisibility(View.GONE);
        view.mSupplierLayout.setVisibility(View.GONE);
        // Type 1 hides cost price; type 4 hides cost price but shows amount; types 100 and 101
        // show the supplier; every other type keeps the defaults.
        if (mOutInType == 1) {
            view.mCostPriceLayout.setVisibility(View.GONE);
        } else
            if (mOutInType == 4) {
                view.mCostPriceLayout.setVisibility(View.GONE);
                view.mAmountText.setVisibility(View.VISIBLE);
            } else
                if(CheckUtils.isOrEquals(mOutInType, new long[]{100L, 101L})) {
                    view.mSupplierLayout.setVisibility(View.VISIBLE);
                }
        view.mQuantityOperateView.setQuantity(item.number);
        setChildClick(view.mCostPriceText, position, 0);
        setChildClick(view.mSupplierText, position, 1);
        // Applied last so that when cost price is hidden the amount stays hidden even after type 4
        // turned it on.
        if(!isShowCostPrice) view.mAmountText.setVisibility(View.GONE);
    }
}
