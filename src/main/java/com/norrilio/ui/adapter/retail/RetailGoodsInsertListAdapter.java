/*
 * Binds menu items to rows of a goods insertion list. An item whose MenuID is "0" shows the input
 * layout and nothing else. Other items show their bar codes one per line and their name.
 */
package com.norrilio.ui.adapter.retail;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.retail.RetailGoodsInsertItemHolder;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class RetailGoodsInsertListAdapter extends ArrayAdapter<RetailGoodsInsertItemHolder, MenuVo> {

    public RetailGoodsInsertListAdapter(Context context, List<MenuVo> list) {
        super(context, R.layout.list_item_retail_goods_insert, list);
    }

    @Override
    public RetailGoodsInsertItemHolder buildHolder(View view) {
        return new RetailGoodsInsertItemHolder(view);
    }

    @Override
    public void showView(int position, RetailGoodsInsertItemHolder holder, MenuVo data) {
        // Registered before the early return, so the input row's buttons report clicks too:
        // more-code 0, delete 1, hand input 2, auto create 3.
        setChildClick(holder.mMoreCodeButton, position, 0);
        setChildClick(holder.mDeleteButton, position, 1);
        setChildClick(holder.mHandInputButton, position, 2);
        setChildClick(holder.mAutoCreateButton, position, 3);
        if (CheckUtils.isEquals(data.MenuID, "0")) {
            holder.mInputLayout.setVisibility(View.VISIBLE);
            holder.mShowLayout.setVisibility(View.GONE);
            return;
        }
        holder.mInputLayout.setVisibility(View.GONE);
        holder.mShowLayout.setVisibility(View.VISIBLE);
        holder.mCodeText.setText(getBarCode(data));
        holder.mNameText.setText(data.MenuName);
    }

    /**
     * Puts each bar code on its own line, e.g. "111\n222". The trailing newline is cut; an empty
     * list returns "" before the substring is reached.
     */
    private String getBarCode(MenuVo data) {
        if (CheckUtils.isEmpty(data.barCodeList)) return "";
        String barCode = "";
        for (StoreMenuBarCode item : data.barCodeList)
            barCode += item.barCode + "\n";
        return barCode.substring(0, barCode.length() - 1);
    }
}
