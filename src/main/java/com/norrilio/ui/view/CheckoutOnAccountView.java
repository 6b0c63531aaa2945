/*
 * Holds the on-account (credit) checkout panel, exposing its amount, name, credit limit and
 * balance texts for callers to fill. show() swaps the panel with the button that opens it, and
 * showCheckoutButton swaps the checkout button with the insufficient-balance hint.
 */
package com.norrilio.ui.view;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class CheckoutOnAccountView extends BaseHolder {

    @ViewId(R.id.mOnAccountContainer)
    private View mOnAccountContainer;


    public View mOnAccountButton;
    @ViewId(R.id.mOnAccountBackButton)
    public View mOnAccountBackButton;

    @ViewId(R.id.mOnAccountAmountText)
    public TextView mOnAccountAmountText;
    @ViewId(R.id.mOnAccountNameText)
    public TextView mOnAccountNameText;
    @ViewId(R.id.mOnAccountCreditLimitText)
    public TextView mOnAccountCreditLimitText;
    @ViewId(R.id.mOnAccountBalanceText)
    public TextView mOnAccountBalanceText;


    @ViewId(R.id.mOnAccountCheckoutButton)
    public View mOnAccountCheckoutButton;
    @ViewId(R.id.mOnAccountNotBalanceText)
    public View mOnAccountNotBalanceText;


    public CheckoutOnAccountView(View itemView) {
        super(itemView);
    }

    /**
     * 显示挂账信息
     */
    public void show(boolean show) {
        // The panel and its opening button are always shown in opposite states.
        mOnAccountContainer.setVisibility(show ? View.VISIBLE: View.GONE);
        mOnAccountButton.setVisibility(show ? View.GONE: View.VISIBLE);
    }

    /**
     * 显示
     */
    public void showCheckoutButton(boolean show) {
        // 不显示结账按钮时，显示余额不足提示
        mOnAccountCheckoutButton.setVisibility(show ? View.VISIBLE : View.GONE);
        mOnAccountNotBalanceText.setVisibility(show ? View.GONE : View.VISIBLE);
    }
}
