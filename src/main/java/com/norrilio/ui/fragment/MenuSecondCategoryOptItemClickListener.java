/*
 * Handles a row click in the long-press action dialog of a second category and calls back into
 * TableMenuFragment with the stored category. Its sort dialog uses the category's DepartTypeID to
 * list only the second categories that share its first category.
 */
package com.norrilio.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.norrilio.controller.entity.MenuSecondCategoryVo;

/**
 * Action list for one second category, keyed by row position: 0 edit, 1 sort, 2 delete. Any other
 * row is ignored.
 */
class MenuSecondCategoryOptItemClickListener implements AdapterView.OnItemClickListener {
    final MenuSecondCategoryVo secondCategory;
    final TableMenuFragment fragment;

    MenuSecondCategoryOptItemClickListener(TableMenuFragment fragment, MenuSecondCategoryVo secondCategory) {
        this.fragment = fragment;
        this.secondCategory = secondCategory;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        if (position == 0) {
            fragment.showMenuSecondCategoryEditDialog(this.secondCategory);
        } else if (position == 1) {
            // Unlike the first-category sort, this sort call receives the category.
            fragment.showMenuSecondCategorySortDialog(this.secondCategory);
        } else if (position == 2) {
            // Deletion first shows a confirm dialog; startCategoryDelete runs only after the user
            // confirms.
            fragment.showMenuSecondCategoryDeleteDialog(this.secondCategory);
        }
    }
}
