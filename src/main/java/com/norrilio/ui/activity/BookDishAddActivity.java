/*
 * Hosts one of two fragments in the table-menu container: the table-booking menu when the intent's
 * KEY_TAG extra equals KEY_TABLE_BOOK, otherwise the book-dish add fragment.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.fragment.bookdish.BookDishAddFragment;
import com.norrilio.ui.fragment.bookdish.BookTableMenuAddFragment;
import com.norrilio.util.CheckUtils;

/**
 * 预定点菜
 */
public class BookDishAddActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that the container view exists when showFragment places a
        // fragment in it.
        setContentView(R.layout.activity_table_menu);
        if (CheckUtils.isEquals(getIntent().getStringExtra("KEY_TAG"), "KEY_TABLE_BOOK")) {
            showFragment(R.id.mTableMenuContainer, new BookTableMenuAddFragment());
        } else {
            showFragment(R.id.mTableMenuContainer, new BookDishAddFragment());
        }
    }
}
