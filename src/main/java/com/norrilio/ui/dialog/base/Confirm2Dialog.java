/*
 * Confirm2Dialog is a centered fade-in dialog with a title, an OK button, a cancel button and a
 * close button. Construction runs the CustomDialog setup first, then passes a constructor join
 * point to AutowiredAspect, then wires the clicks. Each button tap dismisses the dialog and then
 * calls the matching listener stored in CustomDialog, skipping it when none was set. Title and
 * button labels can be changed afterwards from a resource id or a string.
 */
package com.norrilio.ui.dialog.base;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * <br>description：确认对话框2
 */
public class Confirm2Dialog extends CustomDialog {

    /**
     * Static join point for this class's constructor, built once in the static block and shared by
     * every instance.
     */
    private static JoinPoint.StaticPart sConstructorJoinPoint = null;

    @ViewId(R.id.mConfirmRootLayout)
    private View mConfirmRootLayout;
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mOkButton)
    private TextView mOkButton;
    @ViewId(R.id.mCancelButton)
    private TextView mCancelButton;

    static {
        initJoinPoints();
    }

    /**
     * 初始化构造方法的切点信息
     */
    private static void initJoinPoints() {
        Factory factory = new Factory("Confirm2Dialog.java", Confirm2Dialog.class);
        sConstructorJoinPoint = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.base.Confirm2Dialog",
                "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 29);
    }

    /**
     * 3.2F is passed to HDialog as the width rate, the same value ConfirmDialog uses by default.
     */
    public Confirm2Dialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 3.2F);
        JoinPoint point = Factory.makeJP(sConstructorJoinPoint, this, this, activity);
        AutowiredAspect.aspectOf().beforeConstructor(point);
        // Runs last, after the superclass constructor has inflated the layout and called
        // setContentView, so the @ViewId fields are read only after that step.
        setupView();
    }

    private void setupView() {
        // The root layout is registered too, but onViewClick has no branch for it, so a tap there
        // only reaches the click logging in CustomDialog.
        setViewClick(mCloseButton, mOkButton, mCancelButton, mConfirmRootLayout);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {
            doCloseButtonClick(v);
        } else if (v == mCancelButton) {
            doCancelButtonClick(v);
        } else if (v == mOkButton) {
            doOkButtonClick(v);
        }
    }

    private void doCloseButtonClick(View v) {
        // Dismissing before the callback means the listener runs with the dialog already closed
        // and page-end statistics already reported.
        dismiss();
        if (mCloseClickListener != null) {
            mCloseClickListener.onClick(v);
        }
    }

    /**
     * These setters dereference the injected view fields directly, so they must be called on a
     * fully constructed dialog.
     */
    public void setTitleText(int resId) {
        this.mTitleText.setText(resId);
    }

    public void setTitleText(String text) {
        this.mTitleText.setText(text);
    }

    public void setOkButtonText(int resId) {
        this.mOkButton.setText(resId);
    }

    public void setOkButtonText(String text) {
        this.mOkButton.setText(text);
    }

    public void setCancelButtonText(int resId) {
        this.mCancelButton.setText(resId);
    }

    public void setCancelButtonText(String text) {
        this.mCancelButton.setText(text);
    }

    private void doOkButtonClick(View v) {
        dismiss();
        if (mOkClickListener != null) {
            mOkClickListener.onClick(v);
        }
    }

    private void doCancelButtonClick(View v) {
        dismiss();
        if (mCancelClickListener != null) {
            mCancelClickListener.onClick(v);
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_confirm2;
    }
}
