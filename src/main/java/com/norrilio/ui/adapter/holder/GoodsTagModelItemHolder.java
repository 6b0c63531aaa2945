/*
 * Binds one editable tag field: a title, an edit box with a clear button, a record button and a
 * select image that toggles whether the field is shown. User edits and the show flag are written
 * back into mData, which is set from outside, and the optional mTextWatcher is then notified so
 * the owner can react. Set mData and mTextWatcher before putting text into the edit box, since the
 * internal watcher also fires on programmatic setText.
 */
package com.norrilio.ui.adapter.holder;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.TagModelFixContent;
import com.norrilio.support.labelTemplate.PageElementKeyClassEnum;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

public class GoodsTagModelItemHolder extends BaseHolder {
    @ViewId(R.id.mTitleLayout)
    public View mTitleLayout;
    @ViewId(R.id.mTitleText)
    public TextView mTitleText;
    @ViewId(R.id.mNameEdit)
    public EditText mNameEdit;
    @ViewId(R.id.mEditDeleteButton)
    public View mEditDeleteButton;
    @ViewId(R.id.mRecordButton)
    public TextView mRecordButton;
    @ViewId(R.id.mSelectImage)
    public View mSelectImage;

    /**
     * Outside listener told after each edit; a select toggle calls it with a null Editable, so it
     * must accept null.
     */
    public TextWatcher mTextWatcher;

    /**
     * Row data changed in place: text on every edit, isShow on each select toggle.
     */
    public TagModelFixContent mData;

    public GoodsTagModelItemHolder(View itemView) {
        super(itemView);

        mNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the whole current text into the row, so the model matches the box; typing
                // "ab" leaves mData.text as "ab".
                if (mData != null) {
                    mData.text = s.toString();
                }

                if (mTextWatcher != null) {
                    mTextWatcher.afterTextChanged(s);
                }

                // Runs last so the clear button reflects the text just stored.
                checkShowEditDeleteButton();
            }
        });

        setViewClick(mEditDeleteButton, mSelectImage);
    }

    /**
     * Clearing through setText fires the internal watcher, which empties mData.text and notifies
     * the outer watcher before the button is hidden here.
     */
    @Override
    protected void onViewClick(View v) {
        if (v == mEditDeleteButton) {
            mNameEdit.setText("");
            mEditDeleteButton.setVisibility(View.GONE);
        } else if (v == mSelectImage) {
            // Without row data there is no flag to toggle, so the click does nothing.
            if (mData == null) return;

            mData.isShow = !mData.isShow;

            mSelectImage.setSelected(mData.isShow);

            if (mTextWatcher != null) {
                mTextWatcher.afterTextChanged(null);
            }
        }
    }

    /**
     * For the menu property key the clear button stays hidden whatever the text; for any other key
     * it shows only when the box is non-empty.
     */
    private void checkShowEditDeleteButton() {
        if (mData != null && CheckUtils.isEquals(mData.key, PageElementKeyClassEnum.MENU_PROPERTY.getId())) {
            mEditDeleteButton.setVisibility(View.GONE);
        } else {
            mEditDeleteButton.setVisibility(!CheckUtils.isEmpty(mNameEdit.getText().toString()) ? View.VISIBLE : View.GONE);
        }
    }
}
