package com.norrilio.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.norrilio.controller.entity.MenuFirstCategoryVo;

/**
 * Action list for one first category. It dispatches by row position, so rows 0, 1 and 2 must stay
 * edit, sort and delete in that order.
 */
class TableMenuFragment$73 implements AdapterView.OnItemClickListener {
    final MenuFirstCategoryVo val$firstCategory;
    final TableMenuFragment this$0;

    TableMenuFragment$73(TableMenuFragment tablemenufragment, MenuFirstCategoryVo menufirstcategoryvo) {
        this.this$0 = tablemenufragment;
        this.val$firstCategory = menufirstcategoryvo;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        // Any other position does nothing.
        if (position == 0) {
            this$0.showMenuFirstCategoryEditDialog(this.val$firstCategory);
        } else if (position == 1) {
            this$0.showMenuFirstCategorySortDialog();
        } else if (position == 2) {
            this$0.showMenuFirstCategoryDeleteDialog(this.val$firstCategory);
        }
    }
}
