/*
 * Lists goods items for selection. Each row holds the name, a nested list of the item's
 * specifications and an optional delete button. showView hands the specification list to the
 * holder and listens for quantity changes inside it. Each change is written into that MenuUnitVo
 * and then forwarded to the owner's OnQuantitySelectPositionListener. An item without
 * specifications gets one default specification built from the item itself, stored on the item so
 * later binds reuse it.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.cache.StoreCache;
import com.norrilio.controller.entity.MenuUnitVo;
import com.norrilio.controller.entity.MenuVo;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.GoodsManageSelectItemHolder;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;

import java.util.List;

/**
 * 商品管理 -> 选择商品 的商品列表
 */
public class GoodsManageSelectListAdapter extends ArrayAdapter<GoodsManageSelectItemHolder, MenuVo> {

    private boolean mShowDeleteButton = true;//是否显示删除按钮

    /**
     * Receives the changed MenuUnitVo after its number has already been updated.
     */
    private OnQuantitySelectPositionListener mQuantitySelectPositionListener;

    public interface OnQuantitySelectPositionListener {
        void onQuantitySelectPosition(View v, MenuUnitVo item, boolean isAdd);
    }

    public GoodsManageSelectListAdapter(Context context, List<MenuVo> data) {
        super(context, R.layout.list_item_goods_manage_select, data);
    }

    @Override
    public GoodsManageSelectItemHolder buildHolder(View convertView) {
        return new GoodsManageSelectItemHolder(convertView);
    }

    public void setShowDeleteButton(boolean showDeleteButton) {
        mShowDeleteButton = showDeleteButton;
    }

    @Override
    public void showView(int position, GoodsManageSelectItemHolder holder, final MenuVo item) {
        holder.mNameText.setText(getMenuName(item));

        // Final so that the quantity listener below indexes the same list the holder was given.
        final List<MenuUnitVo> menuUnitList = getMenuUnitList(item);
        holder.notifyAdapter(menuUnitList);

        holder.mDeleteButton.setVisibility(mShowDeleteButton ? View.VISIBLE : View.GONE);//显示删除按钮
        setChildClick(holder.mDeleteButton, position, 0);

        holder.setOnQuantityPositionListener(new QuantityOperateView.OnQuantityPositionListener() {
            @Override
            public void OnOrderQuantityPosition(View v, double quantity, int qtyPosition, boolean isAdd) {
                // qtyPosition is used as an index into menuUnitList, so the holder must report
                // positions within the list passed to notifyAdapter.
                MenuUnitVo menuUnit = menuUnitList.get(qtyPosition);
                menuUnit.number = quantity;
                if (mQuantitySelectPositionListener != null) {
                    mQuantitySelectPositionListener.onQuantitySelectPosition(v, menuUnit, isAdd);
                }
            }
        });
    }

    /**
     * In clothing stores a non-empty article number is put in front of the name, for example
     * "A100/Shirt"; otherwise the plain name is shown.
     */
    private String getMenuName(MenuVo item) {
        String menuName = item.MenuName;
        if (StoreCache.isClothingBusinessType() && !CheckUtils.isEmpty(item.articleNumber)) {
            menuName = item.articleNumber + "/" + menuName;
        }
        return menuName;
    }

    /**
     * 获取该商品的规格列表，没有规格时用商品本身生成一个默认规格
     */
    private List<MenuUnitVo> getMenuUnitList(MenuVo item) {
        // Runs before the emptiness check, so barcodes are updated even when existing
        // specifications are returned.
        CommUtils.menuUpdateBarcode(item);
        if (!CheckUtils.isEmpty(item.menuUnitList)) {
            return item.menuUnitList;
        }

        // Storing the new list on the item means the next bind finds it non-empty and reuses this
        // default specification, which keeps any quantity edits.
        item.menuUnitList = Lists.newArrayList();

        MenuUnitVo menuUnitVo = new MenuUnitVo();
        menuUnitVo.menuUnitPriceCode = item.MenuID;
        menuUnitVo.MenuUnit = item.MenuUnit;
        // The default specification takes the item's own id, unit, amount and barcodes.
        menuUnitVo.number = item.Amount;
        menuUnitVo.menuBarCodeList = item.barCodeList;//把商品对应的条形码添加到规格列表中

        item.menuUnitList.add(menuUnitVo);

        return item.menuUnitList;
    }

    public void setOnQuantitySelectPositionListener(OnQuantitySelectPositionListener l) {
        mQuantitySelectPositionListener = l;
    }


}
