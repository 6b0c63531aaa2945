/*
 * Shows size categories in a RecyclerAdapter list, one text per category, highlighted when its
 * position equals the mSelectPosition held by the base adapter.
 */
package com.norrilio.ui.adapter.clothing;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.controller.entity.GoodsSizeCategoryVo;
import com.norrilio.ui.adapter.base.RecyclerAdapter;
import com.norrilio.ui.adapter.holder.MenuSecondCategoryItemHolder;

import java.util.List;

public class ClothingSizeCategoryListAdapter extends RecyclerAdapter<MenuSecondCategoryItemHolder, GoodsSizeCategoryVo> {

    public ClothingSizeCategoryListAdapter(Context context, List<GoodsSizeCategoryVo> dataList) {
        super(context, R.layout.list_item_menu_second_category, dataList);
    }

    @Override
    public MenuSecondCategoryItemHolder buildView(View view, int position) {
        return new MenuSecondCategoryItemHolder(view);
    }

    @Override
    public void showView(int position, MenuSecondCategoryItemHolder view, GoodsSizeCategoryVo dataList) {
        // Highlight follows position, not a data flag, so changing it means updating
        // mSelectPosition and binding the rows again.
        view.mTextView.setSelected(position == mSelectPosition);
        view.mTextView.setText(dataList.name);
    }
}
