package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 *
 * android api用于动态更新ListView中item中的数据
 */
public class MemberRechargePaymentItemHolder extends BaseHolder {
    /**
     * Icon and label of one payment option in the member recharge list.
     */
    @ViewId(R.id.mImageView)
    public ImageView mImageView;
    @ViewId(R.id.mTextView)
    public TextView mTextView;

    public MemberRechargePaymentItemHolder(View convertView) {
        super(convertView);
    }
}
