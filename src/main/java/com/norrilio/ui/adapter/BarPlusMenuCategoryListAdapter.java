/*
 * Binds menu categories to recycler rows. Each row's text, left drawable and marker images come
 * from the item and from selection state kept in the base adapter (mSelectPosition and
 * mIsSelectModel). In select mode every row shows a checkbox drawable that follows the item's own
 * isSelect flag. Otherwise a discount icon appears only when the item allows it and
 * setShowPromoteDiscountView has not switched it off. A change to that setting shows on rows bound
 * after it.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.MenuSecondCategoryVo;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.adapter.holder.MenuFirstCategoryItemHolder;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class BarPlusMenuCategoryListAdapter extends
        RecyclerAdapter<MenuFirstCategoryItemHolder, MenuSecondCategoryVo> {

    private boolean mShowPromoteDiscountView = true;

    public BarPlusMenuCategoryListAdapter(Context context, List<MenuSecondCategoryVo> list) {
        super(context, R.layout.list_item_menu_first_category, list);
    }

    @Override
    public MenuFirstCategoryItemHolder buildView(View view, int viewType) {
        return new MenuFirstCategoryItemHolder(view);
    }

    public void setShowPromoteDiscountView(boolean enable) {
        mShowPromoteDiscountView = enable;
    }

    @Override
    public void showView(int position, MenuFirstCategoryItemHolder holder, MenuSecondCategoryVo item) {
        holder.mTextView.setText(item.MenuTypeName);

        holder.setSelected(position == mSelectPosition);
        if (mIsSelectModel) {
            holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_checkbox_selector, 0, 0, 0);
            holder.mTextView.setSelected(item.isSelect);
        } else {
            holder.mTextView.setCompoundDrawablesWithIntrinsicBounds(
                    item.isShowPromoteDiscount && mShowPromoteDiscountView ? R.mipmap.ic_discount : 0, 0, 0, 0);
            // Outside select mode the selected state is cleared, so a recycled row does not keep a
            // checked look.
            holder.mTextView.setSelected(false);
        }

        holder.mTriangleImage.setVisibility(position == mSelectPosition ? View.VISIBLE : View.GONE);
        // The chain-goods image is shown only when syncState equals "SYNC"; any other value hides
        // it.
        holder.mChainGoodsImage.setVisibility(
                !CheckUtils.isEquals(item.syncState, "SYNC") ? View.GONE : View.VISIBLE);
    }

}
