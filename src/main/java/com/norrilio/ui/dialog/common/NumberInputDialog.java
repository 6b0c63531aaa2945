/*
 * Centred dialog that collects a fixed-length numeric code and shows each digit in its own box.
 * Typed keys and the on-screen NumericKeyboardView both end up in mDefaultEdit. Its TextWatcher
 * mirrors the text back to the keyboard, stores it in mNumberString and fills the boxes. OK, from
 * the keyboard button or the Enter key, demands a full-length code. In password mode the first OK
 * saves the entry and asks for it again, and the second OK compares the two entries. After that
 * the dialog optionally dismisses and notifies mOkClickListener, which reads the code through
 * getNumberString.
 */
package com.norrilio.ui.dialog.common;

import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.NumericKeyboardView;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ToastUtils;

import java.util.List;

public class NumberInputDialog extends CustomDialog {
    /**
     * When the edit text equals exactly this string, the watcher returns early and leaves the
     * boxes and stored number as they were.
     */
    private static final String KEYCODE_ENTER = "\r\n";

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mDefaultEdit)
    private EditText mDefaultEdit;

    private NumericKeyboardView mKeyboardView;
    /**
     * Six boxes; box i shows character i of mNumberString.
     */
    private List<TextView> mNumberTextList;
    /**
     * Last text seen by the watcher; doOkClick validates this value, not the edit box directly.
     */
    private String mNumberString;

    @ViewId(R.id.mHintText)
    private TextView mHintText;

    /**
     * Drives the length filter, the keyboard's max length and the OK check; the box list has six
     * entries, so characters past the sixth would not be displayed.
     */
    private int mLength;
    private boolean mIsPasswordModel;
    /**
     * False while the first entry is collected into mPassword, true while the repeat is collected
     * into mPasswordConfirm.
     */
    private boolean mIsPasswordConfirm;
    private String mPassword;
    private String mPasswordConfirm;

    public NumberInputDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.5f);
        mLength = 6;
        mIsPasswordModel = false;
        mIsPasswordConfirm = false;
        setupView();
    }

    public void setTitleText(int resId) {
        mTitleText.setText(resId);
    }

    public void setHintText(int resId) {
        mHintText.setText(resId);
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested after a 300 ms delay; the Enter key listener on mDefaultEdit only
        // receives keys while it has focus.
        mDefaultEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                mDefaultEdit.requestFocus();
            }
        }, 300);
    }


    private void setupView() {
        setViewClick(mCloseButton);

        setupDefaultEdit();

        mNumberTextList = Lists.newArrayList();
        mNumberTextList.add((TextView) findViewById(R.id.mNumberText1));
        mNumberTextList.add((TextView) findViewById(R.id.mNumberText2));
        mNumberTextList.add((TextView) findViewById(R.id.mNumberText3));
        mNumberTextList.add((TextView) findViewById(R.id.mNumberText4));
        mNumberTextList.add((TextView) findViewById(R.id.mNumberText5));
        mNumberTextList.add((TextView) findViewById(R.id.mNumberText6));

        mKeyboardView = new NumericKeyboardView(mFindView);
        mKeyboardView.setIsNumberInput(false);
        mKeyboardView.setMaxLength(mLength);

        // The keyboard's OK button follows the same doOkClick path as a hardware Enter.
        mKeyboardView.getRootView().findViewById(R.id.mOkButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOkClick();
            }
        });
        mKeyboardView.setOnNumericKeyboardListener(new NumericKeyboardView.OnNumericKeyboardListener() {
            @Override
            public void onNumericKeyboardClick(View view, String text) {
                // Setting the edit text fires the watcher, which updates the boxes and
                // mNumberString.
                mDefaultEdit.setText(text);

                if (mIsPasswordModel) {
                    if (mIsPasswordConfirm) {
                        mPasswordConfirm = text;
                    } else {
                        mPassword = text;
                    }
                }
            }
        });
    }

    private void setupDefaultEdit() {
        // Caps typed input at mLength characters.
        mDefaultEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mLength)});
        mDefaultEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                String text = editable.toString();
                LogUtils.d("text length:" + text.length());
                if (CheckUtils.isEquals(text, KEYCODE_ENTER)) {
                    return;
                }

                // Empty text never overwrites a stored entry, so clearing the edit when switching
                // to confirmation keeps mPassword intact.
                if (!CheckUtils.isEmpty(text) && mIsPasswordModel) {
                    if (mIsPasswordConfirm) {
                        mPasswordConfirm = text;
                    } else {
                        mPassword = text;
                    }
                }

                // Keeps the keyboard's own buffer in step with text typed outside it.
                mKeyboardView.setNumber(text);
                updateNumberText(text);
            }
        });
        mDefaultEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                LogUtils.d("setOnKeyListener keyCode:" + keyCode + "  event:" + event);
                // Enter triggers OK only on ACTION_DOWN, but returning isEnter also consumes the
                // matching ACTION_UP. Other keys return false so the EditText handles them
                // normally.
                boolean isEnter = keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER;
                if (isEnter) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        doOkClick();
                        return true;
                    }
                }
                return isEnter;
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);
        if (view == mCloseButton) {
            dismiss();
        }
    }

    public void setIsPasswordModel(boolean isPasswordModel) {
        mIsPasswordModel = isPasswordModel;
    }

    private void doOkClick() {
        LogUtils.d("doOkClick isPasswordConfirm:" + mIsPasswordConfirm);

        // For example, five digits when mLength is 6 are rejected with a toast and the dialog
        // stays open.
        if (CheckUtils.isEmpty(mNumberString) || mNumberString.length() < mLength) {
            ToastUtils.show(R.string.title_input_password);
            return;
        }

        if (mIsPasswordModel) {
            // First OK in password mode: switch to the confirm stage, change the hint and clear
            // both inputs, then return without notifying.
            if (!mIsPasswordConfirm) {
                mIsPasswordConfirm = true;
                setHintText(R.string.confirm_password_again);
                mKeyboardView.cleanNumeric();
                mDefaultEdit.setText("");

                return;
            }

            // On a mismatch the dialog stays in the confirm stage, so only the repeat has to be
            // re-entered.
            if (!CheckUtils.isEquals(mPassword, mPasswordConfirm)) {
                ToastUtils.show(R.string.password_different);
                return;
            }
        }

        // mClickOkDismiss lives in the base class; when it is false, the caller must dismiss the
        // dialog.
        if (mClickOkDismiss) {
            dismiss();
        }
        if (mOkClickListener != null) {
            mOkClickListener.onClick(null);
        }
    }

    /**
     * Returns this so it can be chained with other setup calls.
     */
    public NumberInputDialog setClickOkDismiss(boolean clickOkDismiss) {
        this.mClickOkDismiss = clickOkDismiss;
        return this;
    }

    public String getNumberString() {
        return mNumberString;
    }

    private void updateNumberText(String numberString) {
        mNumberString = numberString;

        // All boxes are blanked first, so a shorter new value leaves no old digits behind; "123"
        // fills boxes 1 to 3 and leaves 4 to 6 empty.
        for (TextView view : mNumberTextList) {
            view.setText("");
        }

        LogUtils.d("numberString length:" + (numberString == null ? 0 : numberString.length()) + "  mNumberTextList.size:" + mNumberTextList.size());

        if (!CheckUtils.isEmpty(mNumberString)) {
            for (int i = 0; i < mNumberString.length(); i++) {
                if (i >= mNumberTextList.size()) {
                    break;
                }

                TextView textView = mNumberTextList.get(i);
                char number = mNumberString.charAt(i);
                textView.setText(number + "");
            }
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_number_input;
    }
}
