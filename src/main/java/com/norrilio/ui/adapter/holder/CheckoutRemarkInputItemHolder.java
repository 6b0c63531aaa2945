/*
 * Holds one editable remark row at checkout: an index, an input field with a clear button, and a
 * recorded remark that can be copied into the field. Edits are written straight into mData. The
 * clear button follows whether the field has text.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.entity.CheckoutRemark;
import com.norrilio.util.CheckUtils;

/**
 * @类 描 述：收款时输入备注的列表的一项holder
 */

public class CheckoutRemarkInputItemHolder extends BaseHolder {

    @ViewId(R.id.mRecordButton)
    public TextView mRecordButton;

    @ViewId(R.id.mRecordImage)
    public View mRecordImage;

    @ViewId(R.id.mEditDeleteButton)
    public View mEditDeleteButton;

    @ViewId(R.id.mIndexText)
    public TextView mIndexText;

    @ViewId(R.id.mNameEdit)
    public EditText mNameEdit;

    /**
     * 输入框内容变化时同步更新的备注数据
     */
    public CheckoutRemark mData;

    /**
     * The watcher and click listeners are set up once here, so they stay with the holder when the
     * adapter rebinds it to another remark.
     */
    public CheckoutRemarkInputItemHolder(View parent) {
        super(parent);

        setTextWatcher(mNameEdit);
        setViewClick(mEditDeleteButton, mRecordButton);
    }

    @Override
    protected void doAfterTextChanged(EditText editText, String text) {
        // Until the adapter assigns mData, typed text only updates the clear button and is stored
        // nowhere.
        if (mData != null) {
            mData.remark = text;
        }
        checkShowEditDeleteButton();
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mEditDeleteButton) {
            mNameEdit.setText("");
            mEditDeleteButton.setVisibility(View.GONE);
        } else if (view == mRecordButton) {
            // The recorded remark replaces whatever was typed, and the clear button is forced
            // visible.
            mNameEdit.setText(mRecordButton.getText());
            mEditDeleteButton.setVisibility(View.VISIBLE);
        }
    }

    private void checkShowEditDeleteButton() {
        mEditDeleteButton.setVisibility(CheckUtils.isEmpty(mNameEdit.getText().toString()) ? View.GONE : View.VISIBLE);
    }
}
