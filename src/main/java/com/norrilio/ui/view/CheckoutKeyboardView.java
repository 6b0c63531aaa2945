/*
 * Drives a checkout number pad for typing the cash amount received. All keys share one click
 * listener that routes to onViewClick, which edits the entry string mNumberString under length,
 * leading-zero and two-decimal rules. After an accepted key it re-evaluates whether the cash
 * button is enabled and passes the new string to the listener. setShouldPay shows the amount due,
 * and tapping that layout checks out with that amount rather than the typed one.
 */
package com.norrilio.ui.view;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;

import java.util.ArrayList;
import java.util.List;

public class CheckoutKeyboardView {

    private static final String ZERO = "0";
    private static final String POINT = ".";

    /**
     * Starts at "0"; delete can empty it to "", which isZero treats the same as "0".
     */
    private String mNumberString = "0";
    private TextView mNumberShouldPayView;
    private View mNumberShouldPayLayout;
    private double mShouldPay;
    private View mCashProceedsView;
    private View mNumberDeleteView;
    private OnKeyboardListener mListener;

    private List<View> mNumberViewList;

    public interface OnKeyboardListener {
        // 点击任一按钮回调
        void onClick(View view, String number);

        // 点击结算按钮回调
        void onCheckout(View view, String number);
    }

    public CheckoutKeyboardView(BaseActivity activity) {
        // Looks up all keys in the activity's decor view, so the activity's layout must already
        // contain these ids.
        setupView(activity.getWindow().getDecorView());
    }

