/*
 * Wires a twelve-key on-screen keypad (digits, dot, delete) in an inflated or existing layout to
 * an editable string, and reports the whole string to a listener after each accepted key. initView
 * looks the keys up by id into a list, and each key's position in that list decides what it does.
 * One shared click handler edits mNumberString under the length cap and, in number mode, also
 * applies the leading-zero, single-dot and three-decimal rules. setNumber can preload a value; the
 * first non-delete key then replaces it instead of appending. checkDelButton keeps the delete key
 * enabled only while the string is non-empty.
 */
package com.norrilio.ui.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.norrilio.R;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class NumericKeyboardView {

    private static final String ZERO = "0";
    private static final String POINT = ".";
    /**
     * Default length cap; addNumberString refuses to append once the string already holds this
     * many characters, so 11 is the longest reachable length.
     */
    private static final int MAX_LENGTH = 11;
    /**
     * Number of digits allowed after the dot in number mode, checked by has3Decimal.
     */
    private static final int DECIMAL_LENGTH = 3;

    private View mRootView;
    private View mDeleteButton;
    private List<View> mButtonList;
    private String mNumberString = "";
    /**
     * Set true by the first digit, dot or zero press and never cleared here, so only that first
     * press discards a preset value.
     */
    private boolean mIsClickNumber = false;
    /**
     * When false the keypad enforces only the length cap, allowing leading zeros, several dots and
     * any number of decimals.
     */
    private boolean mIsNumberInput = true;
    private int mMaxLength = MAX_LENGTH;

    public NumericKeyboardView(Activity activity) {
        View view = activity.getWindow().getDecorView();
        initView(view);
    }

    public NumericKeyboardView(View view) {
        initView(view);
    }

    /**
     * Replaces every child of container with the inflated layout, which must contain all the key
     * ids that initView looks up.
     */
    public NumericKeyboardView(ViewGroup container, int layoutResId) {
        View view = View.inflate(container.getContext(), layoutResId, null);
        container.removeAllViews();
        container.addView(view);
        initView(view);
    }

    public NumericKeyboardView(ViewGroup container, int layoutResId, ViewGroup.LayoutParams lp) {
        View view = View.inflate(container.getContext(), layoutResId, null);
        container.removeAllViews();
        container.addView(view, lp);
        initView(view);
    }

    public View getRootView() {
        return mRootView;
    }

    public void setIsNumberInput(boolean isNumberInput) {
        mIsNumberInput = isNumberInput;
    }

    public void setMaxLength(int maxLength) {
        this.mMaxLength = maxLength;
    }

    private void initView(View rootView) {
        mRootView = rootView;
        mDeleteButton = rootView.findViewById(R.id.mDeleteButton);
        mDeleteButton.setEnabled(false);
        // List order is the key map: indices 0 to 8 are digits 1 to 9, 9 is the dot, 10 is zero
        // and 11 is delete, so with 12 entries size-3, size-2 and size-1 select dot, zero and
        // delete.
        mButtonList = new ArrayList<>();
        mButtonList.add(rootView.findViewById(R.id.mNumber1Button));
        mButtonList.add(rootView.findViewById(R.id.mNumber2Button));
        mButtonList.add(rootView.findViewById(R.id.mNumber3Button));
        mButtonList.add(rootView.findViewById(R.id.mNumber4Button));
        mButtonList.add(rootView.findViewById(R.id.mNumber5Button));
        mButtonList.add(rootView.findViewById(R.id.mNumber6Button));
        mButtonList.add(rootView.findViewById(R.id.mNumber7Button));
        mButtonList.add(rootView.findViewById(R.id.mNumber8Button));
        mButtonList.add(rootView.findViewById(R.id.mNumber9Button));
        mButtonList.add(rootView.findViewById(R.id.mDotButton));
        mButtonList.add(rootView.findViewById(R.id.mNumber0Button));
        mButtonList.add(rootView.findViewById(R.id.mDeleteButton));

        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                int index = mButtonList.indexOf(v);

                if (index == (mButtonList.size() - 2)) {
                    checkClickNumber();
                    // With the string exactly "0" another zero is ignored, so "00" cannot be
                    // typed; a zero is also refused once three decimals are present.
                    if (mIsNumberInput && (isZero() || has3Decimal())) {
                        return;
                    }
                    addNumberString(ZERO);
                } else if (index == (mButtonList.size() - 3)) {
                    checkClickNumber();
                    if (mIsNumberInput && (hasPoint() || has3Decimal())) {
                        return;
                    }
                    addNumberString(POINT);
                } else if (index == (mButtonList.size() - 1)) {
                    // Delete skips checkClickNumber, so it trims a preset value instead of
                    // clearing it; a string of one character or fewer becomes empty.
                    mNumberString = (mNumberString.length() <= 1 ? "" : mNumberString.substring(0, mNumberString.length() - 1));
                } else {
                    checkClickNumber();
                    if (mIsNumberInput && has3Decimal()) { //输入数量，小数点有3位后停止添加
                        return;
                    }
                    // index + 1 maps positions 0 to 8 to digits 1 to 9, for example the key at
                    // index 4 appends "5".
                    addNumberString(String.valueOf(index + 1));
                }
                // Presses rejected by the early returns above skip both the delete-button refresh
                // and the listener, but a press dropped by the length cap in addNumberString still
                // reaches them with the unchanged string.
                checkDelButton();

                if (mListener != null) {
                    mListener.onNumericKeyboardClick(v, mNumberString);
                }
            }
        };

        for (View button : mButtonList) {
            button.setOnClickListener(onClickListener);
        }
    }

    private void addNumberString(String s) {
        if (mNumberString.length() >= mMaxLength) {
            return;
        }

        mNumberString += s;
    }

    public void checkDelButton() {
        mDeleteButton.setEnabled(!CheckUtils.isEmpty(mNumberString));
    }

    private boolean isZero() {
        return mNumberString.equals(ZERO);
    }

    public void cleanNumeric() {
        mNumberString = "";
        mDeleteButton.setEnabled(false);
    }

    private void checkClickNumber() {
        if (mIsClickNumber) return;
        mIsClickNumber = true;
        mNumberString = "";
    }

    public void setNumber(String number) {
        mNumberString = number == null ? "" : number;
        checkDelButton();
    }

    /**
     * Shows the key at list position size-3, which is the dot.
     */
    public void enableDot() {
        mButtonList.get(mButtonList.size() - 3).setVisibility(View.VISIBLE);
    }

    private boolean hasPoint() {
        return mNumberString.indexOf(POINT) != -1;
    }

    /**
     * True only when exactly three characters follow the first dot: for "1.234" the dot is at 1
     * and 5 - 3 - 1 = 1, while "1.23" gives 4 - 3 - 1 = 0 and returns false.
     */
    private boolean has3Decimal() {
        int index = mNumberString.indexOf(POINT);
        if (index == -1) return false;

        return index == (mNumberString.length() - DECIMAL_LENGTH - 1);
    }

    public interface OnNumericKeyboardListener {
        void onNumericKeyboardClick(View view, String number);
    }

    private OnNumericKeyboardListener mListener;

    public void setOnNumericKeyboardListener(OnNumericKeyboardListener listener) {
        this.mListener = listener;
    }
}
