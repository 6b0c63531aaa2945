package com.norrilio.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.norrilio.controller.entity.MenuSecondCategoryVo;

/**
 * Action list for one second category, keyed by row position: 0 edit, 1 sort, 2 delete. Any other
 * row is ignored.
 */
class TableMenuFragment$74 implements AdapterView.OnItemClickListener {
    final MenuSecondCategoryVo val$secondCategory;
    final TableMenuFragment this$0;

    TableMenuFragment$74(TableMenuFragment tablemenufragment, MenuSecondCategoryVo menusecondcategoryvo) {
        this.this$0 = tablemenufragment;
        this.val$secondCategory = menusecondcategoryvo;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
        if (position == 0) {
            this$0.showMenuSecondCategoryEditDialog(this.val$secondCategory);
        } else if (position == 1) {
            // Unlike the first-category sort, this sort call receives the category.
            this$0.showMenuSecondCategorySortDialog(this.val$secondCategory);
        } else if (position == 2) {
            this$0.showMenuSecondCategoryDeleteDialog(this.val$secondCategory);
        }
    }
}
