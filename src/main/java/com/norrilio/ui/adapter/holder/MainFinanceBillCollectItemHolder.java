/*
 * Holds one row of the finance bill summary, with date, transaction count and totals for
 * receivables, discount, consumption, prepaid capital, counting card sales, gifted capital and
 * tax. The constructor fixes which optional columns appear, based on settings read once per
 * holder, and leaves all values to the code that binds the row.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.cache.CommonConfigCache;
import com.norrilio.cache.SubjectCache;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CommUtils;

public class MainFinanceBillCollectItemHolder extends BaseHolder {
    @ViewId(R.id.mDateText) // 日期
    public TextView mDateText;
    @ViewId(R.id.mBackAmountText) //交易笔数
    public TextView mBackAmountText;
    @ViewId(R.id.mReceivablesText) // 应收总计
    public TextView mReceivablesText;
    @ViewId(R.id.mDiscountText) //折扣总计
    public TextView mDiscountText;
    @ViewId(R.id.mConsumeText) //消费总计
    public TextView mConsumeText;
    @ViewId(R.id.mCapitalText)          // 预付款金额总计
    public TextView mCapitalText;
    @ViewId(R.id.mCountingCardSellText) // 计次卡销售总计
    public TextView mCountingCardSellText;
    @ViewId(R.id.mCapitalGiftText)          // 赠送金额总计
    public TextView mCapitalGiftText;
    @ViewId(R.id.mTaxText)        // 税
    public TextView mTaxText;

    public MainFinanceBillCollectItemHolder(View itemView) {
        super(itemView);

        // Read once so the prepaid and gifted capital columns always share the same visibility.
        boolean enableMember = SubjectCache.isEnableMemberCard();
        mCapitalText.setVisibility(enableMember ? View.VISIBLE : View.GONE);
        mCapitalGiftText.setVisibility(enableMember ? View.VISIBLE : View.GONE);
        // Counting card and tax columns each follow their own setting; with the tax switch off the
        // tax text is GONE and takes no space.
        mCountingCardSellText.setVisibility(CommUtils.isShowCountingCard() ? View.VISIBLE : View.GONE);
        mTaxText.setVisibility(CommonConfigCache.taxRateSwitch() ? View.VISIBLE : View.GONE);
    }
}
