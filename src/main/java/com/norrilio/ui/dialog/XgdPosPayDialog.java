/*
 * Shows a non-cancelable payment progress dialog whose single action button switches between
 * retrying the payment and querying its result. Callers drive it: showRetryView or showQueryView
 * sets mIsQuery and the button text, and tapping the button runs the matching listener the caller
 * supplied. While a retry or query runs, the action and close buttons stay hidden until the caller
 * shows one of the views again.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.base.MTextView;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class XgdPosPayDialog extends CustomDialog {

    private static JoinPoint.StaticPart constructorJoinPoint = createConstructorJoinPoint();

    @ViewId(R.id.mLoadingText)
    private MTextView mLoadingText;

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mRetryButton)
    private TextView mRetryButton;
    @ViewId(R.id.mQueryButton)
    private View mQueryButton;

    private boolean mIsQuery;
    private View.OnClickListener mRetryClickListener;
    private View.OnClickListener mQueryClickListener;

    private static JoinPoint.StaticPart createConstructorJoinPoint() {
        Factory factory = new Factory("XgdPosPayDialog.java", XgdPosPayDialog.class);
        return factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.XgdPosPayDialog",
                        "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 38);
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_xgd_pos_pay;
    }

    public XgdPosPayDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.NONE, 0f);
        // let the aspect fill the annotated fields before the views are used
        JoinPoint point = Factory.makeJP(constructorJoinPoint, this, this, activity);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        setupView();
    }

    private void setupView() {
        // Turning off both the activity's back handling and dialog cancellation leaves the close
        // button's listener as the way out shown here.
        mActivity.enableBackPressed(false);
        setCancelable(false);

        setViewClick(mCloseButton, mRetryButton, mQueryButton);
    }

    @Override
    protected void onViewClick(View view) {
        if (view == mCloseButton) {
            doCloseButtonClick();
        } else if (view == mRetryButton) {
            // Querying is reached through mRetryButton whenever mIsQuery is set.
            if (mIsQuery) {
                doQueryButtonClick();
            } else {
                doRetryButtonClick();
            }
        }
    }

    /**
     * Swaps the text to the query message and hides the buttons before calling the listener, so a
     * second tap can't start another query; INVISIBLE keeps the retry button's space while GONE
     * collapses the close button.
     */
    private void doQueryButtonClick() {
        mLoadingText.setTextHtml(R.string.loading_query_pay_result);
        mRetryButton.setVisibility(View.INVISIBLE);
        mCloseButton.setVisibility(View.GONE);

        if (mQueryClickListener != null) {
            mQueryClickListener.onClick(null);
        }
    }

    /**
     * Same pattern as the query path but with plain rather than HTML text, running the retry
     * listener; a null listener leaves the dialog in its loading state with no buttons.
     */
    private void doRetryButtonClick() {
        mLoadingText.setText(R.string.face_pay_loading);
        mRetryButton.setVisibility(View.INVISIBLE);
        mCloseButton.setVisibility(View.GONE);
        if (mRetryClickListener != null) {
            mRetryClickListener.onClick(null);
        }
    }

    private void doCloseButtonClick() {
        if (mCloseClickListener != null) {
            mCloseClickListener.onClick(null);
        }
    }

    public void showCloseButton(boolean visibility) {
        mCloseButton.setVisibility(visibility ? View.VISIBLE : View.GONE);
    }

    public void showLoadingText(int sWxPayCancel) {
        mLoadingText.setTextHtml(sWxPayCancel);
    }

    public void showLoadingText(String text) {
        mLoadingText.setTextHtml(text);
    }

    /**
     * mIsQuery starts false, so a fresh dialog already routes a tap to retry; this also restores
     * the buttons hidden by the last tap.
     */
    public void showRetryView() {
        mIsQuery = false;

        mCloseButton.setVisibility(View.VISIBLE);
        mRetryButton.setVisibility(View.VISIBLE);
        mRetryButton.setText(R.string.retry_pay);
    }

    /**
     * Routes the next tap of mRetryButton to the query listener instead of retry.
     */
    public void showQueryView() {
        mIsQuery = true;

        mCloseButton.setVisibility(View.VISIBLE);
        mRetryButton.setVisibility(View.VISIBLE);
        mRetryButton.setText(R.string.query_pay_result);
    }

    public void setOnRetryClickListener(View.OnClickListener listener) {
        mRetryClickListener = listener;
    }

    public void setOnQueryClickListener(View.OnClickListener clickListener) {
        mQueryClickListener = clickListener;
    }
}
