/*
 * Binds the units of one menu item to editable rows: unit name, barcodes, prices, stock, average
 * price, unit rate and commission type. Settings made before drawing drive the result.
 * mMenuUnitType chooses free-form rows (2, the default) or type 3, where later rows carry a unit
 * rate. The setShowConfig flags hide price and stock fields, and mIsEdit locks the unit rate of
 * stocked units. Minus and plus taps are reported as child clicks 0 and 1.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.MenuSkuSettingItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

public class MenuSkuSettingListAdapter extends ArrayAdapter<MenuSkuSettingItemHolder, MenuUnitVo> {

    /**
     * Row cap in type 2: once reached, the plus button no longer appears.
     */
    private static final int MAX_COUNT = 50;

    private boolean mIsEdit;

    private boolean mIsShowMemberPrice;
    private boolean mIsShowCostPrice;
    private boolean mIsShowStock;

    /**
     * Compared against 2 and 3 in showView. Any other value takes the non-3 label branch and the
     * non-2 button branch.
     */
    private int mMenuUnitType;

    private boolean mCanOperateGoods;

    public MenuSkuSettingListAdapter(Context context, List<MenuUnitVo> data) {
        super(context, R.layout.list_item_menu_sku_setting, data);
        // Defaults are type 2 with goods operations allowed; the show flags and mIsEdit start
        // false.
        mMenuUnitType = 2;
        mCanOperateGoods = true;
    }

    @Override
    public MenuSkuSettingItemHolder buildHolder(View view) {
        return new MenuSkuSettingItemHolder(view);
    }

    public void setShowConfig(boolean showMemberPrice, boolean showCostPrice, boolean showStock) {
        mIsShowMemberPrice = showMemberPrice;
        mIsShowCostPrice = showCostPrice;
        mIsShowStock = showStock;
    }

    public void setMenuUnitType(int menuUnitType) {
        mMenuUnitType = menuUnitType;
    }

    public void setCanOperateGoods(boolean canOperateGoods) {
        mCanOperateGoods = canOperateGoods;
    }

    public void setIsEdit(boolean isEdit) {
        mIsEdit = isEdit;
    }

    @Override
    public void showView(int position, MenuSkuSettingItemHolder holder, MenuUnitVo item) {
        holder.setCanOperateGoods(mCanOperateGoods);
        holder.setData(item);
        // The first row passes false to showButtView, and every later row passes true.
        holder.showButtView(position > 0);
        holder.showView(mIsShowMemberPrice, mIsShowCostPrice, mIsShowStock);
        holder.setIsEdit(mIsEdit);
        // A null or empty unit name becomes empty text so the hint shows.
        holder.mUnitEdit.setText(CheckUtils.isEmpty(item.MenuUnit) ? "" : item.MenuUnit);
        // Type 3 labels row 0 need_small_unit and later rows need_large_unit. Other types use unit
        // when there is a single row and need_unit otherwise. For example, 1 row shows unit, and 2
        // rows both show need_unit.
        if (mMenuUnitType == 3) {
            holder.mUnitEdit.setHint(R.string.input_unit_name);
            holder.mUnitIndex.setTextHtml(position == 0 ? R.string.need_small_unit : R.string.need_large_unit);
        } else {
            holder.mUnitEdit.setHint(ResUtils.getString(R.string.input_unit));
            holder.mUnitIndex.setTextHtml(ResUtils.getString(getCount() == 1 ? R.string.unit : R.string.need_unit));
        }
        holder.mBarcodeText.setText(CommUtils.getBarcodeText(item.menuBarCodeList));
        // Zero is shown as empty text so the hint appears instead of 0. The same holds for every
        // price, stock, average price and unit rate field below, so a real zero also looks blank.
        holder.mPriceEdit.setText(item.MenuPrice1 == 0 ? "" : ParseUtils.parseDouble(item.MenuPrice1));
        holder.mMemberPriceEdit.setText(item.MenuPrice3 == 0 ? "" : ParseUtils.parseDouble(item.MenuPrice3));
        holder.mCostPriceEdit.setText(item.MenuPrice0 == 0 ? "" : ParseUtils.parseDouble(item.MenuPrice0));
        holder.mStockEdit.setText(item.stockNumber == 0 ? "" : ParseUtils.parseDouble(item.stockNumber));
        holder.mAvePriceEdit.setText(item.getAvePrice() == 0 ? "" : ParseUtils.parseDouble(item.getAvePrice()));
        holder.mUnitRateEdit.setText(item.unitRate == 0 ? "" : String.valueOf(item.unitRate));
        holder.switchCommissionTypeView(item.commissionType);

        // In type 2 the first row cannot be removed, and plus appears only on the last row while
        // under MAX_COUNT; with 50 rows it is hidden. Other types let rows after the first be
        // removed and never show plus.
        if (mMenuUnitType == 2) {
            holder.mMinusButton.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
            holder.mPlusButton.setVisibility(position >= getCount() - 1 && getCount() < MAX_COUNT ? View.VISIBLE : View.INVISIBLE);
        } else {
            holder.mMinusButton.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            holder.mPlusButton.setVisibility(View.INVISIBLE);
        }

        // [编辑] [有库存] 不允许修改换算率
        holder.mUnitRateEdit.setEnabled(true);
        // Both the enabled state and the alert are reset on every bind, so a recycled row does not
        // keep a previous row's lock.
        holder.mUnitRateChangeAlertText.setVisibility(View.GONE);
        // Any nonzero stock, negative included, counts as stocked here.
        if (mIsEdit && item.stockNumber != 0) {
            holder.mUnitRateEdit.setEnabled(false);
            holder.mUnitRateChangeAlertText.setVisibility(View.VISIBLE);
        }

        // The unit rate view appears only for rows after the first in type 3.
        holder.showUnitRateView(mMenuUnitType == 3 && position > 0);

        // Child clicks are registered even on rows where these buttons are hidden.
        setChildClick(holder.mMinusButton, position, 0);
        setChildClick(holder.mPlusButton, position, 1);
    }
}
