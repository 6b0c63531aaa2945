/*
 * Centered dialog that receives scanned codes from external input through an ExternalInputView
 * bound to its edit field and forwards each code to the registered listener. The input view is
 * started once in the constructor and destroyed in dismissFinish. The inner callback reads
 * mListener on each code, so the listener can be set or replaced at any time.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.view.ExternalInputView;

/**
 * 扫码外部输入扫码结果弹窗
 *
 */

public class ScanCodeInputDialog extends CustomDialog {

    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;

    /**
     * Created and started in setupView and released in dismissFinish.
     */
    private ExternalInputView mExternalInputView;

    private ExternalInputView.OnExternalInputListener mListener;

    public ScanCodeInputDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2.5f);

        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton);

        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String code) {
                if (mListener != null) {
                    mListener.onInput(code);
                }
            }
        });
        mExternalInputView.start();
    }

    @Override
    public void dismissFinish() {
        // Stops external input after the base dismissal finishes. start is only called from the
        // constructor, so showing this instance again does not restart input.
        super.dismissFinish();

        mExternalInputView.destroy();
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mCloseButton) {
            dismiss();
        }
    }

    /**
     * Takes a string resource id, not literal text.
     */
    public void setTitleText(int redId) {
        mTitleText.setText(redId);
    }

    public void setOnExternalInputListener(ExternalInputView.OnExternalInputListener l) {
        mListener = l;
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_scan_code_input;
    }
}
