/*
 * Collects a feedback type, text and contact, and submits them with the store id through
 * Api.feedback. Two views act as a radio pair: switchRadio marks one as selected and sets the
 * matching hint, and submit reads the type back from mProductSuggestionsRadio's selected state. A
 * KeyboardLayoutManager on the activity's decor view starts listening in show() and stops in
 * dismissFinish().
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.manager.KeyboardLayoutManager;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ToastUtils;
import com.norrilio.util.ViewUtils;

public class FeedbackDialog extends CustomDialog {

    /**
     * These values are sent unchanged as the type argument of Api.feedback.
     */
    private static final int TYPE_SUGGEST = 0;
    private static final int TYPE_USE = 1;

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;

    @ViewId(R.id.mProductSuggestionsRadio)
    private TextView mProductSuggestionsRadio;

    @ViewId(R.id.mUseFeelingsRadio)
    private View mUseFeelingsRadio;

    @ViewId(R.id.mContentEdit)
    private EditText mContentEdit;

    @ViewId(R.id.mContactEdit)
    private EditText mContactEdit;

    @ViewId(R.id.mSubmitButton)
    private View mSubmitButton;

    private KeyboardLayoutManager mKeyboardLayoutManager;


    public FeedbackDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 3.0F);
        setupView();
    }

    private void setupView() {
        mKeyboardLayoutManager = new KeyboardLayoutManager(mActivity.getWindow().getDecorView());
        setViewClick(mCloseButton, mProductSuggestionsRadio, mUseFeelingsRadio, mSubmitButton);
        // Starts with product suggestions selected, which also sets the first hint.
        switchRadio(TYPE_SUGGEST);
    }

    @Override
    public void show() {
        super.show();
        // Listening starts only once the dialog is shown, because it needs the dialog's root
        // background.
        mKeyboardLayoutManager.startListener(getDialogRootBackground(), mSubmitButton);
    }

    @Override
    public void dismissFinish() {
        super.dismissFinish();
        mKeyboardLayoutManager.stopListener();
    }

    @Override
    protected void onViewClick(View v) {
        // The base handling runs before this dialog's own dispatch.
        super.onViewClick(v);
        if (v == mCloseButton) {
            dismiss();
        } else if (v == mProductSuggestionsRadio) {
            switchRadio(TYPE_SUGGEST);
        } else if (v == mUseFeelingsRadio) {
            switchRadio(TYPE_USE);
        } else if (v == mSubmitButton) {
            doSubmitButtonClick();
        }
    }

    private void switchRadio(int type) {
        ViewUtils.setSelected(mProductSuggestionsRadio, type == TYPE_SUGGEST);
        ViewUtils.setSelected(mUseFeelingsRadio, type == TYPE_USE);
        mContentEdit.setHint(type == TYPE_SUGGEST ? R.string.product_suggestions_hint : R.string.use_feelings_hint);
    }

    private void doSubmitButtonClick() {
        // The type is taken from the selected state, so it matches whatever switchRadio last set.
        int type = mProductSuggestionsRadio.isSelected() ? TYPE_SUGGEST : TYPE_USE;
        String content = mContentEdit.getText().toString();
        String contact = mContactEdit.getText().toString();
        // Empty content repeats the current hint as a toast and sends nothing; the contact field
        // is not checked.
        if (CheckUtils.isEmpty(content)) {
            ToastUtils.show(type == TYPE_SUGGEST ? R.string.product_suggestions_hint : R.string.use_feelings_hint);
            return;
        }
        startFeedback(type, content, contact);
    }

    private void startFeedback(int type, String content, String contact) {
        mActivity.showLoading(false);
        Api.feedback(StoreCache.getStoreId(), type, content, contact, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                // Loading is dismissed on every callback path before any toast is shown.
                mActivity.dismissLoading();
                // A failed result shows the server message and leaves the dialog open with its
                // input; only success dismisses it.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.submit_success);
                    dismiss();
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_feedback;
    }
}
