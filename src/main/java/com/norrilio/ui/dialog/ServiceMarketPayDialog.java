/*
 * Shows a payment dialog: setData stores the config, switches to the QR panel, shows the price,
 * and renders a QR code of the config's payUrl. For the business-member product it also reveals
 * the member-pay views and renders a second QR code from a URL template. Both QR bitmaps are built
 * in background tasks that read mConfig, so mConfig is set before either task starts. showSuccess
 * later swaps the QR panel for the success panel and retitles the dialog. OK dismisses and then
 * notifies the OK listener.
 */
package com.norrilio.ui.dialog;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.ValueAddedServiceProductEnum;
import com.norrilio.model.http.entity.ValueAddedServiceConfig;
import com.norrilio.ui.activity.base.BaseActivity;
import com.norrilio.ui.dialog.base.CustomDialog;
import com.norrilio.ui.dialog.base.HDialog;
import com.norrilio.util.AsyncTaskUtils;
import com.norrilio.util.CommUtils;
import com.norrilio.util.LogUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;

/**
 * Payment dialog that shows a QR code for the config's payUrl and then swaps to a success panel
 * through showSuccess. For the RENRERIA_BUSINESS_MEMBER product it also shows a second QR code for
 * member payment.
 */
public class ServiceMarketPayDialog extends CustomDialog {
    @ViewId(R.id.mCloseButton)
    private View mCloseButton;
    @ViewId(R.id.mShowLayout)
    private View mShowLayout;
    @ViewId(R.id.mReceivablesText)
    private TextView mReceivablesText;
    @ViewId(R.id.mImageView)
    private ImageView mImageView;
    @ViewId(R.id.mSuccessLayout)
    private View mSuccessLayout;
    @ViewId(R.id.mSuccessText)
    private TextView mSuccessText;
    @ViewId(R.id.mRenreriaMemberPayLayout)
    private View mRenreriaMemberPayLayout;
    @ViewId(R.id.mRenreriaMemberPayImage)
    private ImageView mRenreriaMemberPayImage;
    @ViewId(R.id.mRenreriaMemberPayChangeText)
    private View mRenreriaMemberPayChangeText;
    @ViewId(R.id.mBackBindRenreriaMemberText)
    private TextView mBackBindRenreriaMemberText;
    @ViewId(R.id.mTitleText)
    private TextView mTitleText;
    @ViewId(R.id.mOkButton)
    private TextView mOkButton;
    /**
     * Set only by setData and read later by the background QR tasks and the member-view check.
     */
    private ValueAddedServiceConfig mConfig;

    public ServiceMarketPayDialog(BaseActivity activity) {
        super(activity, HDialog.ShowType.CENTER_FADE, 3);
        setupView();
    }

    @Override
    protected int getContentView() {
        return R.layout.dialog_service_market_pay;
    }

    private void setupView() {
        // Only close and OK are wired here. The two member-pay text views get their click handling
        // in updateRenreriaMemberView, and only for the member product.
        setViewClick(mCloseButton, mOkButton);
    }

    @Override
    protected void onViewClick(View view) {
        // The superclass handles the click first, then the view is matched against the wired
        // buttons.
        super.onViewClick(view);
        if (view == mCloseButton) {
            dismiss();
        } else if (view == mOkButton) {
            doOkButtonClick();
        } else if (view == mBackBindRenreriaMemberText) {
            doBackBindRenreriaMemberClick();
        } else if (view == mRenreriaMemberPayChangeText) {
            doRenreriaMemberPayChangeClick();
        }
    }

    /**
     * This text and the change text below only receive clicks once updateRenreriaMemberView has
     * registered them, so these handlers run only for the member product.
     */
    private void doBackBindRenreriaMemberClick() {
        mRenreriaMemberPayLayout.setVisibility(View.VISIBLE);
    }

    private void doRenreriaMemberPayChangeClick() {
        mRenreriaMemberPayLayout.setVisibility(View.GONE);
    }

