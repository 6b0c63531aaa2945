/*
 * Shows a QR code built from a link carrying the current store id, then checks on request whether
 * the store has been bound. The OK button asks the server for the bind state. When bound, it
 * stores a flag in shared preferences, closes the screen and starts StoreRenewalManager's
 * start-video-guide check. The close button closes the screen and starts the same check without
 * storing anything. Back is ignored, so these two buttons are the only ways out.
 */
package com.norrilio.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.exception.MException;
import com.norrilio.model.http.Api;
import com.norrilio.model.http.OnApiCallback;
import com.norrilio.model.http.ResultHelper;
import com.norrilio.model.http.entity.IntRsp;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.manager.StoreRenewalManager;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.SPUtils;
import com.norrilio.util.ToastUtils;

public class RenreriaBusinessBindActivity extends BaseActivity {

    @ViewId(R.id.mImageView)
    private ImageView mImageView;

    @ViewId(R.id.mOkButton)
    private View mOkButton;

    @ViewId(R.id.mCloseButton)
    private View mCloseButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renreria_business_bind);
        setupView();
    }

    private void setupView() {
        setViewClick(mOkButton, mCloseButton);
        // The QR bitmap is built in doInBackground and set on the image view in onPostExecute;
        // width and height both use the qr_code_size dimension, so the code is square.
        AsyncTaskUtils.start(new AsyncTaskUtils.OnAsyncTaskListener<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                final String codeUrl = String.format(
                        "https://api.v2.renreria.cn/mimall?p=22212&fromStoreId=%s", StoreCache.getStoreId());
                final int qrCodeSize = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size);
                return CommUtils.createQrCode(codeUrl, qrCodeSize, qrCodeSize, true);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                mImageView.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected void onViewClick(View v) {
        if (v == mOkButton) {
            startQueryBindState();
        } else if (v == mCloseButton) {
            finish();
            // Closing without binding still starts the start-video-guide check, the same as a
            // successful bind does.
            StoreRenewalManager.getInstance().startCheckShowStartVideoGuide();
        }
    }

    private void startQueryBindState() {
        showLoading(false);
        Api.getConsumeMarketBindState(StoreCache.getStoreId(), new OnApiCallback<IntRsp>() {
            @Override
            public void onSuccess(IntRsp response) {
                dismissLoading();
                if (ResultHelper.isFailed(response)) {
                    ToastUtils.show(response.message);
                } else {
                    // response.data is turned into a boolean by BooleanEnum; when it reads false
                    // the screen stays open and asks the user to bind first.
                    final boolean isBind = BooleanEnum.toBoolean(response.data);
                    if (isBind) {
                        // The bound state is stored under this fixed key before the screen closes,
                        // for later reads of the same key.
                        SPUtils.putBoolean(null, "RENRERIA_CONSUME_MARKET_BIND_STATE", true);
                        finish();
                        StoreRenewalManager.getInstance().startCheckShowStartVideoGuide();
                    } else {
                        ToastUtils.show(R.string.please_bind_consume_market);
                    }
                }
            }

            @Override
            public void onFailed(MException e) {
                dismissLoading();
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * super.onBackPressed is not called, so the system back action never finishes this screen.
     */
    @Override
    public void onBackPressed() {
        // Back is disabled on this screen
    }
}
