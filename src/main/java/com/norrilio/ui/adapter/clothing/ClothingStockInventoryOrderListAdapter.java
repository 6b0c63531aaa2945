/*
 * Binds each MenuVo of a stock order to one row: the item name, two column captions picked by the
 * order type, and a nested list of its units. The public mOutInType is read on every bind and is
 * also copied into each row's nested unit adapter, so the parent rows and the unit rows use the
 * same mode. Type 0 is stock-in, 1 or 2 is stock-out, 3 is inventory, 100 is purchase, 101 is
 * return, and any other value gets generic captions. Clicks on the nested list go to
 * mItemClickListener, and the delete button goes through the base adapter's child-click path.
 */
package com.norrilio.ui.adapter.clothing;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.clothing.ClothingStockInventoryOrderItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;

import java.util.List;

/**
 * 服装盘点单适配器
 */
public class ClothingStockInventoryOrderListAdapter extends ArrayAdapter<ClothingStockInventoryOrderItemHolder, MenuVo> {
    //单据类型
    public int mOutInType = 0;
    /**
     * Captured once when the adapter is constructed; binding rows later does not read the setting
     * again.
     */
    private boolean mIsShowCostPrice = CommUtils.isShowCostPrice();

    public ClothingStockInventoryOrderListAdapter(Context context, List<MenuVo> list) {
        super(context, R.layout.list_item_clothing_stock_inventory_order, list);
    }

    @Override
    public ClothingStockInventoryOrderItemHolder buildHolder(View view) {
        return new ClothingStockInventoryOrderItemHolder(view);
    }

    @Override
    public void showView(final int position, ClothingStockInventoryOrderItemHolder holder, final MenuVo vo) {
        holder.mNameText.setText(vo.MenuName);
        /** 入库数 出库 盈亏 */
        setOutInTypeText(holder, vo);
        /** 单位列表 */
        List<MenuUnitVo> list = vo.stockMenuUnitList;
        // Hands the current order type to the row's nested unit adapter before the refresh on the
        // next line, so that refresh already runs in the right mode.
        holder.mAdapter.mOutInType = mOutInType;
        holder.notifyAdapter(list);
        /** 商品详情点击事件 */
        holder.mChildListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(null, view, position, 0);
                }
            }
        });
        // Routes the delete button through the base adapter's child-click handling, using child
        // index 0.
        setChildClick(holder.mDeleteButton, position, 0);
    }

    /**
     * 设置出库类型对应的字段
     *
     * @param holder
     * @param vo
     */
    private void setOutInTypeText(ClothingStockInventoryOrderItemHolder holder, MenuVo vo) {
        // Visibility is set again on every bind because rows are reused. Type 3 forces the cost
        // column visible and types 100 and 101 may show the supplier, so a reused row would
        // otherwise keep the state from its last bind.
        holder.mCostPriceText.setVisibility(mIsShowCostPrice ? View.VISIBLE : View.GONE);
        holder.mSupplierText.setVisibility(View.GONE);
        if (mOutInType == 0) {/** 入库单 */
            holder.mOutInNumberText.setText(R.string.stock_in_number);
            holder.mCostPriceText.setText(R.string.purchase_price2);
        } else if (CheckUtils.isOrEquals(mOutInType, new long[]{1L, 2L})) {
            holder.mOutInNumberText.setText(R.string.stock_out_number);
            holder.mCostPriceText.setText(R.string.ave_price);
        } else if (mOutInType == 3) { /** 盘点单 */
            // Inventory orders use this column for profit and loss, so it is shown even when cost
            // prices are hidden.
            holder.mCostPriceText.setVisibility(View.VISIBLE);
            holder.mOutInNumberText.setText(R.string.inventory_stock);
            holder.mCostPriceText.setText(R.string.profit_loss_number);
        } else if (mOutInType == 100) { /** 采购单 */
            holder.mOutInNumberText.setText(R.string.purchase_number);
            holder.mCostPriceText.setText(R.string.purchase_price);
            /** 供货商 */
            if (vo.purchaseSupplier != null) {
                holder.mSupplierText.setVisibility(View.VISIBLE);
                holder.mSupplierText.setText(ResUtils.getString(R.string.supplier_index) + vo.purchaseSupplier.shortName);
            }
        } else if (mOutInType == 101) {
            holder.mOutInNumberText.setText(R.string.back_number);
            holder.mCostPriceText.setText(R.string.back_price);
            /** 供货商 */
            if (vo.purchaseSupplier != null) {
                holder.mSupplierText.setVisibility(View.VISIBLE);
                holder.mSupplierText.setText(ResUtils.getString(R.string.supplier_index) + vo.purchaseSupplier.shortName);
            }
        } else {/** 其他 */
            holder.mOutInNumberText.setText(R.string.quantity);
            holder.mCostPriceText.setText(R.string.cost_price);
        }
    }

    /* 外部提供的监听接口 */
    public AdapterView.OnItemClickListener mItemClickListener;

    public AdapterView.OnItemLongClickListener mItemLongClickListener;
}
