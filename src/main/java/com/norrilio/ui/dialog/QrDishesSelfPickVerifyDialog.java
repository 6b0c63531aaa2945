/*
 * Verifies the self-pickup code of an order shown in a right-side panel and reports success to the
 * OK listener. A code can arrive from an ExternalInputView bound to the input edit field, which
 * submits right away, or be typed on the numeric keyboard into the input text and submitted by the
 * confirm button. Both paths end in startVerifyComplete, which builds the request from the order
 * set by setData and the logged-in user, runs the controller call in the background and turns any
 * MException into a failed Result. The external input listener is started at construction and
 * released in dismissFinish.
 */
package com.norrilio.ui.dialog;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.Autowired;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.IQrDishesOrderController;
import com.norrilio.controller.entity.QrDishesOrderVo;
import com.norrilio.controller.entity.qrdishesOrder.VerifyCompleteVo;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.CountingCard;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.ui.dialog.setting.BaseSettingDialog;
import com.norrilio.ui.manager.LoginManager;
import com.norrilio.ui.view.ExternalInputView;
import com.norrilio.ui.view.NumericKeyboardView;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ToastUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 扫码点餐自提码确认
 */
public class QrDishesSelfPickVerifyDialog extends BaseSettingDialog<CountingCard> {

    // Join point handed to the autowiring aspect when the constructor runs
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

    static {
        Factory factory = new Factory("QrDishesSelfPickVerifyDialog.java", QrDishesSelfPickVerifyDialog.class);
        CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.QrDishesSelfPickVerifyDialog",
                        "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 54);
    }

    @ViewId(R.id.mConfirmButton)
    private View mConfirmButton;
    @ViewId(R.id.mInputText)
    private TextView mInputText;
    @ViewId(R.id.mInputEdit)
    private EditText mInputEdit;

    /**
     * Order being verified; it must be set through setData before any code is submitted, because
     * the background task reads its orderId.
     */
    private QrDishesOrderVo mData;
    private NumericKeyboardView mNumericKeyboardView;

    private ExternalInputView mExternalInputView;

    @Autowired
    private IQrDishesOrderController mQrDishesOrderController;

    public QrDishesSelfPickVerifyDialog(BaseActivity activity) {
        // The panel width ratio comes from CommUtils.getMenuLeftRate.
        super(activity, HDialog.ShowType.RIGHT_POP, CommUtils.getMenuLeftRate());
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this, activity);
        // Runs the autowiring aspect for this instance before setupView.
        AutowiredAspect.aspectOf().beforeConstructor(point);

        setupView();
    }

    private void setupView() {
        // The inherited OK button is hidden because confirmation goes through mConfirmButton
        // instead.
        mOkButton.setVisibility(View.GONE);
        setViewClick(mBackButton, mConfirmButton);

        setupExternalInputView();
        setupKeyboardView();
    }

    private void setupExternalInputView() {
        mExternalInputView = new ExternalInputView(mActivity, mInputEdit);
        mExternalInputView.setOnExternalInputListener(new ExternalInputView.OnExternalInputListener() {
            @Override
            public void onInput(String input) {
                // Input from the external view skips the empty-text check that the confirm button
                // applies and goes straight to verification.
                startVerifyComplete(input);
            }
        });
        // Started here and destroyed only in dismissFinish, so the external input stays active for
        // as long as the dialog is shown.
        mExternalInputView.start();
    }

    @Override
    public void dismissFinish() {
        // Runs the base dismissal first, then releases the external input so it no longer triggers
        // verification.
        super.dismissFinish();
        mExternalInputView.destroy();
    }

    private void setupKeyboardView() {
        mNumericKeyboardView = new NumericKeyboardView(mFindView);
        mNumericKeyboardView.setIsNumberInput(false);
        // The keyboard accepts up to 8 characters, and each keypress replaces the input text with
        // the value the keyboard reports.
        mNumericKeyboardView.setMaxLength(8);
        mNumericKeyboardView.setOnNumericKeyboardListener(new NumericKeyboardView.OnNumericKeyboardListener() {
            @Override
            public void onNumericKeyboardClick(View view, String value) {
                mInputText.setText(value);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mBackButton) {
            dismiss();
        } else if (v == mConfirmButton) {
            doConfirmButtonClick();
        }
    }

    public void setData(QrDishesOrderVo data) {
        mData = data;
    }

    private void doConfirmButtonClick() {
        final String text = mInputText.getText().toString();
        // An empty code shows a prompt toast and sends no request.
        if (CheckUtils.isEmpty(text)) {
            ToastUtils.show(R.string.input_self_pick_code);
            return;
        }
        startVerifyComplete(text);
    }

    private void startVerifyComplete(final String code) {
        // The loading indicator is cleared in onPostExecute on both success and failure.
        mActivity.showLoading(false);
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Result>() {
            @Override
            public Result doInBackground() {
                VerifyCompleteVo ocv = new VerifyCompleteVo();
                ocv.orderId = mData.orderId;
                ocv.userId = LoginManager.getInstance().getUserID();
                ocv.verifyCode = code;
                // The controller signals failure by throwing MException, which is caught and
                // turned into a failed Result so that onPostExecute handles both outcomes through
                // one check.
                try {
                    mQrDishesOrderController.mallSelfPickVerify(ocv);
                    return ResultHelper.success();
                } catch (MException e) {
                    e.printStackTrace();
                    return ResultHelper.result(e);
                }
            }

            @Override
            public void onPostExecute(Result result) {
                mActivity.dismissLoading();
                // On failure the message is shown and the panel stays open so another code can be
                // entered.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    ToastUtils.show(R.string.operate_success);
                    // The panel closes before the OK listener is called, and the listener receives
                    // null instead of a view, so it must not rely on that argument.
                    dismiss();
                    if (mOkClickListener != null) {
                        mOkClickListener.onClick(null);
                    }
                }
            }
        });
    }


    @Override
    protected int getContentViewRes() {
        return R.layout.dialog_qr_dishes_self_pick_verify;
    }
}
