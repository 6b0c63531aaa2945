/*
 * Collects a title for a new custom price tag row and hands the finished row to the setting
 * listener. The holder shows an editable title field and offers the preset titles from
 * print_item_title_array. Pressing OK checks that a title was entered, then turns the same item
 * into an empty row that is labelled with that title.
 */
package com.norrilio.ui.dialog;

import android.view.View;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.adapter.holder.PriceTagPrintItemHolder;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.entity.PriceTagPrintItem;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

public class PriceTagPrintItemAddDialog extends BaseSettingDialog<PriceTagPrintItem> {

    /**
     * Binds the form views; doOkButtonClick reads the entered title from mHolder.mData.name.
     */
    private PriceTagPrintItemHolder mHolder;

    public PriceTagPrintItemAddDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        setupView();
    }

    private void setupView() {
        setViewClick(mBackButton, mOkButton);
        mHolder = new PriceTagPrintItemHolder(mFindView);
        PriceTagPrintItem data = new PriceTagPrintItem(ResUtils.getString(R.string.title), "", ResUtils.getString(R.string.input_title), true, true, Lists.newArrayList(ResUtils.getStringArray(R.array.print_item_title_array)));
        mHolder.mData = data;
        mHolder.mTypeText.setText(data.type);
        mHolder.mNameEdit.setText(CheckUtils.isEmpty(data.name) ? "" : data.name);
        mHolder.mNameEdit.setHint(data.hint);
        mHolder.mNameEdit.setFocusable(data.enableEdit);
        mHolder.mNameEdit.setFocusableInTouchMode(data.enableEdit);
        mHolder.notifyAdapter(data.recordList);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mBackButton) {
            dismiss();
        } else if (view == mOkButton) {
            doOkButtonClick();
        }
    }

    private void doOkButtonClick() {
        PriceTagPrintItem data = mHolder.mData;
        // An empty title is rejected with a toast and the dialog stays open.
        if (CheckUtils.isEmpty(data.name)) {
            ToastUtils.show(R.string.input_title);
            return;
        }
        // The dialog closes before the listener runs, and without a listener the entered title is
        // dropped.
        dismiss();
        if (mSettingListener != null) {
            // The entered title becomes the row's label, and the value is cleared so it can be
            // filled in on the tag. The hint reads the input string plus the label, for example
            // the input string followed by Material. recordList is nulled so the preset titles do
            // not turn into the new row's value history.
            data.type = data.name;
            data.name = "";
            data.hint = ResUtils.getString(R.string.input) + data.type;
            data.recordList = null;
            mSettingListener.onSetting(data);
        }
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_price_tag_print_item_add;
    }
}
