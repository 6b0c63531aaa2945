/*
 * Binds the single editable text of a tag model to a TagModelFixContent. Each change to mNameEdit
 * is copied into mData.text and then passed on to mTextWatcher. Both fields are public and can be
 * set or replaced at any time after construction; while either one is null, its step is skipped.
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
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class WeightTagModelItemHolder extends BaseHolder {
    @ViewId(R.id.mTitleText) public TextView mTitleText;
    @ViewId(R.id.mNameEdit) public EditText mNameEdit;
    public TagModelFixContent mData;
    public TextWatcher mTextWatcher;


    public WeightTagModelItemHolder(View itemView) {
        super(itemView);
        // Only afterTextChanged does any work. The other two callbacks are empty, so mTextWatcher
        // is told only about completed changes.
        mNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mData != null) {
                    mData.text = s.toString();
                }

                if (mTextWatcher != null) {
                    mTextWatcher.afterTextChanged(s);
                }
            }
        });
    }
}
