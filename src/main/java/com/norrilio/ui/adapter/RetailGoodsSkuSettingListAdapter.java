/*
 * Binds the SKU unit rows of a goods item, one per MenuUnitVo, in either plain-unit mode (2) or
 * small/large unit mode (3). setShowConfig chooses which price and stock fields the holder shows.
 * setMenuUnitType chooses the labels, the add and remove buttons, and whether the unit-rate field
 * appears. Both settings are read on each bind, and minus, plus, barcode and auto-create taps are
 * forwarded with child click ids 0 to 3.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.RetailGoodsSkuSettingItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

@Deprecated
public class RetailGoodsSkuSettingListAdapter extends ArrayAdapter<RetailGoodsSkuSettingItemHolder, MenuUnitVo> {
    /**
     * Row count at which plain-unit mode stops offering the plus button.
     */
    private static final int MAX_COUNT = 5;

    private boolean mIsShowCostPrice;
    private boolean mIsShowMemberPrice;
    private boolean mIsShowStock;
    // 2: 普通单位, 3: 大小单位
    private int mMenuUnitType = 2;

    public RetailGoodsSkuSettingListAdapter(Context context, List<MenuUnitVo> data) {
        super(context, R.layout.list_item_retail_goods_sku_setting, data);
    }

    @Override
    public RetailGoodsSkuSettingItemHolder buildHolder(View convertView) {
        return new RetailGoodsSkuSettingItemHolder(convertView);
    }

    public void setShowConfig(boolean isShowMemberPrice, boolean isShowCostPrice, boolean isShowStock) {
        mIsShowMemberPrice = isShowMemberPrice;
        mIsShowCostPrice = isShowCostPrice;
        mIsShowStock = isShowStock;
    }

    public void setMenuUnitType(int menuUnitType) {
        mMenuUnitType = menuUnitType;
    }

    @Override
    public void showView(int position, RetailGoodsSkuSettingItemHolder h, MenuUnitVo bo) {
        // Ties the holder to this row's item.
        h.mData = bo;

        h.showView(mIsShowMemberPrice, mIsShowCostPrice, mIsShowStock);
        h.mUnitEdit.setText(CheckUtils.isEmpty(bo.MenuUnit) ? "" : bo.MenuUnit);

        if (mMenuUnitType == 3) {
            h.mUnitEdit.setHint(R.string.input_unit_name);
            // In unit-pair mode the first row is labelled the small unit and any later row the
            // large unit.
            h.mUnitIndex.setText(position == 0 ? R.string.small_unit : R.string.large_unit);
        } else {
            h.mUnitEdit.setHint(ResUtils.getString(R.string.input_unit));
            h.mUnitIndex.setText(ResUtils.getString(R.string.unit));
        }


        h.mBarcodeText.setText(CommUtils.getBarcodeText(bo.menuBarCodeList));

        // Zero values leave each field empty, so its hint shows instead of 0.
        h.mPriceEdit.setText(bo.MenuPrice1 == 0 ? "" : ParseUtils.parseDouble(bo.MenuPrice1));
        h.mMemberPriceEdit.setText(bo.MenuPrice3 == 0 ? "" : ParseUtils.parseDouble(bo.MenuPrice3));
        h.mCostPriceEdit.setText(bo.MenuPrice0 == 0 ? "" : ParseUtils.parseDouble(bo.MenuPrice0));
        h.mStockEdit.setText(bo.stockNumber == 0 ? "" : ParseUtils.parseDouble(bo.stockNumber));

        h.mUnitRateEdit.setText(bo.unitRate == 0 ? "" : String.valueOf(bo.unitRate));
        h.switchCommissionTypeView(bo.commissionType);

        if (mMenuUnitType == 2) {
            //数量少于5个显示加号
            h.mPlusButton.setVisibility(position >= getCount() - 1 && getCount() < MAX_COUNT
                    ? View.VISIBLE : View.INVISIBLE);
        } else {
            // In unit-pair mode minus is shown and plus is never shown, so rows are not added from
            // here.
            h.mMinusButton.setVisibility(View.VISIBLE);
            h.mPlusButton.setVisibility(View.INVISIBLE);
        }

        // The unit-rate field appears only on large-unit rows, that is, position 1 onward in mode
        // 3.
        h.showUnitRateView(mMenuUnitType == 3 && position > 0);

        // Both views carry the barcode text view as their tag, so a click handler can reach the
        // barcode field from either one.
        h.mBarcodeText.setTag(h.mBarcodeText);
        h.mAutoCreateButton.setTag(h.mBarcodeText);

        setChildClick(h.mMinusButton, position, 0);
        setChildClick(h.mPlusButton, position, 1);
        setChildClick(h.mBarcodeText, position, 2);
        setChildClick(h.mAutoCreateButton, position, 3);
    }

}
