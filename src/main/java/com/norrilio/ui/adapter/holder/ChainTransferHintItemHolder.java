/*
 * Holds the single text view of one chain-store transfer hint row, whose content the owning
 * adapter sets.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * @类 描 述：连锁门店转账提示item的holder
 */

public class ChainTransferHintItemHolder extends BaseHolder {

    @ViewId(R.id.mTextView)
    public TextView mTextView;

    public ChainTransferHintItemHolder(View itemView) {
        super(itemView);
    }
}
