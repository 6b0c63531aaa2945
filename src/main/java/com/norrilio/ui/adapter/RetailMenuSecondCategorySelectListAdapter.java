/*
 * Binds second-level menu categories to a recycler list, reusing the first-category row layout and
 * holder. The row at the inherited mSelectPosition is marked selected and shows its triangle
 * marker. Rows whose syncState is "SYNC" show the chain-goods icon.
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

public class RetailMenuSecondCategorySelectListAdapter extends
        RecyclerAdapter<MenuFirstCategoryItemHolder, MenuSecondCategoryVo> {


    public RetailMenuSecondCategorySelectListAdapter(Context context, List<MenuSecondCategoryVo> data) {
        super(context, R.layout.list_item_menu_first_category, data);
    }

    @Override
    public MenuFirstCategoryItemHolder buildView(View convertView, int viewType) {
        return new MenuFirstCategoryItemHolder(convertView);
    }

    @Override
    public void showView(int position, MenuFirstCategoryItemHolder h, MenuSecondCategoryVo bo) {
        h.mTextView.setText(bo.MenuTypeName);
        // Selection and the triangle both follow mSelectPosition, so changing it and binding again
        // moves both together.
        h.setSelected(position == mSelectPosition);
        h.mTriangleImage.setVisibility(position == mSelectPosition ? View.VISIBLE : View.GONE);
        h.mChainGoodsImage.setVisibility(CheckUtils.isEquals(bo.syncState, "SYNC") ? View.VISIBLE : View.GONE);
    }

}