    private void setupView(View view) {
        mNumberDeleteView = view.findViewById(R.id.mNumberDeleteView);
        mCashProceedsView = view.findViewById(R.id.mCashProceedsView);
        mNumberShouldPayView = (TextView) view.findViewById(R.id.mNumberShouldPayView);
        mNumberShouldPayLayout = view.findViewById(R.id.mNumberShouldPayLayout);

        // Only collects views for listener registration; digits 1–9 have no case of their own and
        // reach the default branch, which appends their button text.
        mNumberViewList = new ArrayList<>();
        mNumberViewList.add(view.findViewById(R.id.mNumber1));
        mNumberViewList.add(view.findViewById(R.id.mNumber4));
        mNumberViewList.add(view.findViewById(R.id.mNumber7));

        mNumberViewList.add(view.findViewById(R.id.mNumber0));
        mNumberViewList.add(view.findViewById(R.id.mNumber2));
        mNumberViewList.add(view.findViewById(R.id.mNumber5));
        mNumberViewList.add(view.findViewById(R.id.mNumber8));

        mNumberViewList.add(view.findViewById(R.id.mNumber00));
        mNumberViewList.add(view.findViewById(R.id.mNumber3));
        mNumberViewList.add(view.findViewById(R.id.mNumber6));
        mNumberViewList.add(view.findViewById(R.id.mNumber9));

        mNumberViewList.add(view.findViewById(R.id.mNumberPoint));
        mNumberViewList.add(view.findViewById(R.id.mNumber10));
        mNumberViewList.add(view.findViewById(R.id.mNumber20));
        mNumberViewList.add(view.findViewById(R.id.mNumber50));

        mNumberViewList.add(view.findViewById(R.id.mNumber100));

        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onViewClick(v);
            }
        };

        for (View view1 : mNumberViewList) {
            view1.setOnClickListener(onClickListener);
        }
        mNumberDeleteView.setOnClickListener(onClickListener);
        mCashProceedsView.setOnClickListener(onClickListener);
        mNumberShouldPayLayout.setOnClickListener(onClickListener);
    }

    public void setShouldPay(double shouldPay) {
        mShouldPay = shouldPay;
        mNumberShouldPayView.setText(ParseUtils.decimal2(shouldPay));
    }

    /**
     * Entry length limit checked by isMaxValue before a character is added.
     */
    private static final int MAX_LENGTH = 8;

    private void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.mCashProceedsView:
                if (mListener != null) {
                    mListener.onCheckout(view, mNumberString);
                }
                break;
            case R.id.mNumberDeleteView:
                // Deleting the last character leaves "" rather than "0", e.g. "5" becomes "".
                mNumberString = mNumberString.length() <= 1 ? "" : mNumberString.substring(0, mNumberString.length() - 1);
                break;
            case R.id.mNumberPoint:
                // A point is added only once; an empty entry gets "0." so "" becomes "0." while
                // "12" becomes "12.".
                if (!hasPoint() && !has2Decimal()) {
                    if (isMaxValue(mNumberString)) {
                        // Returning here skips both the cash-button update and the listener's
                        // onClick, unlike the break paths.
                        return;
                    }
                    mNumberString += CheckUtils.isEmpty(mNumberString) ? "0." : POINT;
                }
                break;
            case R.id.mNumber0:
            case R.id.mNumber00:
                // Zeros are ignored on an empty or "0" entry to avoid leading zeros; "00" appends
                // two characters, e.g. "12" becomes "1200", and "0." still accepts "0.0".
                if (!isZero() && !has2Decimal()) {
                    if (isMaxValue(mNumberString)) {
                        return;
                    }
                    mNumberString += ((TextView) view).getText().toString();
                }
                break;
            case R.id.mNumberShouldPayLayout:
                if (mListener != null) {
                    // Uses the amount due, e.g. 25.5 is sent as "25.5", and leaves the typed entry
                    // unchanged.
                    mListener.onCheckout(view, String.valueOf(mShouldPay));
                }
                break;
            case R.id.mNumber10:
            case R.id.mNumber20:
            case R.id.mNumber50:
            case R.id.mNumber100:
                // Quick-amount keys replace the whole entry with their label and skip the length
                // check.
                mNumberString = ((TextView) view).getText().toString();
                break;
            default:
                if (has2Decimal()) {
                    // 只允许两位小数
                    break;
                }
                if (isMaxValue(mNumberString)) {
                    return;
                }
                String currentString = ((TextView) view).getText().toString();
                // A digit replaces a zero or empty entry, e.g. "0" plus 7 gives "7", and otherwise
                // appends, e.g. "12" plus 3 gives "123".
                mNumberString = isZero() ? currentString : mNumberString + currentString;
                break;
        }
        checkCashCheckoutButton();
        if (mListener != null) {
            mListener.onClick(view, mNumberString);
        }
    }

    /**
     * Reports true when the string is already longer than MAX_LENGTH or its point sits past index
     * 8; "12345678" passes, so one more key yields nine characters before further keys are
     * refused.
     */
    private boolean isMaxValue(String number) {
        if (CheckUtils.isEmpty(number)) {
            return false;
        }
        int dotIndex = number.indexOf(POINT);
        if (dotIndex > MAX_LENGTH) {
            return true;
        }
        return number.length() > MAX_LENGTH;
    }

    /**
     * Null or empty input resets the entry to "0" instead of "".
     */
    public void setNumberString(String numberString) {
        if (CheckUtils.isEmpty(numberString)) {
            mNumberString = ZERO;
        } else {
            this.mNumberString = numberString;
        }
        checkCashCheckoutButton();
    }

    private void checkCashCheckoutButton() {
        // The cash button is enabled only while ParseUtils.parseDouble of the entry is above zero.
        mCashProceedsView.setEnabled(ParseUtils.parseDouble(mNumberString) > 0);
    }

    private boolean hasPoint() {
        return mNumberString.indexOf(POINT) != -1;
    }

    /**
     * True when exactly two digits follow the point, e.g. "3.45" has the point at index 1 = 4 - 3;
     * "3.4" is false.
     */
    private boolean has2Decimal() {
        int pointIndex = mNumberString.indexOf(POINT);
        if (pointIndex == -1) {
            return false;
        }
        return pointIndex == mNumberString.length() - 3;
    }

    private boolean isZero() {
        return CheckUtils.isEmpty(mNumberString) || mNumberString.equals(ZERO);
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        mListener = listener;
    }
}
