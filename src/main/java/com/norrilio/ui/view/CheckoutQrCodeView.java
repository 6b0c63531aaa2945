/*
 * Holds the views of the QR and face payment row. On construction it hides the options the device
 * or store does not support. CheckoutPaymentView then sets the subject name, tags and enabled
 * state.
 */
package com.norrilio.ui.view;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.support.pay.WechatFacePayManager;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.manager.StoreLocaleManager;
import com.norrilio.util.SystemUtils;

public class CheckoutQrCodeView extends BaseHolder {

    @ViewId(R.id.mSubjectNameText)
    public TextView mSubjectNameText;

    @ViewId(R.id.mFacePayLayout)
    public View mFacePayLayout;

    @ViewId(R.id.mWechatFacePayLayout)
    public View mWechatFacePayLayout;

    @ViewId(R.id.mQrCodePayLayout)
    public View mQrCodePayLayout;

    @ViewId(R.id.mUnionPayImage)
    public View mUnionPayImage;

    public CheckoutQrCodeView(View view) {
        super(view);

        mFacePayLayout.setVisibility(SystemUtils.isAlipayFaceDevice() ? View.VISIBLE : View.GONE);
        mUnionPayImage.setVisibility(StoreLocaleManager.getInstance().isOverseasLocale2() ? View.GONE : View.VISIBLE);

        // The WeChat face option is shown only when the store is not SxPay and the WeChat face
        // service exists.
        mWechatFacePayLayout.setVisibility((StoreCache.isSxPayFrom() || !WechatFacePayManager.getInstance().isExistWxpayfaceService())
                ? View.GONE : View.VISIBLE);
    }

}
