/*
 * Holds one row of the goods-insert list, which has two layouts: a display layout showing the
 * article number and name, and an input layout for typing a supplier article number. The input
 * layout offers hand-input, auto-create, more-codes and delete controls. Which layout shows and
 * all click handling are decided by the adapter.
 */
package com.norrilio.ui.adapter.holder.retail;

import android.view.View;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.ui.adapter.holder.base.BaseHolder;

/**
 * 零售信息录入商品插入
 */

public class RetailGoodsInsertItemHolder extends BaseHolder {

    //隐藏状态布局
    @ViewId(R.id.mShowLayout)
    public View mShowLayout;
    //品号
    @ViewId(R.id.mCodeText)
    public TextView mCodeText;
    //商品名称
    @ViewId(R.id.mNameText)
    public TextView mNameText;
    //编辑输入状态布局
    @ViewId(R.id.mInputLayout)
    public View mInputLayout;
    @ViewId(R.id.mHandInputButton)
    public TextView mHandInputButton;
    //编辑框输入供应商商品品号
    @ViewId(R.id.mCodeEdit)
    public TextView mCodeEdit;
    @ViewId(R.id.mAutoCreateButton)
    public View mAutoCreateButton;
    @ViewId(R.id.mDeleteButton)
    public View mDeleteButton;
    @ViewId(R.id.mMoreCodeButton)
    public View mMoreCodeButton;

    public RetailGoodsInsertItemHolder(View itemView) {
        super(itemView);

    }
}
