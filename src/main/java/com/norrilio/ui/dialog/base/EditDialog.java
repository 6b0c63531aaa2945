/*
 * A dialog with one text field and a hint line under a title. The two views are looked up in
 * initContentView, so every setter and getter needs that step to have run first. show() focuses
 * the field and opens the soft keyboard.
 */
package com.norrilio.ui.dialog.base;

import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.util.SystemUtils;
import com.norrilio.ui.dialog.base.HDialog.ShowType;

/**
 * 输入Dialog
 */
public class EditDialog extends BaseDialog<EditDialog> {

    private EditText mEditText;
    private TextView mHintText;

    public EditDialog(BaseActivity activity) {
        // Uses the centre-top show type with a size rate of 2.
        super(activity, ShowType.CENTER_TOP, 2f);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_base_edit;
    }

    @Override
    protected void initContentView(View contentView) {
        mEditText = (EditText) contentView.findViewById(R.id.mEditText);
        mHintText = (TextView) contentView.findViewById(R.id.mHintText);
    }

    @Override
    protected EditDialog getReturnObject() {
        return this;
    }

    public void setEditTextHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setEditTextHint(int hintRes) {
        mEditText.setHint(hintRes);
    }

    /**
     * Sets the field's content, not its placeholder, despite the parameter name.
     */
    public void setEditText(String hint) {
        mEditText.setText(hint);
    }

    public void setHintText(String hint) {
        mHintText.setText(hint);
    }

    public void setHintText(int hintRes) {
        mHintText.setText(hintRes);
    }

    public String getEditTextString() {
        return mEditText.getText().toString();
    }

    public void setMaxLength(int maxLength) {
        // Replaces all existing input filters with a single length filter.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    @Override
    public EditDialog show() {
        // The dialog is shown before focus is requested, so the keyboard opens for a field that is
        // already on screen.
        EditDialog dialog = super.show();
        mEditText.requestFocus();
        SystemUtils.showKeyboard(mEditText);
        return dialog;
    }
}
