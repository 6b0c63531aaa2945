/*
 * Handles a row click in the long-press action dialog of a first category by calling back into
 * TableMenuFragment. The rows come from getCategoryOptItemList, so position 0 edits the stored
 * category and 1 opens the sort dialog. That sort lists all first categories and needs none
 * passed, while position 2 asks to delete the stored category.
 */
package com.norrilio.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.norrilio.controller.entity.MenuFirstCategoryVo;

/**
 * Action list for one first category. It dispatches by row position, so rows 0, 1 and 2 must stay
 * edit, sort and delete in that order.
 */
class MenuFirstCategoryOptItemClickListener implements AdapterView.OnItemClickListener {
    final MenuFirstCategoryVo firstCategory;
    final TableMenuFragment fragment;

    MenuFirstCategoryOptItemClickListener(TableMenuFragment fragment, MenuFirstCategoryVo firstCategory) {
        this.fragment = fragment;
        this.firstCategory = firstCategory;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Any other position does nothing.
        if (position == 0) {
            fragment.showMenuFirstCategoryEditDialog(this.firstCategory);
        } else if (position == 1) {
            fragment.showMenuFirstCategorySortDialog();
        } else if (position == 2) {
            fragment.showMenuFirstCategoryDeleteDialog(this.firstCategory);
        }
    }
}
