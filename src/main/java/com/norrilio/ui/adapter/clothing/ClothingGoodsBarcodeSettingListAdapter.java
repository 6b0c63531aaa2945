/*
 * Lists the SKU variants (MenuUnitVo) of a goods item for barcode setting. Each row shows the two
 * unit texts MenuUnit and MenuUnit2, the barcodes joined into one text, and the stock. Three flags
 * set by the caller control the rows: whether goods may be operated, whether stock is shown, and
 * edit mode. The flags are read inside showView, so a change appears only once rows are bound
 * again.
 */
package com.norrilio.ui.adapter.clothing;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.clothing.ClothingGoodsBarcodeSettingItemHolder;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ParseUtils;

import java.util.List;

public class ClothingGoodsBarcodeSettingListAdapter extends ArrayAdapter<ClothingGoodsBarcodeSettingItemHolder, MenuUnitVo> {

    /**
     * Defaults to true, so rows stay operable unless the caller turns this off.
     */
    private boolean mCanOperateGoods = true;
    private boolean mIsEdit;
    private boolean mIsShowStock;

    public ClothingGoodsBarcodeSettingListAdapter(Context context, List<MenuUnitVo> dataList) {
        super(context, R.layout.list_item_setting_clothing_goods_barcode, dataList);
    }

    public void setCanOperateGoods(boolean canOperateGoods) {
        mCanOperateGoods = canOperateGoods;
    }

    @Override
    public ClothingGoodsBarcodeSettingItemHolder buildHolder(View view) {
        return new ClothingGoodsBarcodeSettingItemHolder(view);
    }

    public void setIsShowStock(boolean isShowStock) {
        this.mIsShowStock = isShowStock;
    }

    public void setIsEdit(boolean isEdit) {
        this.mIsEdit = isEdit;
    }

    @Override
    public void showView(int position, ClothingGoodsBarcodeSettingItemHolder view, MenuUnitVo item) {
        view.setCrossBg(position);
        view.setCanOperateGoods(mCanOperateGoods);
        view.mItem = item;
        view.mColorText.setText(item.MenuUnit);
        view.mSizeText.setText(item.MenuUnit2);
        view.mBarcodeEdit.setText(CommUtils.getBarcodeText(item.menuBarCodeList));
        view.mQuantityOperateView.setQuantity(item.stockNumber);
        // In edit mode the quantity stepper is hidden and the plain stock text is shown in its
        // place; outside edit mode it is the reverse.
        view.mQuantityOperateView.setVisibility(mIsEdit ? View.GONE : View.VISIBLE);
        view.mStockText.setText(ParseUtils.parseDouble(item.stockNumber));
        view.mStockText.setVisibility(mIsEdit ? View.VISIBLE : View.GONE);
        // INVISIBLE rather than GONE keeps the stock area's space, so row layout stays the same
        // whether or not stock is shown.
        view.mStockLayout.setVisibility(mIsShowStock ? View.VISIBLE : View.INVISIBLE);
        // Child index 0 tells the click listener that the barcode field was tapped.
        setChildClick(view.mBarcodeEdit, position, 0);
    }
}
