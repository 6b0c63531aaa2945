/*
 * Binds second-level menu categories to RecyclerView rows showing the name and, when syncState is
 * "SYNC", a chain-goods icon. Each row also shows either a selection check or a discount icon. The
 * inherited mIsSelectModel flag chooses between those two modes, and the inherited mSelectPosition
 * marks the highlighted row.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.adapter.holder.MenuSecondCategoryItemHolder;
import com.norrilio.util.CheckUtils;

import java.util.List;

/**
 * 二级分类
 */
public class MenuSecondCategoryListAdapter extends RecyclerAdapter<MenuSecondCategoryItemHolder, MenuSecondCategoryVo> {

    // 显示 优惠 view
    private boolean mShowPromoteDiscountView;

    public MenuSecondCategoryListAdapter(Context context, int resource, List<MenuSecondCategoryVo> data) {
        super(context, resource, data);
        // Discount icons start enabled. setShowPromoteDiscountView(false) suppresses them for
        // every row on the next bind.
        mShowPromoteDiscountView = true;
    }

    public MenuSecondCategoryListAdapter(Context context, List<MenuSecondCategoryVo> data) {
        super(context, R.layout.list_item_menu_second_category, data);
        mShowPromoteDiscountView = true;
    }

    public void setShowPromoteDiscountView(boolean showPromoteDiscountView) {
        mShowPromoteDiscountView = showPromoteDiscountView;
    }

    @Override
    public MenuSecondCategoryItemHolder buildView(View view, int viewType) {
        return new MenuSecondCategoryItemHolder(view);
    }

    @Override
    public void showView(int position, MenuSecondCategoryItemHolder holder, MenuSecondCategoryVo item) {
        // Highlight comes from the inherited mSelectPosition, so only one row is selected at a
        // time.
        holder.mTextView.setSelected(position == mSelectPosition);
        holder.mTextView.setText(item.MenuTypeName);
        // "SYNC" 时显示连锁商品图标
        holder.mChainGoodsImage.setVisibility(CheckUtils.isEquals(item.syncState, "SYNC") ? View.VISIBLE : View.GONE);
        
        // In select mode, the check image follows item.isSelect and the left drawable is cleared,
        // so a discount icon never sits next to the check.
        if (mIsSelectModel) {
            holder.mSelectImage.setVisibility(View.VISIBLE);
            holder.mSelectImage.setSelected(item.isSelect);
            holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            holder.mSelectImage.setVisibility(View.GONE);
            // The discount icon needs both the item's isShowPromoteDiscount and the adapter-wide
            // switch. An item flagged true in an adapter with the switch off gets drawable 0,
            // meaning no icon.
            holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(item.isShowPromoteDiscount && mShowPromoteDiscountView ? R.mipmap.ic_discount : 0, 0, 0, 0);
        }
    }
}
