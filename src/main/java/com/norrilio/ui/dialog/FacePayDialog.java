/*
 * Shows the progress of a face payment with a close button and a second button whose role changes.
 * The second button either starts another attempt through the OK listener or, once
 * mIsUseOtherPayment is set, acts like close. showRetryView clears that flag and the delayed
 * handler message sets it. The public update methods post their work to mLoadingText, so callers
 * off the main thread can use them.
 */
package com.norrilio.ui.dialog;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;

public class FacePayDialog extends CustomDialog {

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;

    @ViewId(R.id.mImageView)
    private ImageView mImageView;

    @ViewId(R.id.mLoadingText)
    private TextView mLoadingText;

    @ViewId(R.id.mRetryButton)
    private TextView mRetryButton;

    /**
     * Read by onViewClick to decide whether the second button retries or closes.
     */
    private boolean mIsUseOtherPayment;

    /**
     * Fires 10 s after showUseOtherPaymentViewDelay and turns the second button into the
     * use-other-payment action.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mIsUseOtherPayment = true;
            mRetryButton.setVisibility(View.VISIBLE);
            mRetryButton.setText(R.string.back_use_other_payment);
        }
    };

    public FacePayDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 0.0F);
        setupView();
    }

    private void setupView() {
        mActivity.enableBackPressed(false);
        setCancelable(false);
        setViewClick(mCloseButton, mRetryButton);
        if (StoreCache.isYunZhuoFrom()) {
            setImageViewResource(R.mipmap.ic_yunzhuo_pay_loading);
        }
    }

    public void setImageViewResource(@DrawableRes int resId) {
        mImageView.setImageResource(resId);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {
            doCloseButtonClick();
        } else if (v == mRetryButton) {
            // In the use-other-payment state the button behaves exactly like close.
            if (mIsUseOtherPayment) {
                doCloseButtonClick();
            } else {
                doRetryButtonClick();
            }
        }
    }

    /**
     * Dismisses before notifying, and the close listener always receives a null view.
     */
    private void doCloseButtonClick() {
        dismiss();
        if (mCloseClickListener != null) {
            mCloseClickListener.onClick(null);
        }
    }

    private void doRetryButtonClick() {
        mLoadingText.setText(R.string.face_pay_loading);
        // Both buttons are hidden during the new attempt until showRetryView brings them back.
        mRetryButton.setVisibility(View.INVISIBLE);
        mCloseButton.setVisibility(View.GONE);
        if (mOkClickListener != null) {
            mOkClickListener.onClick(null);
        }
    }

    public void showCloseButton(boolean isShow) {
        mCloseButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_face_pay;
    }

    public void showLoadingText(@StringRes final int resId) {
        mLoadingText.post(new Runnable() {
            @Override
            public void run() {
                mLoadingText.setText(resId);
            }
        });
    }

    public void showLoadingText(String text) {
        mLoadingText.post(new Runnable() {
            @Override
            public void run() {
                mLoadingText.setText(text);
            }
        });
    }

    public void showRetryView() {
        mLoadingText.post(new Runnable() {
            @Override
            public void run() {
                mCloseButton.setVisibility(View.VISIBLE);
                mRetryButton.setVisibility(View.VISIBLE);
                mRetryButton.setText(R.string.retry);
                mIsUseOtherPayment = false;
            }
        });
    }

    public void showUseOtherPaymentViewDelay() {
        // Clearing pending messages restarts the timer rather than stacking them; calls at 0 s and
        // 4 s fire once, at 14 s.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, 10 * 1000);
    }
}
