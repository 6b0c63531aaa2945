/*
 * Dialog for adding a named payment subject. The back button asks for confirmation when the name
 * field has text and otherwise closes. OK checks that the name is not empty, adds the subject
 * through the controller on a background task, and on success closes and passes the new SubjectVo
 * to the setting listener from BaseSettingDialog.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.EditText;

import com.norrilio.R;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IStoreSubjectController;
import com.norrilio.exception.MException;
import com.norrilio.model.http.ResultData;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.ConfirmDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.entity.SubjectVo;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.SystemUtils;
import com.norrilio.util.ToastUtils;

public class PaymentSettingDialog extends BaseSettingDialog<SubjectVo> {

    @Autowired
    private IStoreSubjectController mSubjectController;

    @ViewId(R.id.mNameEdit) private EditText mNameEdit;

    public PaymentSettingDialog(BaseActivity activity) {
        super(activity);
        setupView();
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_payment_setting;
    }

    private void setupView() {
        // The dialog is not cancelable, so it closes only through the back button confirmation or
        // a successful add.
        setCancelable(false);
        setViewClick(mBackButton, mOkButton);
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            doBackButtonClick();
        } else if (v == mOkButton) {
            doOkButtonClick();
        }
    }

    private void doBackButtonClick() {
        // isAdd is true whenever the field has any text, so only typed input brings up the discard
        // confirmation.
        if (isAdd()) {
            ConfirmDialog dialog = new ConfirmDialog(mActivity);
            dialog.setTitle(R.string.ok_back_add);
            dialog.setLeftButton(R.string.cancel);
            dialog.setRightButton(R.string.ok);
            // Only the confirm dialog's right button closes this dialog; no listener is set for
            // the left button here.
            dialog.setOnRightButtonClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dismiss();
                        }
                    })
                    .show();
        } else {
            dismiss();
        }
    }

    private boolean isAdd() {
        return !CheckUtils.isEmpty(mNameEdit.getText().toString());
    }

    @Override
    public void show() {
        super.show();
        // The keyboard opens on the name field every time the dialog is shown.
        SystemUtils.showKeyboard(mNameEdit);
    }

    private void doOkButtonClick() {
        final String name = mNameEdit.getText().toString();
        // An empty name stops here with a prompt toast, and nothing is sent.
        if (CheckUtils.isEmpty(name)) {
            ToastUtils.show(R.string.input_payment);
            return;
        }

        startAddPayment(name);
    }

    private void startAddPayment(final String name) {
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<ResultData<SubjectVo>>() {
            @Override
            public ResultData<SubjectVo> doInBackground() {
                try {
                    // If the controller throws MException, it is turned into a failed ResultData,
                    // so onPostExecute handles both outcomes through ResultHelper.isFailed.
                    return ResultHelper.successResultData(mSubjectController.addSubject(name,
                            LoginManager.getInstance().getUserID()));
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.resultData(e);
                }
            }

            @Override
            public void onPostExecute(ResultData<SubjectVo> resultData) {
                mActivity.dismissLoading();
                // On failure the message is shown and the dialog stays open for another try. On
                // success the dialog closes before the listener, which may be null, gets the
                // created subject.
                if (ResultHelper.isFailed(resultData)) {
                    ToastUtils.show(resultData.message);
                } else {
                    ToastUtils.show(R.string.add_success);
                    dismiss();
                    if (mSettingListener != null) {
                        mSettingListener.onSetting(resultData.data);
                    }
                }
            }
        });
    }
}
