/*
 * Binds menu items to rows of a bar code sequence list. Each row shows the item's plu, its name,
 * the weight bar code produced by CommUtils, and one of two fixed labels depending on whether
 * goodsType is "weight".
 */
package com.norrilio.ui.adapter.retail;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.retail.RetailBarCodeSeqItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;

import java.util.List;

public class RetailBarCodeSeqListAdapter extends ArrayAdapter<RetailBarCodeSeqItemHolder, MenuVo> {

    public RetailBarCodeSeqListAdapter(Context context, List<MenuVo> list) {
        super(context, R.layout.list_item_retail_barcode_seq, list);
    }

    @Override
    public RetailBarCodeSeqItemHolder buildHolder(View view) {
        return new RetailBarCodeSeqItemHolder(view);
    }

    @Override
    public void showView(int position, RetailBarCodeSeqItemHolder holder, MenuVo data) {
        holder.setCrossBg(position);
        // The string concatenation turns plu into text; both the PLU and key columns show this
        // same value.
        holder.mPluText.setText("" + data.plu);
        holder.mKeyText.setText("" + data.plu);
        holder.mNameText.setText(data.MenuName);
        holder.mBarCodeText.setText(getBarCodeText(data));
        holder.mWeightTypeText.setText(CheckUtils.isEquals(data.goodsType, "weight") ? "\u79f0\u91cd" : "\u8ba1\u4ef6");
    }

    /**
     * Delegates entirely to CommUtils.getWeightBarCode on the item's bar code list.
     */
    private String getBarCodeText(MenuVo data) {
        return CommUtils.getWeightBarCode(data.barCodeList);
    }
}
