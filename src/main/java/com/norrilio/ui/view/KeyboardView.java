/*
 * Keeps the text typed on an on-screen keypad of ten number keys, a clear key and an OK key, all
 * sharing one click listener. A number key appends its own label to a buffer, up to a length
 * limit. The clear key drops the last character, and after either press the whole buffer is pushed
 * to the OnKeyboardListener. The OK key only forwards its click, and setText and clear replace the
 * buffer without any callback.
 */
package com.norrilio.ui.view;

import android.view.View;
import android.widget.TextView;

import com.google.common.collect.Lists;
import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.view.base.BaseView;
import com.norrilio.util.CheckUtils;

import java.util.List;

public class KeyboardView extends BaseView {
    /**
     * Default for mMaxLength: once the buffer holds 20 characters, further number presses are
     * dropped without a callback.
     */
    private static final int MAX_LENGTH = 20;

    @ViewId(R.id.mNumber0Text)
    private TextView mNumber0Text;
    @ViewId(R.id.mNumber1Text)
    private TextView mNumber1Text;
    @ViewId(R.id.mNumber2Text)
    private TextView mNumber2Text;
    @ViewId(R.id.mNumber3Text)
    private TextView mNumber3Text;
    @ViewId(R.id.mNumber4Text)
    private TextView mNumber4Text;
    @ViewId(R.id.mNumber5Text)
    private TextView mNumber5Text;
    @ViewId(R.id.mNumber6Text)
    private TextView mNumber6Text;
    @ViewId(R.id.mNumber7Text)
    private TextView mNumber7Text;
    @ViewId(R.id.mNumber8Text)
    private TextView mNumber8Text;
    @ViewId(R.id.mNumber9Text)
    private TextView mNumber9Text;
    @ViewId(R.id.mNumberClearText)
    private TextView mNumberClearText;
    @ViewId(R.id.mNumberOkText)
    private TextView mNumberOkText;
    private View.OnClickListener mOkClickListener;
    private OnKeyboardListener mKeyboardListener;
    private String mCurrentText;
    /**
     * Holds all twelve keys so that one loop can attach the shared listener.
     */
    private List<TextView> mTextViewList;
    private int mMaxLength;

    public KeyboardView(BaseActivity activity) {
        super(activity);
        mCurrentText = "";
        mMaxLength = MAX_LENGTH;
        mTextViewList = Lists.newArrayList();

        // The @ViewId fields are read here, after super(activity) has returned; if any were still
        // null, the setOnClickListener loop below would throw a NullPointerException.
        mTextViewList.add(mNumber0Text);
        mTextViewList.add(mNumber1Text);
        mTextViewList.add(mNumber2Text);
        mTextViewList.add(mNumber3Text);
        mTextViewList.add(mNumber4Text);
        mTextViewList.add(mNumber5Text);
        mTextViewList.add(mNumber6Text);
        mTextViewList.add(mNumber7Text);
        mTextViewList.add(mNumber8Text);
        mTextViewList.add(mNumber9Text);
        mTextViewList.add(mNumberClearText);
        mTextViewList.add(mNumberOkText);

        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK is checked first and returns early, so it never changes the buffer or reaches
                // the keyboard listener.
                if (v == mNumberOkText) {
                    if (mOkClickListener != null) {
                        mOkClickListener.onClick(v);
                    }
                    return;
                }

                if (v == mNumberClearText) {
                    // 删除
                    backCurrentText();
                } else {
                    // 最大长度
                    if (mCurrentText.length() >= mMaxLength) {
                        // Reached only for number keys: at the limit the press returns before the
                        // callback, so listeners get no event for it.
                        return;
                    }

                    TextView t = (TextView) v;
                    // Appends the key's label: buffer "12" plus key 3 gives "123", which is then
                    // sent to the listener. The clear key is not limit-checked and fires the
                    // callback even when the buffer is already empty.
                    mCurrentText += t.getText();
                }

                if (mKeyboardListener != null) {
                    mKeyboardListener.onKeyboard(mCurrentText);
                }
            }
        };

        for (TextView t : mTextViewList) {
            t.setOnClickListener(clickListener);
        }
    }

    /**
     * Removes the last character: "123" becomes "12", "1" becomes "", and an empty buffer stays
     * empty.
     */
    private void backCurrentText() {
        if (CheckUtils.isEmpty(mCurrentText)) {
            return;
        }

        if (mCurrentText.length() == 1) {
            mCurrentText = "";
        } else {
            mCurrentText = mCurrentText.substring(0, mCurrentText.length() - 1);
        }
    }

    /**
     * Sets the buffer that later presses extend or trim; a null or empty argument gives "" and no
     * listener is called.
     */
    public void setText(String text) {
        mCurrentText = CheckUtils.isEmpty(text) ? "" : text;
    }

    public void setOkText(int resId) {
        mNumberOkText.setText(resId);
    }

    /**
     * Empties the buffer without notifying the listener, so anything showing the old text keeps it
     * until the next key press.
     */
    public void clear() {
        mCurrentText = "";
    }

    public void setOnOkClickListener(View.OnClickListener listener) {
        mOkClickListener = listener;
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        mKeyboardListener = listener;
    }

    public interface OnKeyboardListener {
        void onKeyboard(String text);
    }
}
