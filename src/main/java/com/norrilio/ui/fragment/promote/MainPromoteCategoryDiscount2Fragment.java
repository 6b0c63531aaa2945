/*
 * Reuses the full-amount discount fragment for category discounts. It swaps in its own layout,
 * empty-state image and texts, list adapter and setting dialogs, and it queries type code 2. Add,
 * edit and delete are routed to the parent's ForPrivilege variants.
 */
package com.norrilio.ui.fragment.promote;

import android.view.View;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.promote.PromoteActiveVo;
import com.norrilio.ui.adapter.PromoteCategoryDiscountListAdapter;
import com.norrilio.ui.adapter.PromoteFullAmountDiscountListAdapter;
import com.norrilio.ui.dialog.setting.PromoteCategoryDiscountSettingDialog;
import com.norrilio.ui.dialog.setting.PromoteFullAmountDiscountSettingDialog;

import java.util.ArrayList;

public class MainPromoteCategoryDiscount2Fragment extends MainPromoteFullAmountDiscountFragment {

    @ViewId(R.id.mContentLayout)
    private View mContentLayout;


    @Override
    public int getContentViewRes() {
        return R.layout.fragment_main_promote_category_discount2;
    }


    @Override
    public void setupView(View view) {
        super.setupView(view);

        // These calls run after super.setupView, so they replace the empty-state image and texts
        // for this screen.
        mNoDataView.setImage(R.mipmap.ic_category_discount_empty);
        mNoDataView.setTopText(R.string.category_discount2);
        mNoDataView.setText(R.string.promote_category_discount_empty_hint);
    }

    @Override
    protected PromoteFullAmountDiscountListAdapter getAdapter() {
        // The category adapter is a subclass of the full-amount adapter, so the parent can use it
        // unchanged. It starts with an empty list.
        return new PromoteCategoryDiscountListAdapter(mActivity, new ArrayList<PromoteActiveVo>());
    }

    @Override
    protected PromoteFullAmountDiscountSettingDialog getAddSettingDialog() {
        // The add dialog and the update dialog are separate instances that differ only in their
        // title.
        PromoteCategoryDiscountSettingDialog dialog = new PromoteCategoryDiscountSettingDialog(mActivity);
        dialog.setTitle(R.string.add_category_discount);

        return dialog;
    }

    @Override
    protected PromoteFullAmountDiscountSettingDialog getUpdateSettingDialog() {
        PromoteCategoryDiscountSettingDialog dialog = new PromoteCategoryDiscountSettingDialog(mActivity);
        dialog.setTitle(R.string.update_category_discount);

        return dialog;
    }

    @Override
    public void onSetupViewFinish() {
        // Type code 2 is passed unchanged to the parent's startQueryData.
        startQueryData(2);
    }

    // Delegate to the privilege-checked variants of the parent fragment.
    @Override
    protected void doAddButtonClick() {
        doAddButtonClickForPrivilege();
    }

    @Override
    protected void showEditDialog(final PromoteActiveVo item) {
        showEditDialogForPrivilege(item);
    }

    @Override
    protected void showDeleteDialog(final PromoteActiveVo item) {
        showDeleteDialogForPrivilege(item);
    }

}
