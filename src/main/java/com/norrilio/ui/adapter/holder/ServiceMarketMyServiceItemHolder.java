/*
 * Holds the views of one purchased service row in the service market: name, expire time, detail,
 * open time and a renewal button. Each field is found through its @ViewId layout id.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class ServiceMarketMyServiceItemHolder extends BaseHolder {

    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mExpireTimeText)
    public TextView mExpireTimeText;

    @ViewId(R.id.mDetailText)
    public TextView mDetailText;

    @ViewId(R.id.mOpenTimeText)
    public TextView mOpenTimeText;

    @ViewId(R.id.mRenewalButton)
    public View mRenewalButton;

    /**
     * Only passes the row view to BaseHolder; no listener is set here.
     */
    public ServiceMarketMyServiceItemHolder(View view) {
        super(view);
    }
}
