/*
 * The same title-bar wrapper as TitleDialog, built on CustomLmDialog instead. It has a title, a
 * back button and a single ok button, with no extra right buttons. setContentView inflates the
 * subclass layout, places it in mContentFrame and then defers to the parent class.
 */
package com.norrilio.ui.dialog.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.util.CheckUtils;

public abstract class TitleLmDialog extends CustomLmDialog
{
    protected View mTitleContentView;
    protected TextView mTitleText;
    protected View mBackButton;
    protected TextView mOkButton;
    protected ViewGroup mContentFrame;

    public TitleLmDialog(BaseActivity activity, HDialog.ShowType showType, float rate)
    {
        super(activity, showType, rate);
    }

    @Override
    protected void setContentView(View view)
    {
        // mContentView must already be set before this runs, because the title-bar views are
        // looked up there.
        mTitleContentView = View.inflate(mActivity, getContentViewRes(), null);
        mFindView = mTitleContentView;
        mTitleText = mContentView.findViewById(R.id.mTitleText);
        mBackButton = mContentView.findViewById(R.id.mBackButton);
        mOkButton = mContentView.findViewById(R.id.mOkButton);
        mContentFrame = mContentView.findViewById(R.id.mContentFrame);
        mContentFrame.addView(mTitleContentView);
        // super is called last, once the subclass view is inside the frame.
        super.setContentView(view);
    }

    public TitleLmDialog setTitle(String title)
    {
        // A null or empty title hides the title text.
        mTitleText.setVisibility(CheckUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mTitleText.setText(title);
        return this;
    }

    public TitleLmDialog setTitle(int titleRes)
    {
        // A resource id of 0 or below hides the title and skips setText.
        mTitleText.setVisibility(titleRes <= 0 ? View.GONE : View.VISIBLE);
        if (titleRes > 0) mTitleText.setText(titleRes);
        return this;
    }

    public TitleLmDialog setRightButton(String title)
    {
        mOkButton.setVisibility(View.VISIBLE);
        mOkButton.setText(title);
        return this;
    }

    public TitleLmDialog setRightButton(int titleRes)
    {
        mOkButton.setVisibility(View.VISIBLE);
        mOkButton.setText(titleRes);
        return this;
    }

    public TitleLmDialog showRightButton(boolean isShow)
    {
        mOkButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleLmDialog setClickOkDismiss(boolean clickOkDismiss)
    {
        mClickOkDismiss = clickOkDismiss;
        return this;
    }

    public TitleLmDialog setOnLeftButtonClickListener(View.OnClickListener listener)
    {
        // The left button becomes the cancel listener and the right button the ok listener of
        // CustomLmDialog.
        setOnCancelListener(listener);
        return this;
    }

    public TitleLmDialog setOnRightButtonClickListener(View.OnClickListener listener)
    {
        setOnOkListener(listener);
        return this;
    }

    @Override
    protected int getContentView()
    {
        return R.layout.dialog_title;
    }

    protected abstract int getContentViewRes();
}
