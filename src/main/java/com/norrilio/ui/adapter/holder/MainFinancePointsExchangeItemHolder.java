/*
 * Holds one points exchange record row with bill code, member, deducted points, operator and time.
 * It only binds the five views; text and visibility are set by the code that binds the row.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

public class MainFinancePointsExchangeItemHolder extends BaseHolder {
    @ViewId(R.id.mBillCodeText)
    public TextView mBillCodeText;
    @ViewId(R.id.mMemberText)  // 会员
    public TextView mMemberText;
    @ViewId(R.id.mPointsText)  // 扣减积分
    public TextView mPointsText;
    @ViewId(R.id.mUserText)    // 操作人员
    public TextView mUserText;
    @ViewId(R.id.mTimeText)
    public TextView mTimeText;

    public MainFinancePointsExchangeItemHolder(View itemView) {
        super(itemView);
    }
}
