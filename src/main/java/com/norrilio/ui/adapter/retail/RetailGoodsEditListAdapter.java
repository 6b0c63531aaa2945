/*
 * Binds menu items to editable goods rows. The three visibility flags set through
 * showMemberStockView are pushed into each holder on every bind. The holder also receives the
 * item, the name-edit listener and the property list. The holder handles member, cost and stock
 * fields itself, while this adapter fills category, name, article number and supplier and routes
 * delete taps as child id 0.
 */
package com.norrilio.ui.adapter.retail;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.retail.RetailGoodsEditItemHolder;
import com.norrilio.ui.listener.OnGoodsNameEditListener;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class RetailGoodsEditListAdapter extends ArrayAdapter<RetailGoodsEditItemHolder, MenuVo> {
    private boolean isShowMember, isShowCostPrice, isShowStock;
    public OnGoodsNameEditListener mGoodsNameEditListener;

    public RetailGoodsEditListAdapter(Context context, List<MenuVo> list) {
        super(context, R.layout.list_item_retail_goods_edit, list);
    }

    @Override
    public RetailGoodsEditItemHolder buildHolder(View view) {
        return new RetailGoodsEditItemHolder(view);
    }

    /**
     * Only stored; rows reflect the flags once they are bound again.
     */
    public void showMemberStockView(boolean isShowMember, boolean isShowCostPrice, boolean isShowStock) {
        this.isShowMember = isShowMember;
        this.isShowCostPrice = isShowCostPrice;
        this.isShowStock = isShowStock;
    }

    @Override
    public void showView(int position, RetailGoodsEditItemHolder holder, MenuVo data) {
        holder.showMemberStock(isShowMember, isShowCostPrice, isShowStock);
        holder.setData(data);
        // Copied on each bind, so a listener assigned to the public field later reaches rows as
        // they are rebound.
        holder.mGoodsNameEditListener = mGoodsNameEditListener;
        holder.mSecondCategoryText.setText(data.MenuTypeName);
        holder.mNameEdit.setText(data.MenuName);
        // A missing article number is shown as an empty field.
        holder.mArticleNumberEdit.setText(CheckUtils.isEmpty(data.articleNumber) ? "" : data.articleNumber);
        // Items without a supplier show an empty supplier text instead of reading shortName from
        // null.
        holder.mSupplierText.setText(data.supplier == null ? "" : data.supplier.shortName);
        holder.notifyMenuPropertyAdapter(data.menuPropertyList);

        setChildClick(holder.mDeleteButton, position, 0);
    }
}
