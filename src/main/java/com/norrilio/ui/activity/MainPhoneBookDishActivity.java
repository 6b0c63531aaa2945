/*
 * Phone ordering screen on the menu base class with three entries (orders, customers, settings);
 * the button list and fragment list keep the same order, and the orders entry is selected when the
 * screen opens.
 */
package com.norrilio.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseMenuActivity;
import com.norrilio.ui.fragment.base.BaseFragment;
import com.norrilio.ui.fragment.bookdish.BookDishListV2Fragment;
import com.norrilio.ui.fragment.bookdish.BookDishSettingFragment;
import com.norrilio.ui.fragment.bookdish.BookDishUserListFragment;

import java.util.List;

/**
 * 手机点餐显示
 */
public class MainPhoneBookDishActivity extends BaseMenuActivity {

    @ViewId(R.id.mBookDishListButton)
    private View mBookDishListButton;           //订单
    @ViewId(R.id.mBookDishUserButton)
    private View mBookDishUserButton;           //顾客
    @ViewId(R.id.mBookDishSettingButton)
    private View mBookDishSettingButton;        //设置

    @Override
    protected void onCreate(Bundle paramBundle) {
        super.onCreate(paramBundle);
        // The orders entry opens first; the buttons are already bound when this runs after
        // super.onCreate.
        selectMenuView(mBookDishListButton);
    }

    /**
     * Order must match getFragmentList: orders, customers, settings.
     */
    protected List<View> getMenuViewList() {
        return Lists.newArrayList(mBookDishListButton, mBookDishUserButton, mBookDishSettingButton);
    }

    /**
     * Each call builds new fragment instances.
     */
    protected List<BaseFragment> getFragmentList() {
        return Lists.newArrayList(new BookDishListV2Fragment(), new BookDishUserListFragment(), new BookDishSettingFragment());
    }

    @Override
    protected int getMenuContentRes() {
        return R.layout.activity_phone_book_dish;
    }

}
