/*
 * Binds deposit orders into list rows and decides for each row whether the pickup button is live.
 * Chain mode and the timeout pickup switch are read from caches once in the constructor. The
 * only-timeout and stock-order modes are set through setters and take effect on the next showView.
 * In showView, the order state, the computed timeout flag and these four flags together choose
 * texts, colours, visibility, and which child views get child click ids 0, 1 or 2.
 */
package com.norrilio.ui.adapter;

import android.content.Context;
import android.view.View;

import com.norrilio.R;
import com.norrilio.cache.DepositConfigCache;
import com.norrilio.cache.StoreCache;
import com.norrilio.constant.res.BooleanEnum;
import com.norrilio.constant.res.DepositOrderStateEnum;
import com.norrilio.model.http.entity.DepositOrder;
import com.norrilio.ui.adapter.base.ArrayAdapter;
import com.norrilio.ui.adapter.holder.DepositOrderItemHolder;
import com.norrilio.util.CheckUtils;
import com.norrilio.util.ParseUtils;
import com.norrilio.util.ResUtils;
import com.norrilio.util.TimeUtils;

import java.util.List;

public class DepositOrderListAdapter extends ArrayAdapter<DepositOrderItemHolder, DepositOrder> {

	private boolean mIsChain;
	private boolean mTimeoutPickupSwitch;
	private boolean mOnlyShowTimeout;
	/**
	 * When true, the state label and pickup button are hidden, the expiry colours switch to red
	 * and black, and the expiry layout gets no child click.
	 */
	private boolean mShowStockOrder;

    public DepositOrderListAdapter(Context context, List<DepositOrder> orderList) {
        super(context, R.layout.list_item_deposit_order, orderList);
        // Both cache values are copied once here, so later changes in StoreCache or
        // DepositConfigCache are not seen until a new adapter is built.
        mIsChain = StoreCache.isChain();
        mTimeoutPickupSwitch = DepositConfigCache.timeoutPickupSwitch();
    }

    @Override
    public DepositOrderItemHolder buildHolder(View convertView) {
        return new DepositOrderItemHolder(convertView);
    }
    
    public void setOnlyShowTimeout(boolean flag) {
    	mOnlyShowTimeout = flag;
    }

	public void setShowStockOrder(boolean mShowStockOrder) {
		this.mShowStockOrder = mShowStockOrder;
	}

	@Override
    public void showView(int position, DepositOrderItemHolder holder, DepositOrder order) {
    	holder.setCrossBg(position);
    	holder.mMemberNameText.setText(order.memberName);
    	holder.mMemberMobileText.setText(order.memberMobile);
    	holder.mIsChainPickupImage.setVisibility(
				mIsChain && BooleanEnum.toBoolean(order.isChainPickup) ? View.VISIBLE : View.GONE);
		holder.mStoreNameText.setVisibility(mIsChain ? View.VISIBLE : View.GONE);
		// The store name is set even when hidden. An order from the current store shows the
		// current_store string, wrapped in parentheses.
		holder.mStoreNameText.setText(String.format("(%s)",
				order.storeId == StoreCache.getStoreId() ? ResUtils.getString(R.string.current_store) : order.storeName));
    	holder.mStateText.setText(DepositOrderStateEnum.getNameById(order.state));
		if (order.state == DepositOrderStateEnum.WAIT.getId()) {
			holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.txt_black));
		} else {
			holder.mStateText.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
		}
		if (mShowStockOrder) {
			holder.mStateText.setVisibility(View.GONE);
			holder.mPickupButton.setVisibility(View.GONE);
		}
		if (CheckUtils.isEmpty(order.menuUnitName)) {
    		holder.mMenuNameText.setText(order.menuName);
    	} else {
			holder.mMenuNameText.setText(String.format("%s(%s)", order.menuName, order.menuUnitName));
    	}
		holder.mNumberText.setText(String.format("%s/%s", ParseUtils.parseDouble(order.totalNumber),
				ParseUtils.parseDouble(order.remainNumber)));
    	// The timeout flag is computed once and reused for the expiry colour, the hint and the
    	// pickup button.
    	boolean isTimeout = order.isTimeout();
		holder.mExpireTimeText.setText(TimeUtils.getDateString(order.expireTime));
    	if (isTimeout) {
			holder.mExpireTimeText.setTextColor(getContext().getResources().getColor(
					mShowStockOrder ? R.color.comm_red : R.color.colorPrimary
			));
    		holder.mExpireTimeHintText.setVisibility(View.VISIBLE);
    	} else {
			// Outside stock-order mode the expiry date is colorPrimary whether timed out or not,
			// so only the hint tells them apart.
			holder.mExpireTimeText.setTextColor(getContext().getResources().getColor(
					mShowStockOrder ? R.color.txt_black : R.color.colorPrimary
			));
    		holder.mExpireTimeHintText.setVisibility(View.GONE);
    	}
    	
    	holder.mRemarkText.setText(ParseUtils.parseDefault(order.remark, "-"));
    	holder.mUserNameText.setText(order.userName);
    	holder.mCreateTimeText.setText(TimeUtils.getNoYearSec(order.createTime));

    	if (mOnlyShowTimeout) {
    		if (isTimeout) {
    			holder.mPickupButton.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
        		holder.mPickupButton.setText(R.string.waiting_access);
        		setChildClick(holder.mPickupButton, position, 0);
    		} else {
    			holder.mPickupButton.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
        		holder.mPickupButton.setText("-");
        		// Clearing the listener leaves the dash with no click handler, even on a row view
        		// reused from a clickable order.
        		holder.mPickupButton.setOnClickListener(null);
    		}
    	} else {
    		// Pickup is offered only for WAIT orders that are not timed out, or timed out with the
    		// timeout pickup switch on. A timed-out WAIT order with the switch off, or any
    		// non-WAIT order, gets the inert dash.
    		if ((order.state == DepositOrderStateEnum.WAIT.getId() && !isTimeout)
        			|| (order.state == DepositOrderStateEnum.WAIT.getId() && isTimeout && mTimeoutPickupSwitch)) {
        		holder.mPickupButton.setTextColor(getContext().getResources().getColor(R.color.colorPrimary));
        		holder.mPickupButton.setText(R.string.pickup);
        		setChildClick(holder.mPickupButton, position, 0);
        	} else {
        		holder.mPickupButton.setTextColor(getContext().getResources().getColor(R.color.txt_gray));
        		holder.mPickupButton.setText("-");
        		holder.mPickupButton.setOnClickListener(null);
        	}
    	}
    	
    	// Child ids tell the listener which view was tapped: 0 is the pickup button, 1 the number
    	// text and 2 the expiry layout, which stock-order mode leaves out.
    	setChildClick(holder.mNumberText, position, 1);
		if (! mShowStockOrder)
			setChildClick(holder.mExpireTimeLayout, position, 2);
    }

}
