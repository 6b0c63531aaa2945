/*
 * Binds one ordered-dish row in a table detail: texts for name, prices, taste, commission and
 * totals, a quantity control, and a LinearLayout for set-meal children. showRightOperateView swaps
 * the amount text for the operation area. notifySetChildItemAdapter rebuilds the set rows from a
 * bill item through a child adapter, which also receives the show flag.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.bill.BillItemVo;
import com.norrilio.ui.adapter.TableDetailMenuSetChildListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.ui.view.QuantityOperateView;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;

public class TableDetailMenuItemHolder extends BaseHolder{

    //菜品名称
    @ViewId(R.id.mNameText)
    public TextView mNameText;

    @ViewId(R.id.mDiscountConsumeText)
    public TextView mDiscountConsumeText;

    //数量操作
    public QuantityOperateView mQuantityOperateView;

    //右侧操作
    @ViewId(R.id.mRightOperateLayout)
    public View mRightOperateLayout;

    //金额
    @ViewId(R.id.mAmountText)
    public TextView mAmountText;

    //菜品详情按钮
    @ViewId(R.id.mMenuButton)
    public View mMenuButton;

    //原价
    @ViewId(R.id.mSrcMenuText)
    public TextView mSrcMenuText;

    //促销价
    @ViewId(R.id.mDiscountPriceText)
    public TextView mDiscountPriceText;

    //口味做法
    @ViewId(R.id.mTasteText)
    public TextView mTasteText;

    //提成人
    @ViewId(R.id.mCommissionUserText)
    public TextView mCommissionUserText;

    @ViewId(R.id.mTotalConsumeText)
    public TextView mTotalConsumeText;

    @ViewId(R.id.mSrcPriceText)
    public TextView mSrcPriceText;


    @ViewId(R.id.mSetListView)
    public LinearLayout mSetListView;

    //////////////////////////////////
    //子明细Adapter
    public TableDetailMenuSetChildListAdapter mSetChildListAdapter;

    public TableDetailMenuItemHolder(View root) {
        super(root);
        // Both helpers are created after super(root), so the root view and mContext they use come
        // from the base constructor.
        mQuantityOperateView = new QuantityOperateView(root);
        mSetChildListAdapter = new TableDetailMenuSetChildListAdapter(mContext, new ArrayList<>());
    }

    /**
     * True shows the operation layout and hides the amount, false does the reverse, so exactly one
     * of the two is visible; the flag is also passed to the child adapter.
     */
    public void showRightOperateView(boolean isShow){
        mRightOperateLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
        mAmountText.setVisibility(isShow ? View.GONE : View.VISIBLE);
        mSetChildListAdapter.showRightOperateView(isShow);
    }

    /**
     * billItem must not be null; a null or empty setItemList still clears the layout, and two set
     * items give two freshly built views in order.
     */
    public void notifySetChildItemAdapter(BillItemVo billItem){
        mSetChildListAdapter.clear();
        if(!CheckUtils.isEmpty(billItem.setItemList)){
            mSetChildListAdapter.addAll(billItem.setItemList);
        }
        mSetListView.removeAllViews();
        for(int i = 0; i < mSetChildListAdapter.getCount(); i++){
            View view = mSetChildListAdapter.getView(i, null, mSetListView);
            mSetListView.addView(view);
        }
    }
}
