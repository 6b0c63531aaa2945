/*
 * Shows a centered dialog with a QR code built from the store's card-code URL and a form for
 * sending that code to an email address. The obtain button checks the address locally, shows the
 * activity's loading indicator and calls the API. A successful response swaps the email form for a
 * success layout naming the address, while any failure shows a toast and leaves the form in place
 * for another try. The close and OK buttons only dismiss the dialog.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.AutowiredAspect;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.ServerHostConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.Result;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.ToastUtils;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class QrCardCodeObtainDialog extends CustomDialog {

    // Join point handed to the autowiring aspect when the constructor runs
    private static final JoinPoint.StaticPart CONSTRUCTOR_JOIN_POINT;

    static {
        Factory factory = new Factory("QrCardCodeObtainDialog.java", QrCardCodeObtainDialog.class);
        CONSTRUCTOR_JOIN_POINT = factory.makeSJP("constructor-execution",
                factory.makeConstructorSig("1", "com.norrilio.ui.dialog.QrCardCodeObtainDialog",
                        "com.norrilio.ui.activity.base.BaseActivity", "activity", ""), 59);
    }

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mQRImage)
    private ImageView mQRImage;
    @ViewId(R.id.mEditText)
    private EditText mEditText;
    @ViewId(R.id.mObtainButton)
    private View mObtainButton;
    @ViewId(R.id.mOkButton)
    private View mOkButton;
    @ViewId(R.id.mObtainLayout)
    private View mObtainLayout;
    @ViewId(R.id.mSuccessLayout)
    private View mSuccessLayout;
    @ViewId(R.id.mSuccessHintText)
    private TextView mSuccessHintText;

    public QrCardCodeObtainDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 2f);
        JoinPoint point = Factory.makeJP(CONSTRUCTOR_JOIN_POINT, this, this, activity);
        // Runs the autowiring aspect for this instance before setupView builds the QR image.
        AutowiredAspect.aspectOf().beforeConstructor(point);

        setupView();
    }

    @Override
    protected void onViewClick(View v) {
        // Both close and OK just dismiss; the network request starts only from the obtain button.
        if (v == mCloseButton || v == mOkButton) {
            dismiss();
        } else if (v == mObtainButton) {
            doObtainButtonClick();
        }
    }

    private void doObtainButtonClick() {
        final String email = mEditText.getText().toString();
        // An invalid address stops here with a toast, so no request is sent and the form stays as
        // typed.
        if (!CheckUtils.isEmail(email)) {
            ToastUtils.show(R.string.invalid_email);
            return;
        }
        startSendToEmail(email);
    }

    private void startSendToEmail(final String email) {
        // Both callbacks below call dismissLoading first, so the indicator is cleared on every
        // outcome.
        mActivity.showLoading(false);
        Api.sendQrCardCodeToEmail(StoreCache.getStoreId(), email, new OnApiCallback<Result>() {
            @Override
            public void onSuccess(Result result) {
                mActivity.dismissLoading();
                // A response can reach onSuccess and still count as failed by ResultHelper; then
                // the server's message is shown and the form remains for a retry.
                if (ResultHelper.isFailed(result)) {
                    ToastUtils.show(result.message);
                } else {
                    showSuccessView(email);
                }
            }

            @Override
            public void onFailed(MException e) {
                mActivity.dismissLoading();
                // Request-level failures show the exception's message.
                ToastUtils.show(e.getMessage());
            }
        });
    }

    private void setupView() {
        setViewClick(mCloseButton, mOkButton, mObtainButton);
        // The QR bitmap is square, with both sides taken from the qr_code_size_small dimension.
        int size = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size_small);
        // The URL is built by putting the store id into the configured format string, and the
        // bitmap is generated on the calling thread while the dialog is being built.
        Bitmap bitmap = CommUtils.createQrCode(String.format(ServerHostConfigCache.QR_CARD_CODE_URL_FORMAT, StoreCache.getStoreId()), size, size, true);
        mQRImage.setImageBitmap(bitmap);
    }

    private void showSuccessView(String email) {
        // Hides the close button and the email form and shows the success layout, with the hint
        // formatted around the address that was sent.
        mCloseButton.setVisibility(View.GONE);
        mObtainLayout.setVisibility(View.GONE);
        mSuccessLayout.setVisibility(View.VISIBLE);
        mSuccessHintText.setText(ResUtils.getString(R.string.get_qr_card_code_success_hint_format, email));
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_qr_card_code_obtain;
    }
}
