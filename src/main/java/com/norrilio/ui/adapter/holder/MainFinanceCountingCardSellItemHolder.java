/*
 * Holds one counting card sale row with member, card name, count, amount, bill ID, store name,
 * time, expiry and payment method. The store name column appears only for chain stores, decided
 * once when the holder is built.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.StoreCache;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MainFinanceCountingCardSellItemHolder extends BaseHolder {
    @ViewId(R.id.mMemberText) //会员
    public TextView mMemberText;
    @ViewId(R.id.mNameText) // 计次卡名称
    public TextView mNameText;
    @ViewId(R.id.mCountText) //  消费数量
    public TextView mCountText;
    @ViewId(R.id.mAmountText) //  消费金额
    public TextView mAmountText;
    @ViewId(R.id.mBillIDText) //交易ID
    public TextView mBillIDText;
    @ViewId(R.id.mStoreNameText) // 门店名称(连锁门店有数据)
    public TextView mStoreNameText;
    @ViewId(R.id.mTimeText) // 交易时间
    public TextView mTimeText;
    @ViewId(R.id.mExpireTimeText) // 计次卡有效期
    public TextView mExpireTimeText;
    @ViewId(R.id.mPaymentText) //支付方式
    public TextView mPaymentText;

    public MainFinanceCountingCardSellItemHolder(View itemView) {
        super(itemView);

        // GONE rather than INVISIBLE, so for a store that is not a chain the column takes no
        // space.
        mStoreNameText.setVisibility(StoreCache.isChain() ? View.VISIBLE : View.GONE);
    }
}
