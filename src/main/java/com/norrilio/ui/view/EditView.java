/*
 * Wraps an edit field and its clear button, both found inside a given view. The button is visible
 * only while the field has text, and text events are forwarded to at most one external watcher, so
 * callers never add watchers to the field directly.
 */
package com.norrilio.ui.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;

public class EditView {

    private View mEditLayout;
    private EditText mEditText;
    private View mEditCleanButton;

    /**
     * Holds at most one forwarded watcher; a new addTextChangedListener call replaces the old one,
     * and null stops forwarding.
     */
    private TextWatcher mTextWatcher;

    public EditView(View view) {
        mEditLayout = view.findViewById(R.id.mEditLayout);
        mEditText = view.findViewById(R.id.mEditText);
        mEditCleanButton = view.findViewById(R.id.mEditCleanButton);

        // Until the text first changes, the clear button keeps whatever visibility the layout
        // gives it.
        setupView();
    }

    private void setupView() {
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mTextWatcher != null) {
                    mTextWatcher.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mTextWatcher != null) {
                    mTextWatcher.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Visibility is updated before the external watcher runs, so that watcher already
                // sees the button in its new state.
                checkEditCleanButton(s.toString());

                if (mTextWatcher != null) {
                    mTextWatcher.afterTextChanged(s);
                }
            }
        });

        mEditCleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing fires afterTextChanged, which hides the button and notifies the
                // external watcher like any other edit.
                mEditText.setText("");
            }
        });
    }

    private void checkEditCleanButton(String text) {
        mEditCleanButton.setVisibility(CheckUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void addTextChangedListener(TextWatcher textWatcher) {
        mTextWatcher = textWatcher;
    }

    public EditText getEditText() {
        return mEditText;
    }

    /**
     * Hiding uses GONE, so the whole edit layout stops taking space.
     */
    public void show(boolean show) {
        mEditLayout.setVisibility(show ? View.VISIBLE : View.GONE);
    }

}
