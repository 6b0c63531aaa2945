/*
 * Lists retail goods on a settings screen. An item whose MenuID is "0" is drawn as an add
 * placeholder showing only the add image. Other items show their joined bar codes, name, normal
 * and member price, and a total stock count. The stock count is visible only when showStock(true)
 * was set and is clickable with child id 0.
 */
package com.norrilio.ui.adapter.retail;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.model.dao.entity.StoreMenuBarCode;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.retail.MainSettingRetailGoodsItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class MainSettingRetailGoodsListAdapter extends ArrayAdapter<MainSettingRetailGoodsItemHolder, MenuVo> {
    private boolean mShowStock = false;

    public MainSettingRetailGoodsListAdapter(Context context, List<MenuVo> list) {
        super(context, R.layout.list_item_main_setting_retail_goods, list);
    }

    @Override
    public MainSettingRetailGoodsItemHolder buildHolder(View view) {
        return new MainSettingRetailGoodsItemHolder(view);
    }

    /**
     * Stored only; rows pick up the new value the next time they are bound.
     */
    public void showStock(boolean isShow) {
        this.mShowStock = isShow;
    }

    @Override
    public void showView(int position, MainSettingRetailGoodsItemHolder holder, MenuVo data) {
        holder.setCrossBg(position);
        if (CheckUtils.isEquals("0", data.MenuID)) {
            holder.mShowLayout.setVisibility(View.GONE);
            holder.mAddImage.setVisibility(View.VISIBLE);
            return;
        }
        holder.mShowLayout.setVisibility(View.VISIBLE);
        holder.mAddImage.setVisibility(View.GONE);
        holder.mCodeText.setText(getBarCode(data));
        holder.mNameText.setText(data.MenuName);

        // With no unit list the item's own prices are used; otherwise the first unit's MenuPrice1
        // and MenuPrice3 win.
        if (CheckUtils.isEmpty(data.menuUnitList)) {
            holder.mPriceText.setText(ParseUtils.decimal2(data.MenuPrice1));
            holder.mMemberPriceText.setText(ParseUtils.decimal2(data.MenuPrice3));
        } else {
            MenuUnitVo unitVo = data.menuUnitList.get(0);
            holder.mPriceText.setText(ParseUtils.decimal2(unitVo.MenuPrice1));
            holder.mMemberPriceText.setText(ParseUtils.decimal2(unitVo.MenuPrice3));
        }

        holder.mStockText.setText(ParseUtils.parseDouble(CommUtils.getTotalStockNumber(data)));
        holder.mStockText.setVisibility(mShowStock ? View.VISIBLE : View.GONE);
        setChildClick(holder.mStockText, position, 0);
    }

    /**
     * Joins bar codes with ';', so ["111","222"] becomes "111;222". The substring drops the
     * trailing separator, which always exists because an empty list returns "" first.
     */
    private String getBarCode(MenuVo data) {
        if (CheckUtils.isEmpty(data.barCodeList)) return "";
        String barCode = "";
        for (StoreMenuBarCode item : data.barCodeList)
            barCode += item.barCode + ";";
        return barCode.substring(0, barCode.length() - 1);
    }
}
