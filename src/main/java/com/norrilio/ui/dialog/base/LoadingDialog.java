/*
 * A centered, fading loading dialog whose layout holds a progress bar and a text label.
 * initContentView stores both views, and the two setLoadingText overloads change the label and
 * return the dialog so calls can be chained.
 */
package com.norrilio.ui.dialog.base;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.ui.activity.base.BaseActivity;

public class LoadingDialog extends BaseDialog<LoadingDialog>
{
    private ProgressBar mProgressBar;
    private TextView mTextView;

    public LoadingDialog(BaseActivity activity)
    {
        // The default rate 9 / 2.25f evaluates to 4.0f, because the int 9 is promoted to float
        // before the division.
        super(activity, HDialog.ShowType.CENTER_FADE, 9 / 2.25f);
    }

    public LoadingDialog(BaseActivity activity, float rate)
    {
        super(activity, HDialog.ShowType.CENTER_FADE, rate);
    }

    @Override
    protected void initContentView(View view)
    {
        mTextView = view.findViewById(R.id.progressText);
        mProgressBar = view.findViewById(R.id.progressBar);
    }

    /**
     * mTextView is only assigned in initContentView, so calling this before that hook has run
     * throws NullPointerException.
     */
    public LoadingDialog setLoadingText(String text)
    {
        mTextView.setText(text);
        return this;
    }

    public LoadingDialog setLoadingText(int resId)
    {
        mTextView.setText(resId);
        return this;
    }

    @Override
    protected LoadingDialog getReturnObject()
    {
        return this;
    }

    @Override
    protected int getContentViewRes()
    {
        return R.layout.dialog_loading;
    }
}
