/*
 * Keeps a double quantity behind minus, plus and text controls, stepping it by one on each button
 * press. Every click, including a tap on the text, is reported to a listener with the new value.
 * The minus button is enabled only while the quantity is above zero, and setQuantity, setEnable
 * and the click handler each reapply that rule.
 */
package com.norrilio.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.util.ParseUtils;

public class QuantityOperateView {

    private View mRootView;
    private View mQuantityOperateLayout;
    private View mMinusButton;
    private View mPlusButton;
    private TextView mQuantityText;
    private double mQuantity;

    public QuantityOperateView(Context context) {
        this(View.inflate(context, R.layout.view_quantity_operate, null));
    }

    public QuantityOperateView(View view) {
        mRootView = view;
        setupView(view);

        View.OnClickListener onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // A tap on the text leaves the quantity unchanged but is still reported, with
                // isFromText true.
                if (v == mMinusButton) {
                    mQuantity--;
                } else if (v == mPlusButton) {
                    mQuantity++;
                }

                // Steps are whole units on a double, so pressing minus at 0.5 gives -0.5 before
                // minus disables, and callers that allow fractions can see negative values.
                mMinusButton.setEnabled(mQuantity > 0);
                updateText();

                if (mListener != null) {
                    mListener.onQuantityOperate(v, mQuantity, v == mQuantityText);
                }
            }
        };
        mMinusButton.setOnClickListener(onClickListener);
        mPlusButton.setOnClickListener(onClickListener);
        mQuantityText.setOnClickListener(onClickListener);
        updateText();

        // mQuantity is still 0.0 during construction, so minus starts disabled until setQuantity
        // raises it.
        if (mQuantity <= 0) {
            mMinusButton.setEnabled(false);
        }
    }

    private void setupView(View view) {
        mQuantityOperateLayout = view.findViewById(R.id.mQuantityOperateLayout);
        mMinusButton = view.findViewById(R.id.mMinusButton);
        mQuantityText = (TextView) view.findViewById(R.id.mQuantityText);
        mPlusButton = view.findViewById(R.id.mPlusButton);
    }

    /**
     * Does not notify the listener; only clicks do.
     */
    public void setQuantity(double quantity) {
        mQuantity = quantity;
        updateText();

        mMinusButton.setEnabled(mQuantity > 0);
    }

    public void setPlusButtonVisibility(int visibility) {
        mPlusButton.setVisibility(visibility);
    }

    public double getQuantity() {
        return mQuantity;
    }

    private void updateText() {
        mQuantityText.setText(ParseUtils.parseDouble(mQuantity));
    }

    public void setVisibility(int visibility) {
        mQuantityOperateLayout.setVisibility(visibility);
    }

    public void setEnable(boolean enable) {
        // Enabling turns minus on only when the quantity is above zero.
        mMinusButton.setEnabled(enable && mQuantity > 0);
        mQuantityText.setEnabled(enable);
        mPlusButton.setEnabled(enable);
    }

    public interface OnQuantityPositionListener {
        void OnOrderQuantityPosition(View view, double quantity, int position, boolean isFromText);
    }

    public interface OnQuantityOperateListener {
        void onQuantityOperate(View view, double quantity, boolean isFromText);
    }

    private OnQuantityOperateListener mListener;

    public void setOnQuantityOperateListener(OnQuantityOperateListener onQuantityOperateListener) {
        this.mListener = onQuantityOperateListener;
    }
}
