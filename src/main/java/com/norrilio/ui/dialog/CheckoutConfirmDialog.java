/*
 * Drives the confirm step of checkout. It shows a loading or error hint, a Finish button that can
 * act as Retry, an optional reprint button, a close button and an auto-close countdown. Callers
 * register finish, retry and reprint listeners, and onViewClick sends Finish clicks to either the
 * retry or the finish listener depending on mIsRetry. Each show() resets the dialog to a
 * non-cancelable loading state. The countdown runs on the shared CountDownManager singleton: its
 * reset callback fires the finish listener, and dismissFinish clears the manager.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.CountDownManager;
import com.norrilio.ui.manager.PresentationManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ResUtils;

/***
 * 描述: 结账确认对话框
 */
public class CheckoutConfirmDialog extends CustomDialog {

    @ViewId(R.id.mTitleText) private TextView mTitleText;
    @ViewId(R.id.mChangeBackText) private TextView mChangeBackText;
    @ViewId(R.id.mReprintButton) private View mReprintButton;
    @ViewId(R.id.mFinishButton) private TextView mFinishButton;
    @ViewId(R.id.mPrintHintText) private TextView mPrintHintText;
    @ViewId(R.id.mAutoCloseText) private TextView mAutoCloseText;
    @ViewId(R.id.mCloseButton) private View mCloseButton;

    private View.OnClickListener mFinishClickListener;
    private View.OnClickListener mRetryClickListener;
    private View.OnClickListener mReprintClickListener;

    /**
     * Decides whether a Finish click goes to the retry listener or the finish listener; it is
     * changed only through setIsRetry.
     */
    private boolean mIsRetry;

    public CheckoutConfirmDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 3f);
        setupView();
    }

    private void setupView() {
        setViewClick(mReprintButton, mFinishButton, mCloseButton);
    }

    @Override
    public void show() {
        super.show();
        // Order matters here: setIsRetry(false) enables the Finish button, and
        // enableFinishButton(false) must run after it to leave the button disabled while loading.
        setIsRetry(false);
        enableFinishButton(false);
        showReprintButton(false);
        showCloseButton(false);
        setCancelable(false);
        setLoadingText(R.string.loading_checkout);
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        // Clears the shared CountDownManager that startAutoCloseText configured for this dialog.
        CountDownManager.getInstance().clear();
    }

    @Override
    protected void onViewClick(View view) {
        super.onViewClick(view);

        if (view == mFinishButton) {
            if (mIsRetry) {
                if (mRetryClickListener != null) {
                    mRetryClickListener.onClick(view);
                }
            } else {
                if (mFinishClickListener != null) {
                    mFinishClickListener.onClick(view);
                }
            }
        } else if (view == mReprintButton) {
            if (mReprintClickListener != null) {
                mReprintClickListener.onClick(view);
            }
        } else if (view == mCloseButton) {
            dismiss();
        }
    }

    public void startAutoCloseText(int second) {
        // Makes the countdown text visible, starts the manager from the given count, and on each
        // tick writes the formatted text here and copies it to PresentationManager.
        mAutoCloseText.setVisibility(View.VISIBLE);

        CountDownManager.getInstance().setDefaultCount(second);
        CountDownManager.getInstance().setOnCountDownListener(new CountDownManager.OnCountDownListener() {
            @Override
            public void onCountDown(int count) {
                mAutoCloseText.setText(ResUtils.getString(R.string.auto_close_fmt, count));

                // The text is read back after formatting so both displays show the same string.
                PresentationManager.getInstance().updateAutoCloseText(mAutoCloseText.getText().toString());
            }

            @Override
            public void onReset() {
                // When the countdown resets, the finish listener is called with mFinishButton as
                // its view, whether or not mIsRetry is set.
                if (mFinishClickListener != null) {
                    mFinishClickListener.onClick(mFinishButton);
                }
            }
        });
        CountDownManager.getInstance().startCountDown();
    }

    public void enableReprintButton(boolean enable) {
        mReprintButton.setEnabled(enable);
    }

    public void showReprintButton(boolean show) {
        mReprintButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void enableFinishButton(boolean enable) {
        mFinishButton.setEnabled(enable);
    }

    /**
     * Besides switching the label and target listener, this always re-enables Finish, so a caller
     * wanting it disabled must call enableFinishButton afterwards.
     */
    public void setIsRetry(boolean isRetry) {
        mIsRetry = isRetry;
        mFinishButton.setText(isRetry ? R.string.retry : R.string.finish);
        mFinishButton.setEnabled(true);
    }

    public void showCloseButton(boolean show) {
        // INVISIBLE keeps the close button's space in the layout, whereas the reprint button uses
        // GONE and frees its space.
        mCloseButton.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLoadingText(int resId) {
        // Loading text is shown in black, while the error variants below use red in the same view.
        mPrintHintText.setTextColor(mActivity.getResources().getColor(R.color.txt_black));
        mPrintHintText.setText(resId);
    }

    public void setLoadingText(String content) {
        mPrintHintText.setTextColor(mActivity.getResources().getColor(R.color.txt_black));
        mPrintHintText.setText(content);
    }

    public void setLoadingErrorText(int resId) {
        mPrintHintText.setTextColor(mActivity.getResources().getColor(R.color.comm_red));
        mPrintHintText.setText(resId);
    }

    public void setLoadingErrorText(String content) {
        mPrintHintText.setTextColor(mActivity.getResources().getColor(R.color.comm_red));
        mPrintHintText.setText(content);
    }

    public void setTitleText(String title) {
        mTitleText.setText(title);
        // A null or empty title hides the title view, so no blank line is shown.
        mTitleText.setVisibility(CheckUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setChangeBackText(String changeBackText) {
        mChangeBackText.setText(changeBackText);
    }

    /**
     * The listener setters return this so calls can be chained.
     */
    public CheckoutConfirmDialog setOnFinishClickListener(View.OnClickListener onFinishClickListener) {
        mFinishClickListener = onFinishClickListener;
        return this;
    }

    public CheckoutConfirmDialog setOnRetryClickListener(View.OnClickListener retryClickListener) {
        mRetryClickListener = retryClickListener;
        return this;
    }

    public CheckoutConfirmDialog setOnReprintClickListener(View.OnClickListener reprintClickListener) {
        mReprintClickListener = reprintClickListener;
        return this;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_checkout_confirm;
    }
}