    public TextView getOkButton() {
        return mOkButton;
    }

    /**
     * Dismisses before calling back, and passes a null view rather than the clicked button, so
     * listeners must not rely on the argument.
     */
    private void doOkButtonClick() {
        dismiss();
        if (mOkClickListener != null) {
            mOkClickListener.onClick(null);
        }
    }

    /**
     * Exactly one of the two panels is visible after each call: true shows the QR panel, false
     * shows the success panel.
     */
    private void showQrLayout(boolean show) {
        mShowLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        mSuccessLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    public void setData(ValueAddedServiceConfig config) {
        LogUtils.d("config:" + config);
        mConfig = config;
        showQrLayout(true);
        // The label uses the decimal2 form of the price, while the member-pay URL below embeds the
        // raw String.valueOf(price).
        mReceivablesText.setText("￥" + ParseUtils.decimal2(config.price));
        updateImageView();
        updateRenreriaMemberView();
    }

    private void updateRenreriaMemberView() {
        // The constant's code is the receiver of equals, so a null serviceProductCode simply fails
        // the match and returns early.
        if (!ValueAddedServiceProductEnum.RENRERIA_BUSINESS_MEMBER.getCode().equals(mConfig.serviceProductCode)) {
            return;
        }
        setViewClick(mBackBindRenreriaMemberText, mRenreriaMemberPayChangeText);
        mBackBindRenreriaMemberText.setVisibility(View.VISIBLE);
        mRenreriaMemberPayLayout.setVisibility(View.VISIBLE);
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                // Width and height both use the same dimension, so the member QR code is square
                // and the same size as the main one.
                int qrCodeSize = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size);
                // Each {name} placeholder is replaced literally below, and values are inserted as
                // they are. A null billId or service name makes String.replace throw a
                // NullPointerException inside the background task.
                String url = "https://api.shop.example/mall?p=22212&fromStoreId={fromStoreId}&billId={billId}&amount={amount}&serviceName={serviceName}&payStoreId={payStoreId}&target=memberPay";
                url = url.replace("{fromStoreId}", String.valueOf(StoreCache.getStoreId()));
                url = url.replace("{billId}", mConfig.billId);
                url = url.replace("{amount}", String.valueOf(mConfig.price));
                url = url.replace("{serviceName}", ValueAddedServiceProductEnum.getNameByCode(mConfig.serviceProductCode));
                url = url.replace("{payStoreId}", String.valueOf(mConfig.payStoreId));
                return CommUtils.createQrCode(url, qrCodeSize, qrCodeSize, true);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                // The bitmap from doInBackground is applied to the member image only here.
                mRenreriaMemberPayImage.setImageBitmap(bitmap);
            }
        });
    }

    /**
     * Resolves the string resource and delegates to the String overload.
     */
    public void showSuccess(int stringRes) {
        showSuccess(ResUtils.getString(stringRes));
    }

    public void showSuccess(String successHint) {
        // The title is changed only here and is not set back by setData, so a reused dialog keeps
        // the success title.
        mTitleText.setText(R.string.buy_success);
        showQrLayout(false);
        mSuccessText.setText(successHint);
    }

    private void updateImageView() {
        // Runs through startForSerial, like the member QR task, so bitmap creation stays off the
        // caller's thread.
        AsyncTaskUtils.startForSerial(new AsyncTaskUtils.OnAsyncTaskListener<Bitmap>() {
            @Override
            public Bitmap doInBackground() {
                int qrCodeSize = mActivity.getResources().getDimensionPixelSize(R.dimen.qr_code_size);
                return CommUtils.createQrCode(mConfig.payUrl, qrCodeSize, qrCodeSize, true);
            }

            @Override
            public void onPostExecute(Bitmap bitmap) {
                mImageView.setImageBitmap(bitmap);
            }
        });
    }
}
