/*
 * Holds one bill list row with bill ID, table name, user, consume, discount, paid amount, payment
 * method, checkout time, print and cancel controls, refund text and an upload failure image. At
 * construction the table name's visibility is fixed from the store's business type and a barcode
 * setting; everything else is set when the row is bound.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

public class MainBillItemHolder extends BaseHolder {
    @ViewId(R.id.mBillIDText)
    public TextView mBillIDText;
    @ViewId(R.id.mTableNameText)
    public TextView mTableNameText;
    @ViewId(R.id.mUserText)
    public TextView mUserText;
    @ViewId(R.id.mSumToConsumeText)
    public TextView mSumToConsumeText;
    @ViewId(R.id.mSumToDiscountText)
    public TextView mSumToDiscountText;
    @ViewId(R.id.mSumPaidText)        // 支付金额(收银员实付款金额)
    public TextView mSumPaidText;
    @ViewId(R.id.mPaymentMethodText)  // 支付方式
    public TextView mPaymentMethodText;
    @ViewId(R.id.mCheckoutTimeText)
    public TextView mCheckoutTimeText;

    @ViewId(R.id.mPrintButton)
    public View mPrintButton;         // "打印"按钮

    @ViewId(R.id.mRefundText)
    public TextView mRefundText;
    @ViewId(R.id.mCancelButton)
    public TextView mCancelButton;
    @ViewId(R.id.mUploadFailImage)
    public ImageView mUploadFailImage;

    public MainBillItemHolder(View itemView) {
        super(itemView);
        // Table name visibility depends on the store's business type
        if (CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{2, 999, 100})) {
            // For the first id set the barcode switch decides; business type 999 with the switch
            // off hides the table name.
            mTableNameText.setVisibility(CommonConfigCache.barCodeSwitch() ?
                    View.VISIBLE : View.GONE);
        } else if (CheckUtils.isOrEquals(StoreCache.getBusinessType(), new long[]{11, 101, 103})) {
            // The second id set always hides it, while any business type in neither set leaves the
            // layout's own visibility untouched.
            mTableNameText.setVisibility(View.GONE);
        }
    }
}
