/*
 * An abstract dialog that places a subclass's layout inside a shared title-bar layout.
 * getContentView supplies dialog_title as the outer frame. setContentView inflates the subclass
 * layout from getContentViewRes, looks up the title, back, ok and two extra right buttons, adds
 * the subclass view into mContentFrame and then hands over to CustomDialog. Every setter returns
 * this for chaining. The left and right click setters map onto CustomDialog's cancel and ok
 * listeners.
 */
package com.norrilio.ui.dialog.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.util.CheckUtils;

public abstract class TitleDialog extends CustomDialog
{
    protected View mTitleContentView;
    protected TextView mTitleText;
    protected TextView mOkButton;
    protected TextView mRight1Button;
    protected TextView mRight2Button;
    protected View mBackButton;
    protected ViewGroup mContentFrame;

    public TitleDialog(BaseActivity activity, HDialog.ShowType showType, float rate)
    {
        super(activity, showType, rate);
    }

    @Override
    protected void setContentView(View view)
    {
        // The title-bar views are looked up in mContentView, not in the view parameter, so
        // mContentView must already be set when this override runs.
        mTitleContentView = View.inflate(mActivity, getContentViewRes(), null);
        // mFindView now points at the subclass's own layout rather than at the title frame.
        mFindView = mTitleContentView;
        mTitleText = mContentView.findViewById(R.id.mTitleText);
        mBackButton = mContentView.findViewById(R.id.mBackButton);
        mOkButton = mContentView.findViewById(R.id.mOkButton);
        mRight1Button = mContentView.findViewById(R.id.mRight1Button);
        mRight2Button = mContentView.findViewById(R.id.mRight2Button);
        mContentFrame = mContentView.findViewById(R.id.mContentFrame);
        mContentFrame.addView(mTitleContentView);
        // super runs only after the frame holds the subclass view.
        super.setContentView(view);
    }

    public TitleDialog setTitle(String title)
    {
        // A null or empty title hides the title text, so setTitle("") collapses it.
        mTitleText.setVisibility(CheckUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        mTitleText.setText(title);
        return this;
    }

    public TitleDialog setTitle(int titleRes)
    {
        // A resource id of 0 or below hides the title and leaves its old text in place.
        mTitleText.setVisibility(titleRes <= 0 ? View.GONE : View.VISIBLE);
        if (titleRes > 0) mTitleText.setText(titleRes);
        return this;
    }

    public TitleDialog setRightButton(String title)
    {
        // Setting any text also shows the button; use showRightButton(false) to hide it again.
        mOkButton.setVisibility(View.VISIBLE);
        mOkButton.setText(title);
        return this;
    }

    public TitleDialog setRightButton(int titleRes)
    {
        mOkButton.setVisibility(View.VISIBLE);
        mOkButton.setText(titleRes);
        return this;
    }

    public TitleDialog showRightButton(boolean isShow)
    {
        mOkButton.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleDialog showRight1Button(boolean isShow)
    {
        mRight1Button.setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    public TitleDialog setRight1Button(String title)
    {
        mRight1Button.setVisibility(View.VISIBLE);
        mRight1Button.setText(title);
        return this;
    }

    public TitleDialog setRight1Button(int titleRes)
    {
        mRight1Button.setVisibility(View.VISIBLE);
        mRight1Button.setText(titleRes);
        return this;
    }

    public TitleDialog setRight2Button(int titleRes)
    {
        mRight2Button.setVisibility(View.VISIBLE);
        mRight2Button.setText(titleRes);
        return this;
    }

    public TitleDialog setClickOkDismiss(boolean clickOkDismiss)
    {
        // Only stores the flag in CustomDialog's mClickOkDismiss field.
        mClickOkDismiss = clickOkDismiss;
        return this;
    }

    public TitleDialog setOnLeftButtonClickListener(View.OnClickListener listener)
    {
        // The left button maps to the cancel listener and the right button to the ok listener.
        setOnCancelListener(listener);
        return this;
    }

    public TitleDialog setOnRightButtonClickListener(View.OnClickListener listener)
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
