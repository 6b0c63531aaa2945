/*
 * Binds the editable unit rows of a goods setting screen, each with unit name, barcode text, stock
 * field and minus/plus buttons. The buttons report child clicks 0 and 1 so the caller can remove
 * or add rows. mMenuUnitType, default 2, decides whether adding is possible: in type 2 plus
 * appears only on the last row while there are fewer than MAX_COUNT rows; in other types it never
 * appears. Minus is never shown on the first row.
 */
package com.norrilio.ui.adapter.clothing;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.clothing.ClothingNormalGoodsSkuSettingItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class ClothingNormalGoodsSkuSettingListAdapter extends ArrayAdapter<ClothingNormalGoodsSkuSettingItemHolder, MenuUnitVo> {

    /**
     * Row limit for type 2: once there are 5 rows, plus is hidden even on the last row.
     */
    private static final int MAX_COUNT = 5;
    private boolean mIsShowStock;
    private int mMenuUnitType = 2;
    private boolean mCanOperateGoods = true;

    public ClothingNormalGoodsSkuSettingListAdapter(Context context, List<MenuUnitVo> dataList) {
        super(context, R.layout.list_item_clothing_normal_goods_sku_setting, dataList);
    }

    public void setCanOperateGoods(boolean canOperateGoods) {
        mCanOperateGoods = canOperateGoods;
    }

    @Override
    public ClothingNormalGoodsSkuSettingItemHolder buildHolder(View view) {
        return new ClothingNormalGoodsSkuSettingItemHolder(view);
    }

    public void setIsShowStock(boolean isShowStock) {
        this.mIsShowStock = isShowStock;
    }

    public void setMenuUnitType(int menuUnitType) {
        this.mMenuUnitType = menuUnitType;
    }

    @Override
    public void showView(int position, ClothingNormalGoodsSkuSettingItemHolder view, MenuUnitVo item) {
        view.setCanOperateGoods(mCanOperateGoods);
        view.setData(item);
        view.showButtView(position > 0);
        view.showView(mIsShowStock);
        view.mUnitEdit.setText(CheckUtils.isEmpty(item.MenuUnit) ? "" : item.MenuUnit);
        view.mBarcodeText.setText(CommUtils.getBarcodeText(item.menuBarCodeList));
        // Zero stock leaves the field empty instead of showing 0.
        view.mStockEdit.setText(item.stockNumber == 0 ? "" : ParseUtils.parseDouble(item.stockNumber));
        view.mUnitEdit.setHint(ResUtils.getString(R.string.input_unit));
        // With a single row the label uses R.string.unit; with several rows it uses
        // R.string.need_unit.
        view.mUnitIndex.setTextHtml(ResUtils.getString(getCount() == 1 ? R.string.unit : R.string.need_unit));
        if(mMenuUnitType == 2) {
            view.mMinusButton.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
            // E.g. with 3 rows, rows 0 and 1 hide plus and row 2 shows it; with 5 rows no row
            // shows it.
            view.mPlusButton.setVisibility(position < getCount()-1 || getCount() >= MAX_COUNT ? View.INVISIBLE : View.VISIBLE);
        }else {
            // Other types allow removing rows after the first but never adding rows.
            view.mMinusButton.setVisibility(position != 0 ? View.VISIBLE : View.GONE);
            view.mPlusButton.setVisibility(View.INVISIBLE);
        }
        setChildClick(view.mMinusButton, position, 0);
        setChildClick(view.mPlusButton, position, 1);
    }

}
