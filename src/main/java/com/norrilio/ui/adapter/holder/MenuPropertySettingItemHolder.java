/*
 * Binds one editable row of a menu property list to a StoreMenuProperty. Text entered in the name
 * field is copied into mData.content, and the clear button beside it is shown only while the field
 * holds text. Tapping the clear button empties the field, and tapping the record button copies
 * that button's label into the field. mData is public and set from outside; while it is null,
 * edits only update the clear button.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.model.dao.entity.StoreMenuProperty;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

public class MenuPropertySettingItemHolder extends BaseHolder {

    @ViewId(R.id.mTitleLayout)
    public View mTitleLayout;
    @ViewId(R.id.mTitleText)
    public TextView mTitleText;
    @ViewId(R.id.mMinusButton)
    public View mMinusButton;
    @ViewId(R.id.mNameEdit)
    public EditText mNameEdit;
    @ViewId(R.id.mEditDeleteButton)
    public View mEditDeleteButton;
    @ViewId(R.id.mPlusButton)
    public View mPlusButton;
    @ViewId(R.id.mRecordImage)
    public View mRecordImage;
    @ViewId(R.id.mRecordButton)
    public TextView mRecordButton;
    /**
     * Target of text edits; read and written only in doAfterTextChanged.
     */
    public StoreMenuProperty mData;


    public MenuPropertySettingItemHolder(View itemView) {
        super(itemView);

        setTextWatcher(mNameEdit);
        setViewClick(mEditDeleteButton, mRecordButton);
    }

    @Override
    protected void doAfterTextChanged(EditText editText, String content) {
        // The null check lets text events fire before a StoreMenuProperty is attached without
        // failing.
        if (mData != null) {
            mData.content = content;
        }
        checkShowEditDeleteButton();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mEditDeleteButton) {
            mNameEdit.setText("");
            // Hides the clear button directly in the click path instead of relying on
            // checkShowEditDeleteButton.
            mEditDeleteButton.setVisibility(View.GONE);
        } else if (v == mRecordButton) {
            mNameEdit.setText(mRecordButton.getText());
            // The clear button is made visible after copying the label, because the field now
            // holds the record text.
            mEditDeleteButton.setVisibility(View.VISIBLE);
        }
    }

    private void checkShowEditDeleteButton() {
        String content = mNameEdit.getText().toString();
        // Example: an empty string hides the button with GONE, which also frees its layout space,
        // while "Spicy" makes it VISIBLE.
        mEditDeleteButton.setVisibility(CheckUtils.isEmpty(content) ? View.GONE : View.VISIBLE);

    }

}
