/*
 * Shows a centred dialog with a coupon QR code. At construction it asks QRCodeURLManager for the
 * coupon URL. When a non-empty URL arrives, a square bitmap is generated from it in the background
 * and then placed in mImageView. The close button dismisses the dialog.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.manager.QRCodeURLManager;
import com.norrilio.exception.MException;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.entity.StringRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;

public class CouponCustomShowDialog extends CustomDialog {

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mImageView)
    private ImageView mImageView;

    public CouponCustomShowDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 3.0F);
        setupView();
    }

    private void setupView() {
        setViewClick(mCloseButton);
        setupQrCodeView();
    }

    private void setupQrCodeView() {
        // An empty URL and a failed call both return silently, leaving the image view without a QR
        // code.
        QRCodeURLManager.getInstance().getCouponQRCodeURL(new OnApiCallback<StringRsp>() {
            @Override
            public void onSuccess(StringRsp rsp) {
                if (CheckUtils.isEmpty(rsp.data)) {
                    return;
                }

                updateQrCodeView(rsp.data);
            }

            @Override
            public void onFailed(MException e) {

            }
        });
    }

    private void updateQrCodeView(final String url) {
        LogUtils.d("url:" + url);
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                // The same dimension is used for width and height, so the bitmap is square. It is
                // built in doInBackground, and only onPostExecute touches the view.
                int qrCodeSize = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size);
                return CommUtils.createQrCode(url, qrCodeSize, qrCodeSize, true);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                mImageView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected void onViewClick(View view) {
        // The parent's click handling runs first; only the close button is handled here.
        super.onViewClick(view);
        if (view == mCloseButton) {
            dismiss();
        }
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_coupon_custom_show;
    }

}
