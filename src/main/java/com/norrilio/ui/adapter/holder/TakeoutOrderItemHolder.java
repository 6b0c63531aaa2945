/*
 * Binds one takeout order card: customer, address, invoice, timing, status, refund and action
 * views, plus three inner ListViews for goods, delivery updates and extras. The constructor pairs
 * each inner ListView with its own adapter and a list owned by the holder. notify, notifyUpdate
 * and notifyExtras each clear that list, copy in the new entries and tell the adapter to redraw.
 * The lists are never reassigned, so each stays the object handed to its adapter.
 */
package com.norrilio.ui.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrilio.R;
import com.norrilio.aop.annotation.ViewId;
import com.norrilio.controller.entity.TakeoutExtras;
import com.norrilio.model.dao.entity.StoreTakeoutOrderItem;
import com.norrilio.model.dao.entity.StoreTakeoutOrderUpdate;
import com.norrilio.ui.adapter.TakeoutDeliveryListAdapter;
import com.norrilio.ui.adapter.TakeoutExtrasListAdapter;
import com.norrilio.ui.adapter.TakeoutGoodsListAdapter;
import com.norrilio.ui.adapter.holder.base.BaseHolder;
import com.norrilio.util.CheckUtils;

import java.util.ArrayList;
import java.util.List;

public class TakeoutOrderItemHolder extends BaseHolder{

    //头像
    @ViewId(R.id.mImageView)
    public ImageView mImageView;

    @ViewId(R.id.mMakeMeal2Button)
    public View mMakeMeal2Button;

    @ViewId(R.id.mPayOffImage)
    public View mPayOffImage;

    //名字
    @ViewId(R.id.mNameText)
    public TextView mNameText;

    //地址
    @ViewId(R.id.mAddressText)
    public TextView mAddressText;

    @ViewId(R.id.mDeliveryLayout)
    public View mDeliveryLayout;

    //物流展开、收起
    @ViewId(R.id.mToggleDeliveryButton)
    public TextView mToggleDeliveryButton;

    //物流列表
    @ViewId(R.id.mDeliveryListView)
    public ListView mDeliveryListView;

    @ViewId(R.id.mInvoiceTitleText)
    public TextView mInvoiceTitleText;

    @ViewId(R.id.mInvoiceTaxpayerText)
    public TextView mInvoiceTaxpayerText;

    @ViewId(R.id.mOrderTimeText)
    public TextView mOrderTimeText;

    @ViewId(R.id.mDeliveryTimeText)
    public TextView mDeliveryTimeText;

    //订单状态
    @ViewId(R.id.mOrderStatusText)
    public TextView mOrderStatusText;

    //订单序号
    @ViewId(R.id.mOrderSeqText)
    public TextView mOrderSeqText;

    //详情按钮
    @ViewId(R.id.mToggleDetailButton)
    public ImageView mToggleDetailButton;

    @ViewId(R.id.mDetailLayout)
    public View mDetailLayout;

    //订单编号
    @ViewId(R.id.mOrderCodeText)
    public TextView mOrderCodeText;

    //备注
    @ViewId(R.id.mRemarkText)
    public TextView mRemarkText;

    @ViewId(R.id.mRefuseButton)
    public TextView mRefuseButton;

    @ViewId(R.id.mUserCancelReasonText)
    public TextView mUserCancelReasonText;

    //打印按钮
    @ViewId(R.id.mPrintButton)
    public TextView mPrintButton;

    //接单按钮
    @ViewId(R.id.mConfirmButton)
    public TextView mConfirmButton;

    //商品清单
    @ViewId(R.id.mToggleGoodsButton)
    public TextView mToggleGoodsButton;

    @ViewId(R.id.mGoodsInfoLayout)
    public View mGoodsInfoLayout;

    //总价
    @ViewId(R.id.mTotalConsumeText)
    public TextView mTotalConsumeText;

    @ViewId(R.id.mTotalConsumeIndex)
    public TextView mTotalConsumeIndex;

    //出餐状态
    @ViewId(R.id.mMakeMealStateText)
    public TextView mMakeMealStateText;

    //出餐按钮
    @ViewId(R.id.mMakeMealButton)
    public View mMakeMealButton;

    //同意退款
    @ViewId(R.id.mConfirmRefundButton)
    public View mConfirmRefundButton;

    //拒绝退款
    @ViewId(R.id.mRefuseRefundButton)
    public View mRefuseRefundButton;

    //退款操作按钮父控件
    @ViewId(R.id.mRefundLayout)
    public View mRefundLayout;

    //具体退款多少
    @ViewId(R.id.mRefundText)
    public TextView mRefundText;

    /**
     * Goods entries behind mAdapter, created once in the constructor and only cleared and refilled
     * afterward.
     */
    private List<StoreTakeoutOrderItem> mList;
    public TakeoutGoodsListAdapter mAdapter;

    /**
     * Must be filled by super(root) before the constructor calls setAdapter on it, as must the
     * delivery and extras ListViews.
     */
    @ViewId(R.id.mItemListView)
    public ListView mItemListView;

    private List<StoreTakeoutOrderUpdate> mUpdateList;
    private TakeoutDeliveryListAdapter mUpdateAdapter;


    /**
     * Extras entries; notifyExtras may leave this empty even for a non-empty input list.
     */
    private List<TakeoutExtras> mExtrasList;
    private TakeoutExtrasListAdapter mExtrasAdapter;

    @ViewId(R.id.mExtrasListView)
    public ListView mExtrasListView;

    public TakeoutOrderItemHolder(View root) {
        super(root);
        // The three list and adapter pairs are independent, so their order here does not matter,
        // but each ListView must already be bound when its setAdapter runs.
        mList = new ArrayList<>();
        mAdapter = new TakeoutGoodsListAdapter(mContext, mList);
        mItemListView.setAdapter(mAdapter);

        mUpdateList = new ArrayList<>();
        mUpdateAdapter = new TakeoutDeliveryListAdapter(mContext, mUpdateList);
        mDeliveryListView.setAdapter(mUpdateAdapter);

        mExtrasList = new ArrayList<>();
        mExtrasAdapter = new TakeoutExtrasListAdapter(mContext, mExtrasList);
        mExtrasListView.setAdapter(mExtrasAdapter);
    }

    /**
     * This one-argument method overloads the final Object.notify(); calling notify() with no
     * argument would reach the monitor method instead. A null or empty list leaves no goods rows.
     */
    public void notify(List<StoreTakeoutOrderItem> list){
        mList.clear();
        if(!CheckUtils.isEmpty(list)){
            mList.addAll(list);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Same clear, copy and redraw steps as notify, for the delivery update list; null gives an
     * empty list.
     */
    public void notifyUpdate(List<StoreTakeoutOrderUpdate> list){
        mUpdateList.clear();
        if(!CheckUtils.isEmpty(list)){
            mUpdateList.addAll(list);
        }
        mUpdateAdapter.notifyDataSetChanged();
    }

    /**
     * The && stops before list.get(0) when the list is null or empty, so no index error arises; a
     * list whose first entry has an empty name is dropped whole even if later entries have names.
     */
    public void notifyExtras(List<TakeoutExtras> list){
        mExtrasList.clear();
        // extras are only shown when the first entry has a name
        if(!CheckUtils.isEmpty(list) && !CheckUtils.isEmpty(list.get(0).name)){
            mExtrasList.addAll(list);
        }
        mExtrasAdapter.notifyDataSetChanged();
    }
}
